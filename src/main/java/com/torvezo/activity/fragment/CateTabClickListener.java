/*
 * Switches the category list to the tapped tab: that button becomes the disabled (selected) one,
 * its category code becomes cateType, and the loader restarts from the page remembered for that
 * category.
 */
package com.torvezo.activity.fragment;

import android.view.View;

import com.torvezo.android.lib.util.commons.AsyncTaskUtils;
import com.torvezo.model.Category;

final class CateTabClickListener implements View.OnClickListener {

    final CateFragment fragment;
    final Category category;

    CateTabClickListener(CateFragment cateFragment, Category category) {
      fragment = cateFragment;
      this.category = category;
    }

    @Override
    public final void onClick(View v) {
      // Re-enabling the previous tab first keeps a single tab disabled at a time; on the first tap
      // there is no previous tab.
      if (fragment.selectedButton != null) {
        fragment.selectedButton.setEnabled(true);
      }
      fragment.selectedButton = v;
      fragment.selectedButton.setEnabled(false);
      fragment.selectedButton.setTag(category.getCateCode());
      fragment.cateType = Integer.valueOf(category.getCateCode());
      getCategoryRecommends();
    }

    private void getCategoryRecommends() {
      AsyncTaskUtils.cancelTask(fragment.loadTask);
      // Resume from the page last loaded for this category
      if (fragment.pageByType.containsKey(fragment.cateType)) {
        fragment.page = fragment.pageByType.get(fragment.cateType);
      } else {
        fragment.page = 1;
      }
      fragment.firstVisibleIndex = 0;
      fragment.listView.setSelection(fragment.firstVisibleIndex);
      // restartLoader with id 1 discards any existing loader with that id and starts a new one,
      // with the fragment as callbacks.
      fragment.getActivity().getSupportLoaderManager().restartLoader(1, null, fragment);
    }
  }
