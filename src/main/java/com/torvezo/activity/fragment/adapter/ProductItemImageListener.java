/*
 * Switches a product row's image between centred and cropped scaling as its ImageLoader request
 * moves along. It uses centred scaling when loading starts or fails, and center-crop once the
 * bitmap has loaded. The callbacks act on the holder captured at construction rather than on the
 * view argument.
 */
package com.torvezo.activity.fragment.adapter;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;


/**
 * 图片加载回调
 * 
 * 
 */
final class ProductItemImageListener extends SimpleImageLoadingListener {

	final ProductItemAdapter.ProductViewHolder holder;
	final ProductItemAdapter adapter;

	ProductItemImageListener(ProductItemAdapter adapter,
			ProductItemAdapter.ProductViewHolder holder) {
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
