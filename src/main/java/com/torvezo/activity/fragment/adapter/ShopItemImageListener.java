package com.torvezo.activity.fragment.adapter;

import android.widget.ImageView;

import com.image.loader.core.listener.ImageLoadCallback;

/**
 * 
 * 店铺ItemImageListener
 *
 *
 */
final class ShopItemImageListener extends ImageLoadCallback {

	/**
	 * Shows a centred placeholder while loading or after failure, and a cropped fill once the shop
	 * image arrives. It targets the holder captured when the request started.
	 */
	final ShopListAdapter.ShopViewHolder holder;
	final ShopListAdapter adapter;

	ShopItemImageListener(ShopListAdapter adapter, ShopListAdapter.ShopViewHolder holder) {
		super();
		this.adapter = adapter;
		this.holder = holder;
	}

	@Override
	public void onLoadingStarted() {
		this.holder.image.setScaleType(ImageView.ScaleType.CENTER);
	}

	@Override
	public void onLoadingFailed() {
		this.holder.image.setScaleType(ImageView.ScaleType.CENTER);
	}

	@Override
	public void onLoadingComplete() {
		this.holder.image.setScaleType(ImageView.ScaleType.CENTER_CROP);
	}
}
