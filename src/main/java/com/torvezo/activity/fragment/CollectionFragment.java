/*
 * Shows the user's collected items. A CursorLoader over the provider's collect path feeds a
 * CollectListAdapter, and an empty result shows the no-collection message in statusView; a
 * non-empty one hides it. onActivityCreated posts message 2 to the handler with a 100 ms delay.
 * onDestroyView and onDestroy both remove any pending message 2, so it cannot be delivered after
 * the view or the fragment is gone. Item clicks go to a CollectionItemClickListener.
 */
package com.torvezo.activity.fragment;

import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.torvezo.R;
import com.torvezo.activity.fragment.adapter.CollectListAdapter;
import com.torvezo.database.KouaitaoProvider;
import com.torvezo.view.RequestLoadingView;

public class CollectionFragment extends Fragment implements LoaderManager.LoaderCallbacks {
    private ListView listView;
    private CollectListAdapter adapter;
    private RequestLoadingView statusView;
    private Handler            handler     = new CollectionHandler(this);

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Message msg = handler.obtainMessage();
        msg.what = 2;
        handler.sendMessageDelayed(msg, 100);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        Uri uri = Uri.withAppendedPath(KouaitaoProvider.CONTENT_URI, "collect");
        // No selection, arguments or sort order, so every row under the collect path comes back in
        // the provider's default order.
        return new CursorLoader(getActivity(), uri, null, null, null, null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.collect_fragment_layout, null);
        this.statusView = new RequestLoadingView(view);
        this.listView = (ListView) view.findViewById(R.id.list_view);
        adapter = new CollectListAdapter(getActivity());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new CollectionItemClickListener(this));
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        handler.removeMessages(2);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        handler.removeMessages(2);
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        Cursor cursor = (Cursor) data;
        if (cursor != null) {
            // The empty cursor is still swapped in below, so the list empties while the message
            // shows.
            if (cursor.getCount() == 0) {
                statusView.showError(getActivity().getResources().getString(R.string.collection_no_collect));
            } else {
                statusView.hide();
            }

            adapter.swapCursor(cursor);
        }
    }

    @Override
    public void onLoaderReset(Loader loader) {
        // Takes the cursor away from the adapter before the loader closes it.
        adapter.swapCursor(null);
    }


}
