/*
 * Click handler for a refresh control that reloads the current page of the fragment's category,
 * identified by cateId, with neither value changed.
 */
package com.torvezo.activity.fragment;

import android.view.View;

final class IndexCateRefreshClickListener implements View.OnClickListener {

    final IndexCateFragment fragment;

    IndexCateRefreshClickListener(IndexCateFragment indexCateFragment) {
      fragment = indexCateFragment;
    }

    @Override
    public final void onClick(View v) {
      fragment.loadPage(fragment.page, fragment.cateId);
    }
  }
