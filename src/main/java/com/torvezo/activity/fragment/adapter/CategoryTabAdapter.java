/*
 * Lists Keyword entries as text rows and highlights one of them. setSelectedIndex stores the index
 * and asks the list to redraw. getView then sets the selected state of each row's background by
 * comparing the row's position with that index, so the highlight follows the index rather than any
 * particular recycled view.
 */
package com.torvezo.activity.fragment.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torvezo.R;
import com.torvezo.model.Keyword;

import java.util.List;

/**
 * 类目
 * 
 * 
 */
public final class CategoryTabAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	List<Keyword> items;

	public CategoryTabAdapter(Context c, List<Keyword> items) {
		this.inflater = LayoutInflater.from(c);
		this.items = items;
	}

	/**
	 * Starts at 0, so the first row is highlighted before any call. An index outside the list
	 * highlights no row.
	 */
	private int selectedIndex = 0;

	public void setSelectedIndex(int selectedIndex) {
		this.selectedIndex = selectedIndex;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CategoryTabViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(
					R.layout.search_left_cate_item_layout, null);
			holder = new CategoryTabViewHolder();
			holder.background = convertView
					.findViewById(R.id.search_text_item_bg);
			holder.title = (TextView) convertView
					.findViewById(R.id.search_text_item_title);
			convertView.setTag(holder);
		} else
			holder = (CategoryTabViewHolder) convertView.getTag();

		final Keyword textBean = (Keyword) getItem(position);
		holder.title.setText(textBean.getKeyword());

		// Both branches are needed because a recycled view may still carry the selected state of
		// the row it showed before.
		if (selectedIndex == position)
			holder.background.setSelected(true);
		else
			holder.background.setSelected(false);

		return convertView;
	}

	private static final class CategoryTabViewHolder {
		TextView title;
		View background;
	}
}
