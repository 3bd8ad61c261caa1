/*
 * Shows the browse history from a CursorLoader over the provider's browse table, with an edit mode
 * that selects rows through HistoryListAdapter. The handler gets message 3 shortly after the
 * activity is created. The loader callbacks hand each cursor to the adapter and hide the status
 * view. The edit and select-all buttons change the adapter's selection and then update the
 * select-all label and enabled state.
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
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.torvezo.R;
import com.torvezo.database.KouaitaoProvider;
import com.torvezo.view.RequestLoadingView;

/**
 * Lists the browsed items from the provider's "browse" table, newest first. In edit mode a tap
 * selects a row instead of opening it.
 */
public class HistoryFragment extends Fragment implements LoaderManager.LoaderCallbacks, View.OnClickListener {
    private ListView listView;
    private Button editButton;
    private RequestLoadingView statusView;
    /**
     * Created with the fragment; it holds a reference to it for as long as a message is queued.
     */
    private Handler            handler     = new HistoryHandler(this);
    boolean editMode;
    HistoryListAdapter adapter;
    View selectAllButton;
    TextView selectAllText;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Message msg = handler.obtainMessage();
        msg.what = 3;
        // Delayed by 100 ms as in CollectionFragment; onDestroyView and onDestroy remove it.
        handler.sendMessageDelayed(msg, 100);
    }

    /**
     * id and args are ignored: every loader here queries the whole browse table with all columns,
     * newest systetime first.
     */
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        Uri uri = Uri.withAppendedPath(KouaitaoProvider.CONTENT_URI, "browse");
        return new CursorLoader(getActivity(), uri, null, null, null, "systetime DESC");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.history_fragment_layout, null);
        this.statusView = new RequestLoadingView(view);
        this.listView = (ListView) view.findViewById(R.id.list_view);
        adapter = new HistoryListAdapter(getActivity());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new HistoryItemClickListener(this));
        editButton = (Button) view.findViewById(R.id.history_edit_btn);
        editButton.setOnClickListener(this);
        selectAllButton = view.findViewById(R.id.history_select_all);
        selectAllButton.setOnClickListener(this);
        selectAllText = (TextView) view.findViewById(R.id.history_select_all_text);
        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.history_edit_btn:
                // Leaving edit mode drops the selection and hides the select-all button.
                editMode = !editMode;
                editButton.setText(editMode ? R.string.history_done : R.string.history_edit);
                // The selection is cleared on entering edit mode as well as on leaving it, so edit
                // mode always starts with nothing selected.
                adapter.clearSelection();
                adapter.setEditMode(editMode);
                selectAllButton.setVisibility(editMode ? View.VISIBLE : View.GONE);
                break;
            case R.id.history_select_all:
                // When every row is selected this clears the selection; otherwise, even with some
                // rows selected, it selects them all.
                if (adapter.isAllSelected()) {
                    adapter.clearSelection();
                } else {
                    adapter.selectAll();
                }
                break;
            default:
                return;
        }
        // Label and enabled state as HistoryItemClickListener sets them.
        if (adapter.isAllSelected()) {
            selectAllText.setText(R.string.history_cancel_select);
            selectAllButton.setEnabled(true);
        } else {
            selectAllText.setText(R.string.history_all_select);
            // With 3 rows, 1 or 2 selected leaves the button enabled and 0 disables it. An empty
            // list is never all selected, so its button is always disabled.
            selectAllButton.setEnabled(!adapter.isNoneSelected());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        handler.removeMessages(3);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The view can be destroyed while the fragment stays on the back stack, so the pending
        // message is dropped here and not only in onDestroy.
        handler.removeMessages(3);
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        Cursor cursor = (Cursor) data;
        // A null cursor leaves both the status view and the adapter's old cursor as they were.
        if (cursor != null) {
            // There is no empty-history text, so the status view is only hidden.
            statusView.hide();
            // swapCursor does not close the old cursor; the loader owns and closes the cursors it
            // delivers.
            adapter.swapCursor(cursor);
        }
    }

    @Override
    public void onLoaderReset(Loader loader) {
        // Dropping the adapter's reference before the loader closes the cursor keeps the list from
        // reading a closed cursor.
        adapter.swapCursor(null);
    }
}
