/*
 * Click handler for a refresh control that reloads the category list at the fragment's current
 * page and category type, changing neither value.
 */
package com.torvezo.activity.fragment;

import android.view.View;

final class CateRefreshClickListener implements View.OnClickListener {

    final CateFragment fragment;

    CateRefreshClickListener(CateFragment cateFragment) {
      fragment = cateFragment;
    }

    @Override
    public final void onClick(View v) {
      fragment.reloadCates(fragment.page, fragment.cateType);
    }
  }
