/*
 * Loads the worth list's current page when scrolling stops with the row past the adapter's last
 * item visible, its task is not RUNNING, and the footer is not in STATE_TOUCH_LOAD.
 */
package com.torvezo.activity.fragment;

import android.os.AsyncTask;
import android.widget.AbsListView;

import com.torvezo.view.NextPageFooter;

final class WorthScrollListener implements AbsListView.OnScrollListener {

    final WorthFragment fragment;

    WorthScrollListener(WorthFragment worthFragment) {
      fragment = worthFragment;
    }

    @Override
    public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                               int totalItemCount) {
      // For example, first 3 with 7 visible gives 9; the check below compares this with
      // adapter.getCount().
      fragment.lastVisibleIndex = firstVisibleItem + visibleItemCount - 1;
    }

    @Override
    public final void onScrollStateChanged(AbsListView view, int scrollState) {
      if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
          && (fragment.lastVisibleIndex == fragment.adapter.getCount()) && !(fragment.task != null && AsyncTask.Status.RUNNING == fragment.task
              .getStatus())) {
        if (NextPageFooter.STATE_TOUCH_LOAD != fragment.footerView.getState()) {
          fragment.loadPage(fragment.page);
        }
      }
    }
  }
