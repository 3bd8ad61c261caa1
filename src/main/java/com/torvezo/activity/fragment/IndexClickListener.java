/*
 * Index refresh handler: ignored while the loading view is in STATE_UPDATE. Otherwise it flags a
 * pending scroll to top, resets the loader, then refreshes the data.
 */
package com.torvezo.activity.fragment;

import android.view.View;

import com.torvezo.view.RefreshButtonHolder;

final class IndexClickListener implements View.OnClickListener {

    final IndexFragment fragment;

    IndexClickListener(IndexFragment indexFragment) {
      fragment = indexFragment;
    }

    @Override
    public final void onClick(View v) {
      if(RefreshButtonHolder.STATE_UPDATE != fragment.loadingView.getState()) {
        fragment.scrollToTopPending = true;
        fragment.resetLoader();
        fragment.refreshData();
      }
    }
  }
