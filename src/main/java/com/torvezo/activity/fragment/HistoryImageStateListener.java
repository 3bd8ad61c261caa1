package com.torvezo.activity.fragment;

import android.widget.ImageView;

/**
 * Sets holder.imageView's scale type: a() and b() use CENTER, only c() switches to CENTER_CROP.
 */
final class HistoryImageStateListener extends com.a.a.b.f.c {

    final HistoryListAdapter adapter;
    final HistoryListAdapter.ViewHolder holder;

    HistoryImageStateListener(HistoryListAdapter historyListAdapter, HistoryListAdapter.ViewHolder viewHolder) {
      adapter = historyListAdapter;
      holder = viewHolder;
    }

    @Override
    public final void a() {
      holder.imageView.setScaleType(ImageView.ScaleType.CENTER);
    }

    @Override
    public final void b() {
      holder.imageView.setScaleType(ImageView.ScaleType.CENTER);
    }

    @Override
    public final void c() {
      holder.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
    }
  }
