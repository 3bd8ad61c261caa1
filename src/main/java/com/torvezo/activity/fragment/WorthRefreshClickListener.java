/*
 * Click handler for a refresh control that retries loading the worth list at its current page,
 * leaving page unchanged.
 */
package com.torvezo.activity.fragment;

import android.view.View;

final class WorthRefreshClickListener implements View.OnClickListener {

    final WorthFragment fragment;

    WorthRefreshClickListener(WorthFragment worthFragment) {
      fragment = worthFragment;
    }

    @Override
    public final void onClick(View v) {
      fragment.loadPage(fragment.page);
    }
  }
