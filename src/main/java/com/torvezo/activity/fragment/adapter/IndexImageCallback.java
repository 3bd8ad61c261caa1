/*
 * IndexAdapter.bindView creates one for each image load it asks ImageLoader.displayImage to run,
 * and the loader calls back here as that load starts, fails or completes. The changes go to
 * holder.image, the view captured at construction, and the view argument is not used.
 */
package com.torvezo.activity.fragment.adapter;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;


/**
 * Image-load hooks for one home row. started and failed set the image to CENTER and complete sets it to
 * CENTER_CROP.
 */
final class IndexImageCallback extends SimpleImageLoadingListener {
    
    final IndexAdapter adapter;
    
    /**
     * Row holder captured at construction; its image view takes the scale changes.
     */
    final IndexAdapter.IndexViewHolder holder;
    
    IndexImageCallback(IndexAdapter indexAdapter, IndexAdapter.IndexViewHolder holder) {
        adapter = indexAdapter;
        this.holder = holder;
    }

    @Override
    public final void onLoadingStarted(String imageUri, View view) {
        holder.image.setScaleType(ImageView.ScaleType.CENTER);
    }

    @Override
    public final void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        holder.image.setScaleType(ImageView.ScaleType.CENTER);
    }

    @Override
    public final void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        holder.image.setScaleType(ImageView.ScaleType.CENTER_CROP);
    }
}
