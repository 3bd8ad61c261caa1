/*
 * Lays out attribute groups as rows of up to three cells, each showing one Attribute's name and
 * icon. getView builds one holder per row containing three cell holders. It shows or hides the
 * cells according to how many attributes the group has, then fills the shown cells in order. Icons
 * come only from bundled drawables found by CategoryIconMapper. When a listener has been set
 * through setOnItemClickListener, each filled cell carries its Attribute as its tag and sends taps
 * to that listener.
 */
package com.torvezo.activity.fragment.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvezo.R;
import com.torvezo.util.CategoryIconMapper;
import com.torvezo.model.Attribute;
import com.torvezo.model.AttributeGroup;

import java.util.List;

/**
 * 类目属性
 * 
 * 
 */
public final class SearchKeyAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<AttributeGroup> items;
	/**
	 * Shared by every cell and null until setOnItemClickListener is called. Cells bound while it
	 * is null get neither a listener nor a tag.
	 */
	private android.view.View.OnClickListener clickListener;

	public SearchKeyAdapter(Context context, List<AttributeGroup> items) {
		this.inflater = LayoutInflater.from(context);
		this.items = items;
	}

	/**
	 * Affects only cells bound after the call, because getView attaches the listener while
	 * binding.
	 */
	public void setOnItemClickListener(android.view.View.OnClickListener clicks) {
		clickListener = clicks;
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
		KeyRowHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(
					R.layout.search_right_key_item_layout, parent, false);
			holder = new KeyRowHolder();

			holder.header = convertView
					.findViewById(R.id.search_item_cateheader);
			holder.firstCell = new KeyCellHolder();
			holder.firstCell.image = (ImageView) convertView
					.findViewById(R.id.search_item_pic_one);
			holder.firstCell.title = (TextView) convertView
					.findViewById(R.id.search_item_title_one);
			holder.firstCell.container = convertView
					.findViewById(R.id.search_item_one);

			holder.secondCell = new KeyCellHolder();
			holder.secondCell.image = (ImageView) convertView
					.findViewById(R.id.search_item_pic_two);
			holder.secondCell.title = (TextView) convertView
					.findViewById(R.id.search_item_title_two);
			holder.secondCell.container = convertView
					.findViewById(R.id.search_item_two);

			holder.thirdCell = new KeyCellHolder();
			holder.thirdCell.image = (ImageView) convertView
					.findViewById(R.id.search_item_pic_three);
			holder.thirdCell.title = (TextView) convertView
					.findViewById(R.id.search_item_title_three);
			holder.thirdCell.container = convertView
					.findViewById(R.id.search_item_three);

			convertView.setTag(holder);
		} else {
			holder = (KeyRowHolder) convertView.getTag();
		}

		AttributeGroup group = (AttributeGroup) getItem(position);
		List<Attribute> keys = group.getAttributes(); // 一组属性

		int length = keys.size();
		// Unused cells are made INVISIBLE rather than GONE, so they still take up their space in
		// the row.
		if (length == 1) {
			holder.firstCell.container.setVisibility(View.VISIBLE);
			holder.secondCell.container.setVisibility(View.INVISIBLE);
			holder.thirdCell.container.setVisibility(View.INVISIBLE);
		} else if (length == 2) {
			holder.firstCell.container.setVisibility(View.VISIBLE);
			holder.secondCell.container.setVisibility(View.VISIBLE);
			holder.thirdCell.container.setVisibility(View.INVISIBLE);
		} else {
			holder.firstCell.container.setVisibility(View.VISIBLE);
			holder.secondCell.container.setVisibility(View.VISIBLE);
			holder.thirdCell.container.setVisibility(View.VISIBLE);
		}

		// The index picks the cell: 0 is the first, 1 the second and 2 the third. For a group of
		// five attributes, i = 3 reaches the default branch and getView returns, so attributes 3
		// and 4 are not shown.
		for (int i = 0; i < length; i++) {
			Attribute key = keys.get(i);
			ImageView imageView = null;
			TextView textView = null;
			View layout = null;
			switch (i) {
			case 0:
				imageView = holder.firstCell.image;
				textView = holder.firstCell.title;
				layout = holder.firstCell.container;
				break;
			case 1:
				imageView = holder.secondCell.image;
				textView = holder.secondCell.title;
				layout = holder.secondCell.container;
				break;
			case 2:
				imageView = holder.thirdCell.image;
				textView = holder.thirdCell.title;
				layout = holder.thirdCell.container;
				break;
			default:
				// only three cells per row
				return convertView;
			}
			textView.setText(key.getName());
			String iconUrl = key.getIcon();
			// The mapper returns -1 when it has no local icon; the cell then shows the layout's
			// default picture.
			imageView.setImageResource(R.drawable.search_item_pic_default);
			// Because the default picture was set just above, an empty icon string or an unmapped
			// one leaves that default in place, and a recycled cell loses its earlier icon.
			if (!TextUtils.isEmpty(iconUrl)) {
				int iconID = CategoryIconMapper.getIconResId(iconUrl);
				if (iconID != -1) {
					imageView.setImageResource(iconID);
				}
			}
			// The Attribute tag lets the shared listener tell which cell was tapped from the view
			// it receives.
			if (clickListener != null) {
				layout.setTag(key);
				layout.setOnClickListener(clickListener);
			}
		}
		return convertView;
	}

	/**
	 * Holds the row's three cells in display order and is kept in the row view's tag.
	 */
	private static final class KeyRowHolder {
		View header;
		KeyCellHolder firstCell;
		KeyCellHolder secondCell;
		KeyCellHolder thirdCell;
	}

	private static final class KeyCellHolder {
		ImageView image;
		TextView title;
		View container;
	}
}
