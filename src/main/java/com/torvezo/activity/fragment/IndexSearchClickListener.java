/*
 * Click handler that shows the search panel passed in at construction, without logging the
 * analytics event that the category screen's search button logs.
 */
package com.torvezo.activity.fragment;

import android.view.View;

import com.torvezo.search.SearchPanel;

final class IndexSearchClickListener implements View.OnClickListener {

    final IndexFragment fragment;
    final SearchPanel searchAction;

    IndexSearchClickListener(IndexFragment indexFragment, SearchPanel searchPanel) {
      fragment = indexFragment;
      searchAction = searchPanel;
    }

    @Override
    public final void onClick(View v) {
      searchAction.show();
    }
  }
