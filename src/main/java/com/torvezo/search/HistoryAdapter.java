/*
 * List adapter that shows a list of strings, one per row, each row inflated from the searcher row
 * layout. SearchPanel uses it for the stored search history, and the delete-history footer swaps
 * in an empty one.
 */
package com.torvezo.search;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torvezo.R;

import java.util.List;

public final class HistoryAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<String> items;

	public HistoryAdapter(Context context, List<String> items) {
		this.inflater = LayoutInflater.from(context);
		this.items = items;
	}

	@Override
	public final int getCount() {
		return items.size();
	}

	@Override
	public final Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public final long getItemId(int position) {
		// Ids are just positions, so they are not stable when the list changes.
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		View view;
		// A new row's tag is the row view itself, so a recycled row resolves back to the same
		// view. The label is looked up and set on every call rather than cached in the holder.
		if (convertView == null) {
			view = inflater.inflate(R.layout.searcher_recommend_viewitem, parent, false);
			view.setTag(view);
		} else {
			view = (View) convertView.getTag();
		}
		ViewHolder holder = new ViewHolder();
		holder.label = (TextView) view.findViewById(R.id.searcherRecommendItemTextView);
		holder.label.setText(items.get(position));
		return view;
	}

	final class ViewHolder {
		TextView label;
	}

	@Override
	public final void unregisterDataSetObserver(DataSetObserver observer) {
		// A null observer is skipped here, because the base class's observable rejects null.
		if (observer != null) {
			super.unregisterDataSetObserver(observer);
		}
	}
}
