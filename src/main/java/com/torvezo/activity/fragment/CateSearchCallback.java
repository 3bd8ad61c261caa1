/*
 * Forwards a keyword submitted from the search panel to the category fragment's openSearch and
 * does nothing else with it.
 */
package com.torvezo.activity.fragment;

import com.torvezo.search.SearchPanel;

final class CateSearchCallback implements SearchPanel.SearchListener {

    final CateFragment fragment;

    CateSearchCallback(CateFragment cateFragment) {
      fragment = cateFragment;
    }

    @Override
    public final void onSearch(String keyword) {
      fragment.openSearch(keyword);
    }
  }
