/*
 * Shows a growing list of ItemExtra products, each with an image, a title, a price and an optional
 * recommendation line. addItems appends a page to the adapter's own list and triggers a redraw.
 * getView reuses rows through a holder in the view tag, records the bound item on the row under
 * the R.id.bottom key, and sizes the image from MainActivity.screenWidth. It starts an ImageLoader
 * request only when the row's image URL has changed, and ProductItemImageListener adjusts the
 * image's scale type as each load proceeds.
 */
package com.torvezo.activity.fragment.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.torvezo.R;
import com.torvezo.activity.MainActivity;
import com.torvezo.application.TorvezoApplication;
import com.torvezo.appcommons.types.RespList;
import com.torvezo.model.ItemExtra;

import java.util.HashMap;

/**
 * 信息列表适配器
 * 
 * 
 */
public final class ProductItemAdapter extends BaseAdapter {
	Context context;
	private RespList<ItemExtra> items;
	private LayoutInflater inflater;
	private HashMap<String, ItemExtra> itemMap = new HashMap<String, ItemExtra>();

	static final class ProductViewHolder {
		ImageView image;
		TextView name;
		TextView discountPrice;
		TextView recommend;
	}

	/**
	 * Starts with an empty list, so rows appear only after addItems is called.
	 */
	public ProductItemAdapter(Context c) {
		this.context = c;
		this.items = new RespList<ItemExtra>();
		this.inflater = LayoutInflater.from(c);
	}

	/**
	 * Appends rather than replaces, so passing the same page twice shows its items twice.
	 */
	public final void addItems(RespList<ItemExtra> items) {
		this.items.addAll(items);
		notifyDataSetChanged();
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
		ProductViewHolder holder;
		int screenWidth;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.eyery_ten_item, parent,
					false);
			holder = new ProductViewHolder();
			holder.image = (ImageView) convertView
					.findViewById(R.id.index_item_img);
			holder.name = (TextView) convertView
					.findViewById(R.id.index_item_name);
			holder.discountPrice = (TextView) convertView
					.findViewById(R.id.index_item_discountPrice);
			holder.recommend = (TextView) convertView
					.findViewById(R.id.index_item_recommend);
			convertView.setTag(holder);
		} else {
			holder = (ProductViewHolder) convertView.getTag();
		}

		final ItemExtra item = (ItemExtra) getItem(position);
		convertView.setTag(R.id.bottom, item);

		screenWidth = MainActivity.screenWidth;
		// A screen width of 0 leaves the layout's own height. Otherwise the image is 60% of the
		// screen width, so a width of 1080 gives 648 pixels.
		if (screenWidth != 0) {
			holder.image.getLayoutParams().height = (int) (screenWidth * 0.6);
		}

		// Passing the same params object back makes the view pick up the height that was changed
		// in place.
		holder.image.setLayoutParams(holder.image.getLayoutParams());
		holder.name.setText(item.getTitle());
		holder.discountPrice.setText("￥" + item.getPrice());

		// An empty or null extra hides the recommendation line, so a recycled row does not show
		// the previous row's text.
		if (TextUtils.isEmpty(item.getExtra())) {
			holder.recommend.setVisibility(View.GONE);
		} else {
			holder.recommend.setVisibility(View.VISIBLE);
			holder.recommend.setText(item.getExtra());
		}
		holder.recommend.setText(item.getExtra());

		String url = item.getImgUrl();
		// The image tag holds the last URL bound to this view; an equal URL skips a reload when a
		// row is rebound. An empty URL clears the previous picture.
		if (TextUtils.isEmpty(url) || !url.equals(holder.image.getTag())) {
			ImageLoader.getInstance().displayImage(
					url,
					holder.image,
					((TorvezoApplication) context.getApplicationContext())
							.getDisplayOptions(), new ProductItemImageListener(this, holder));
		}
		// The tag is written after the load decision, so the next bind of this view compares
		// against the URL just requested.
		holder.image.setTag(url);
		return convertView;
	}

	/**
	 * A null observer is ignored instead of being passed to the base class.
	 */
	@Override
	public final void unregisterDataSetObserver(DataSetObserver observer) {
		if (observer != null) {
			super.unregisterDataSetObserver(observer);
		}
	}
}
