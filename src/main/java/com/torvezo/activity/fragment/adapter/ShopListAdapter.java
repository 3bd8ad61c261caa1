/*
 * Lists Order entries in two row styles drawn from one layout: category-name rows with a randomly
 * picked bundled shop icon, and remote-image rows. The constructor looks up the drawables shop_1
 * to shop_14 by reflection and stores them in shopIcons, marking any missing one with -1. getView
 * toggles the text and image sections, the dividers and the row's visibility for each item. It
 * loads images through ImageLoader with ShopItemImageListener. addItems appends a page and
 * triggers a redraw.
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
import com.torvezo.application.TorvezoApplication;
import com.torvezo.appcommons.types.RespList;
import com.torvezo.model.Order;

import java.util.HashMap;
import java.util.Random;

/**
 * 店铺列表Adapter
 * 
 * 
 */
public final class ShopListAdapter extends BaseAdapter {
	/**
	 * Binds Order rows in one of two styles: a text row when type is 1, an image row
	 * otherwise.
	 */
	Context context;
	private RespList<Order> items;

	private LayoutInflater inflater;

	private HashMap<String, Order> itemMap = new HashMap<String, Order>();

	static final class ShopViewHolder {
		ImageView image;
		TextView name;
		ImageView leadingImage;
		View textLayout;
		View imageLayout;
		View divider;
		View longDivider;
	}

	public ShopListAdapter(Context context) {
		this.context = context;
		this.items = new RespList<Order>();
		inflater = LayoutInflater.from(context);
		// Slot i-1 holds drawable shop_i, so shopIcons[0] is shop_1 and shopIcons[13] is shop_14.
		// A name absent from R.drawable throws, and -1 is stored in that slot.
		shopIcons = new int[14];
		for (int i = 1; i <= 14; i++) {
			try {
				shopIcons[i - 1] = R.drawable.class.getField("shop_" + i)
						.getInt(null);
			} catch (Exception e) {
				shopIcons[i - 1] = -1;
			}
		}
	}

	/**
	 * Filled in the constructor before any getView call. An entry of -1 means there is no drawable
	 * for that slot.
	 */
	private int[] shopIcons;

	public final void addItems(RespList<Order> items) {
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
		ShopViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.shop_list_item, null);
			holder = new ShopViewHolder();
			holder.imageLayout = convertView
					.findViewById(R.id.category_info_detail_img_layout);
			holder.textLayout = convertView
					.findViewById(R.id.shop_txt_layout);
			holder.image = (ImageView) convertView
					.findViewById(R.id.index_item_img);
			holder.name = (TextView) convertView
					.findViewById(R.id.index_item_name);
			holder.leadingImage = (ImageView) convertView
					.findViewById(R.id.shop_item_leading);
			holder.divider = convertView.findViewById(R.id.shop_itme_driver);
			holder.longDivider = convertView
					.findViewById(R.id.shop_itme_long_driver);
			convertView.setTag(holder);
		} else {
			holder = (ShopViewHolder) convertView.getTag();
		}

		final Order item = (Order) getItem(position);

		final String url = item.getIcon();
		// Headers and blank cells carry no item, whatever the recycled view carried before.
		convertView.setTag(R.id.bottom, null);
		if (item.getType() == 1) {
			if (TextUtils.isEmpty(item.getCateName())) {
				// An empty category name hides the row with INVISIBLE, so the row still holds its
				// place in the list.
				convertView.setVisibility(View.INVISIBLE);
			} else {
				convertView.setVisibility(View.VISIBLE);
			}
			holder.name.setText(item.getCateName() + "  >");
			holder.textLayout.setVisibility(View.VISIBLE);
			holder.imageLayout.setVisibility(View.GONE);
			// 在这里写随机的头像
			Random rand = new Random();
			// nextInt(14) returns 0 to 13, which covers every slot. A new pick is made on each
			// bind, so the icon can change whenever the row is redrawn.
			int next = rand.nextInt(14);
			// For a -1 slot the leading image is left as it was, which for a recycled view is the
			// previous row's icon.
			if (shopIcons[next] != -1) {
				holder.leadingImage.setImageResource(shopIcons[next]);
			}

			holder.divider.setVisibility(View.VISIBLE);
			holder.longDivider.setVisibility(View.GONE);
		} else {
			// An image row with no URL is hidden, keeps the null item tag and starts no load.
			if (TextUtils.isEmpty(url)) {
				convertView.setVisibility(View.INVISIBLE);
			} else {
				convertView.setVisibility(View.VISIBLE);
				// Only rows with a URL get the item tag.
				convertView.setTag(R.id.bottom, item);
				ImageLoader.getInstance().displayImage(
						url,
						holder.image,
						((TorvezoApplication) context.getApplicationContext())
								.getDisplayOptions(), new ShopItemImageListener(this, holder));
			}
			holder.textLayout.setVisibility(View.GONE);
			holder.imageLayout.setVisibility(View.VISIBLE);
			holder.divider.setVisibility(View.GONE);
			// Even positions show the long divider: positions 0 and 2 show it, while 1 and 3 do
			// not.
			if (position % 2 == 0) {
				holder.longDivider.setVisibility(View.VISIBLE);
			} else {
				holder.longDivider.setVisibility(View.GONE);
			}
		}
		return convertView;
	}

	/**
	 * Only a non-null observer reaches the base class.
	 */
	@Override
	public final void unregisterDataSetObserver(DataSetObserver observer) {
		if (observer != null) {
			super.unregisterDataSetObserver(observer);
		}
	}
}
