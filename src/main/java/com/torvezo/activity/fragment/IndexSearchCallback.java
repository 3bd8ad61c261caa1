/*
 * Passes a keyword submitted from the search panel to the index fragment's searchKeyword and does
 * nothing else.
 */
package com.torvezo.activity.fragment;

import com.torvezo.search.SearchPanel;

final class IndexSearchCallback implements SearchPanel.SearchListener {

    final IndexFragment fragment;

    IndexSearchCallback(IndexFragment indexFragment) {
      fragment = indexFragment;
    }

    @Override
    public final void onSearch(String keyword) {
      fragment.searchKeyword(keyword);
    }
  }
