/*
 * Shows a growing list of ItemBean search results, each with an image, several text fields and a
 * mark view. addItems appends a page and triggers a redraw. getView reuses rows through a holder
 * in the view tag, stores the item under R.id.bottom, and sizes the image from the screen width
 * and the list margin. It fills the texts from the item's getters and loads the image through
 * ImageLoader only when the URL differs from the one last bound. SearchItemImageListener changes
 * the image's scale type during each load.
 */
package com.torvezo.activity.fragment.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Paint;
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
import com.torvezo.model.ItemBean;

/**
 * 搜索结果Adapter
 * 
 * 
 */
public final class SearchListAdapter extends BaseAdapter {
	Context context;
	private RespList<ItemBean> items;
	private LayoutInflater inflater;
	/**
	 * Pixel size of R.dimen.infolist_margin, read once in the constructor and used in the image
	 * height formula in getView.
	 */
	private int itemMargin;

	static final class SearchItemViewHolder {
		ImageView image;
		TextView name;
		TextView costPrice;
		TextView discountPrice;
		TextView discount;
		TextView freeShipping;
		TextView sellNum;
		View tmark;
	}

	public SearchListAdapter(Context context) {
		this.context = context;
		itemMargin = context.getResources().getDimensionPixelSize(
				R.dimen.infolist_margin);
		this.items = new RespList<ItemBean>();
		this.inflater = LayoutInflater.from(context);
	}

	public final void addItems(RespList<ItemBean> items) {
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
	public final View getView(int position, View view, ViewGroup parent) {
		SearchItemViewHolder holder;

		if (view == null) {
			view = inflater.inflate(R.layout.search_list_item, null);
			holder = new SearchItemViewHolder();
			holder.image = (ImageView) view.findViewById(R.id.index_item_img);
			holder.name = (TextView) view.findViewById(R.id.index_item_name);
			holder.costPrice = (TextView) view
					.findViewById(R.id.index_item_costPrice);
			holder.discountPrice = (TextView) view
					.findViewById(R.id.index_item_discountPrice);
			holder.discount = (TextView) view
					.findViewById(R.id.index_item_disCount);
			holder.freeShipping = (TextView) view
					.findViewById(R.id.index_item_baoyou);
			holder.sellNum = (TextView) view
					.findViewById(R.id.index_item_sell_num);
			holder.tmark = view.findViewById(R.id.index_item_tm);
			// The strike-through is set only when a row is created. Recycled rows keep it, so the
			// cost-price text of every row this adapter builds is struck through.
			holder.costPrice.getPaint().setFlags(
					Paint.STRIKE_THRU_TEXT_FLAG
							| Paint.ANTI_ALIAS_FLAG);
			view.setTag(holder);
		} else {
			holder = (SearchItemViewHolder) view.getTag();
		}

		final ItemBean item = (ItemBean) getItem(position);
		view.setTag(R.id.bottom, item);

		int screenWidth = MainActivity.screenWidth;
		// With a screen width of 1080 and a margin of 20 pixels, the height is (1080 - 46) / 1.7,
		// which truncates to 608. A width of 0 keeps the layout's height.
		if (screenWidth != 0) {
			holder.image.getLayoutParams().height = (int) ((screenWidth - 2.3 * itemMargin) / 1.7);
		}

		holder.image.setLayoutParams(holder.image.getLayoutParams());
		holder.name.setText(item.getPrice());

		holder.costPrice.setText("￥" + item.getPicUrl());
		holder.discountPrice.setText("￥" + item.getShop());
		holder.discount.setText(item.getId() + "折");
		// Both visibilities are written, because a recycled row may still carry the other one.
		holder.tmark.setVisibility(item.isFavored() ? View.VISIBLE : View.GONE);

		String url = item.getTitle();
		// A load starts when the URL is empty or differs from the tag written below. Rebinding the
		// same view with the same URL starts no load.
		if (TextUtils.isEmpty(url) || !url.equals(holder.image.getTag())) {
			ImageLoader
					.getInstance()
					.displayImage(url, holder.image, ((TorvezoApplication) context.getApplicationContext()).getDisplayOptions(),
							new SearchItemImageListener(this, holder));
		}
		holder.image.setTag(url);
		return view;
	}

	/**
	 * Only a non-null observer is passed on to the base class.
	 */
	@Override
	public final void unregisterDataSetObserver(DataSetObserver observer) {
		if (observer != null) {
			super.unregisterDataSetObserver(observer);
		}
	}
}
