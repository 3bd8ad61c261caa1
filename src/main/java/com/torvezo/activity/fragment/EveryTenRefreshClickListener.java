/*
 * Click handler for a refresh control that retries loading the every-ten list at the fragment's
 * current page, leaving page unchanged.
 */
package com.torvezo.activity.fragment;

import android.view.View;

final class EveryTenRefreshClickListener implements View.OnClickListener {

    final EveryTenFragment fragment;

    EveryTenRefreshClickListener(EveryTenFragment everyTenFragment) {
      fragment = everyTenFragment;
    }

    @Override
    public final void onClick(View v) {
      fragment.loadPage(fragment.page);
    }
  }
