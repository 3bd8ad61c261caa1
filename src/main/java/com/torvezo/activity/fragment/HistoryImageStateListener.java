/*
 * Image-loading listener bound to one history row's view holder. As a load progresses, it adjusts
 * that holder's image view rather than the view passed to each callback.
 */
package com.torvezo.activity.fragment;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * Sets holder.imageView's scale type: started and failed use CENTER, only complete switches to CENTER_CROP.
 */
final class HistoryImageStateListener extends SimpleImageLoadingListener {

    final HistoryListAdapter adapter;
    /**
     * Every callback writes to this holder's imageView and ignores its view argument.
     */
    final HistoryListAdapter.ViewHolder holder;

    HistoryImageStateListener(HistoryListAdapter historyListAdapter, HistoryListAdapter.ViewHolder viewHolder) {
      adapter = historyListAdapter;
      holder = viewHolder;
    }

    @Override
    public final void onLoadingStarted(String imageUri, View view) {
      holder.imageView.setScaleType(ImageView.ScaleType.CENTER);
    }

    @Override
    public final void onLoadingFailed(String imageUri, View view, FailReason failReason) {
      holder.imageView.setScaleType(ImageView.ScaleType.CENTER);
    }

    @Override
    public final void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
      // CENTER_CROP fills the view with the loaded bitmap, cropping any overflow. CENTER, used
      // before loading and on failure, shows the image unscaled.
      holder.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
    }
  }
