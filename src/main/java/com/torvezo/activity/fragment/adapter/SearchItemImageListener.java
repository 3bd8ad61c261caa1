package com.torvezo.activity.fragment.adapter;

import android.widget.ImageView;

import com.image.loader.core.listener.ImageLoadCallback;

/**
 * 
 * 搜索结果ItemImageListener
 *
 *
 */
final class SearchItemImageListener extends ImageLoadCallback {

	/**
	 * Shows a centred placeholder while loading or after failure, and a cropped fill once the
	 * image arrives. Its holder is the one bound when the request started.
	 */
	final SearchListAdapter.SearchItemViewHolder holder;
	final SearchListAdapter adapter;

	SearchItemImageListener(SearchListAdapter adapter,
			SearchListAdapter.SearchItemViewHolder holder) {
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
