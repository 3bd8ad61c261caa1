/*
 * Sets the scale type of a shop row's image as ImageLoader reports progress. The image is centred
 * without scaling when the load begins and when it fails, and is centre-cropped when the bitmap is
 * complete. The callbacks work on the holder given at construction, not on the view argument.
 */
package com.torvezo.activity.fragment.adapter;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;


/**
 * 
 * 店铺ItemImageListener
 *
 *
 */
final class ShopItemImageListener extends SimpleImageLoadingListener {

	final ShopListAdapter.ShopViewHolder holder;
	final ShopListAdapter adapter;

	ShopItemImageListener(ShopListAdapter adapter, ShopListAdapter.ShopViewHolder holder) {
		super();
		this.adapter = adapter;
		this.holder = holder;
	}

	@Override
	public void onLoadingStarted(String imageUri, View view) {
		this.holder.image.setScaleType(ImageView.ScaleType.CENTER);
	}

	@Override
	public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
		this.holder.image.setScaleType(ImageView.ScaleType.CENTER);
	}

	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		this.holder.image.setScaleType(ImageView.ScaleType.CENTER_CROP);
	}
}
