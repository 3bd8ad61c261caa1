package com.torvezo.activity.fragment.adapter;

import android.widget.ImageView;

import com.a.a.b.f.c;

/**
 * Image-load hooks for one home row. a() and b() set the image to CENTER and c() sets it to
 * CENTER_CROP.
 */
final class IndexImageCallback extends c {
    
    final IndexAdapter adapter;
    
    final IndexAdapter.IndexViewHolder holder;
    
    IndexImageCallback(IndexAdapter indexAdapter, IndexAdapter.IndexViewHolder holder) {
        adapter = indexAdapter;
        this.holder = holder;
    }

    @Override
    public final void a() {
        holder.image.setScaleType(ImageView.ScaleType.CENTER);
    }

    @Override
    public final void b() {
        holder.image.setScaleType(ImageView.ScaleType.CENTER);
    }

    @Override
    public final void c() {
        holder.image.setScaleType(ImageView.ScaleType.CENTER_CROP);
    }
}
