package com.torvezo.activity.fragment.adapter;

import android.widget.ImageView;

import com.a.a.b.f.c;

/**
 * Image-load hooks for one product row. a() and b() set the image to CENTER and c() sets it to
 * CENTER_CROP.
 */
final class ProductImageCallback extends c {
    
    final ProductListAdapter adapter;
    
    final ProductListAdapter.ProductViewHolder holder;
    
    ProductImageCallback(ProductListAdapter productListAdapter, ProductListAdapter.ProductViewHolder holder) {
        adapter = productListAdapter;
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
