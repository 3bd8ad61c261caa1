package com.torvezo.activity.fragment.adapter;

import android.widget.ImageView;

import com.image.loader.core.listener.ImageLoadCallback;

/**
 * 图片加载回调
 * 
 * 
 */
final class ProductItemImageListener extends ImageLoadCallback {

	/**
	 * Shows a centred placeholder while loading or after failure, and switches to a cropped fill
	 * once the bitmap arrives. It targets the holder, so a recycled row reuses the same view.
	 */
	final ProductItemAdapter.ProductViewHolder holder;
	final ProductItemAdapter adapter;

	ProductItemImageListener(ProductItemAdapter adapter,
			ProductItemAdapter.ProductViewHolder holder) {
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
