/*
 * Triggers a load of the every-ten list when scrolling stops with the footer row in view, using
 * the last visible index that onScroll keeps on the fragment.
 */
package com.torvezo.activity.fragment;

import android.os.AsyncTask;
import android.widget.AbsListView;

import com.torvezo.view.NextPageFooter;

final class EveryTenScrollListener implements AbsListView.OnScrollListener {

    final EveryTenFragment fragment;

    EveryTenScrollListener(EveryTenFragment everyTenFragment) {
      fragment = everyTenFragment;
    }

    @Override
    public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                               int totalItemCount) {
      // Last visible row index: first 0 with 8 visible gives 7.
      fragment.lastVisibleIndex = firstVisibleItem + visibleItemCount - 1;
    }

    @Override
    public final void onScrollStateChanged(AbsListView view, int scrollState) {
      // The equality holds only when the row just past the adapter's items is visible, and a
      // RUNNING task blocks a second load.
      if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
          && (fragment.lastVisibleIndex == fragment.adapter.getCount()) && !(fragment.loadTask != null && AsyncTask.Status.RUNNING == fragment.loadTask
              .getStatus())) {
        if (NextPageFooter.STATE_TOUCH_LOAD != fragment.footerView.getState()) {
          fragment.loadPage(fragment.page);
        }
      }
    }
  }
