/*
 * Fills a grid with one cell per Note, showing its name and an icon. getView reuses cells through
 * a holder stored in the view tag, sets each cell's height to a third of the screen width, and
 * takes the icon from a bundled drawable found by CategoryIconMapper. When the mapper has no
 * match, the Note's icon string is loaded as an image through ImageLoader instead.
 * CategoryGridImageListener then switches the cell's scale type as that load proceeds.
 */
package com.torvezo.activity.fragment.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.torvezo.R;
import com.torvezo.application.TorvezoApplication;
import com.torvezo.util.CategoryIconMapper;
import com.torvezo.util.ScreenUtils;
import com.torvezo.model.Note;

import java.util.ArrayList;

/**
 * 数据
 * 
 * 
 */
public final class CategoryGridAdapter2 extends BaseAdapter {

	/**
	 * A third of the screen width in pixels, computed once at construction and used as every
	 * cell's height. On a 1080-pixel-wide screen that is 360.
	 */
	private int columnWidth;
	/**
	 * Holds the reference the caller passed, so changes the caller makes to that list appear only
	 * after the adapter is told the data changed.
	 */
	ArrayList<Note> items;
	private LayoutInflater inflater;
	private Context context;

	static final class CategoryGridViewHolder {
		ImageView image;
		TextView title;
		View cellView;
	}

	public CategoryGridAdapter2(Context context,ArrayList<Note> items) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.items=items;
		this.columnWidth = (ScreenUtils.getScreenWidth(context) / 3);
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
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		CategoryGridViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.te_grid_item_layout,
					parent, false);
			holder = new CategoryGridViewHolder();
			holder.image = (ImageView) convertView
					.findViewById(R.id.cate_item_pic);
			holder.title = (TextView) convertView
					.findViewById(R.id.cate_item_title);
			holder.cellView = convertView.findViewById(R.id.cate_item);
			convertView.setTag(holder);
		} else {
			holder = (CategoryGridViewHolder) convertView.getTag();
		}

		// The height is written only when the cell already has layout params, and a reused cell
		// keeps the height written on its last bind.
		if (holder.cellView.getLayoutParams() != null)
			holder.cellView.getLayoutParams().height = columnWidth;

		final Note categoryBean = (Note) getItem(position);
		holder.title.setText(categoryBean.getName());
		int iconID = CategoryIconMapper.getIconResId(categoryBean.getIcon());
		// A value of -1 from the mapper means there is no bundled icon, so the icon string is
		// handed to ImageLoader as an image URI.
		if (iconID != -1) {
			// A recycled cell may still wait for a remote icon of its earlier category.
			ImageLoader.getInstance().cancelDisplayTask(holder.image);
			holder.image.setImageResource(iconID);
		} else
			ImageLoader
					.getInstance()
					.displayImage(categoryBean.getIcon(),
							holder.image,
							((TorvezoApplication) context.getApplicationContext())
									.getDisplayOptions(),
							new CategoryGridImageListener(this, holder));
		return convertView;
	}
}
