/*
 * Drives automatic page loading for the category list: onScroll records the visible row range on
 * the fragment, and onScrollStateChanged uses that range once scrolling stops to decide whether to
 * reload.
 */
package com.torvezo.activity.fragment;

import android.os.AsyncTask;
import android.widget.AbsListView;

import com.torvezo.view.NextPageFooter;

final class CateScrollListener implements AbsListView.OnScrollListener {

    final CateFragment fragment;

    CateScrollListener(CateFragment cateFragment) {
      fragment = cateFragment;
    }

    @Override
    public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                               int totalItemCount) {
      // The first and the last visible row; e.g. first 10 with 6 visible
      // gives 15.
      fragment.firstVisibleIndex = firstVisibleItem;
      fragment.lastVisibleIndex = firstVisibleItem + visibleItemCount - 1;
    }

    @Override
    public final void onScrollStateChanged(AbsListView view, int scrollState) {
      // A load needs three things: scrolling has stopped, the row one past the adapter's last item
      // is visible, and no load task is RUNNING. For example, count 20 with first 15 and 6 visible
      // gives last 20, which matches.
      if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && (fragment.lastVisibleIndex == fragment.adapter.getCount())
          && !(fragment.loadTask != null && AsyncTask.Status.RUNNING == fragment.loadTask.getStatus())) {
        // Even at the end of the list, no load starts while the footer is in STATE_TOUCH_LOAD.
        if (NextPageFooter.STATE_TOUCH_LOAD != fragment.footerView.getState()) {
          fragment.reloadCates(fragment.page, fragment.cateType);
        }
      }
    }
  }
