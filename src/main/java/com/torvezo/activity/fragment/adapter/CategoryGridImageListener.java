package com.torvezo.activity.fragment.adapter;

import android.widget.ImageView;

import com.image.loader.core.listener.ImageLoadCallback;

/**
 * 类目数据
 * 
 * 
 */
final class CategoryGridImageListener extends ImageLoadCallback {
	/**
	 * Shows a centred placeholder while loading or after failure, and a cropped fill once the
	 * remote icon arrives. It is used only when no bundled icon matched.
	 */
	final CategoryGridAdapter2.CategoryGridViewHolder holder;
	final CategoryGridAdapter2 adapter;

	CategoryGridImageListener(CategoryGridAdapter2 adapter,
			CategoryGridAdapter2.CategoryGridViewHolder holder) {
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
