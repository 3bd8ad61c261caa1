/*
 * When run, sets the detail activity's detail_tip view to GONE, so it is hidden and takes up no
 * layout space.
 */
package com.torvezo.activity;

import android.view.View;

import com.torvezo.R;

final class DetailTipHider implements Runnable {
    final DetailActivity activity;

    DetailTipHider(DetailActivity detailActivity) {
        activity = detailActivity;
    }

    @Override
    public final void run() {
        activity.findViewById(R.id.detail_tip).setVisibility(View.GONE);
    }
}
