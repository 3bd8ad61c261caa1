/*
 * Click handler that logs the "show_search_source" analytics event against the fragment's
 * activity, then shows the search panel it was given at construction.
 */
package com.torvezo.activity.fragment;

import android.view.View;

import com.torvezo.search.SearchPanel;
import com.umeng.analytics.MobclickAgent;

final class CateSearchClickListener implements View.OnClickListener {

    final CateFragment fragment;
    final SearchPanel searchAction;

    CateSearchClickListener(CateFragment cateFragment, SearchPanel searchPanel) {
      fragment = cateFragment;
      searchAction = searchPanel;
    }

    @Override
    public final void onClick(View v) {
      MobclickAgent.onEvent(fragment.getActivity(), "show_search_source");
      searchAction.show();
    }
  }
