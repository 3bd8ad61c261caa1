/*
 * Adjusts a category grid cell's picture while ImageLoader fetches it. The image is centred
 * without scaling when loading starts and again after a failure, and is centre-cropped to fill the
 * view once a bitmap arrives. Each callback acts on the holder captured at construction, not on
 * the view argument it receives.
 */
package com.torvezo.activity.fragment.adapter;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;


/**
 * 类目数据
 * 
 * 
 */
final class CategoryGridImageListener extends SimpleImageLoadingListener {
	final CategoryGridAdapter2.CategoryGridViewHolder holder;
	final CategoryGridAdapter2 adapter;

	CategoryGridImageListener(CategoryGridAdapter2 adapter,
			CategoryGridAdapter2.CategoryGridViewHolder holder) {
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
