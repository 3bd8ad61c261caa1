/*
 * Loads the next page of an index category list when scrolling stops with the row after the
 * adapter's last item in view and no load task RUNNING.
 */
package com.torvezo.activity.fragment;

import android.os.AsyncTask;
import android.widget.AbsListView;

import com.torvezo.view.NextPageFooter;

final class IndexCateScrollListener implements AbsListView.OnScrollListener {

    final IndexCateFragment fragment;

    IndexCateScrollListener(IndexCateFragment indexCateFragment) {
      fragment = indexCateFragment;
    }

    @Override
    public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                               int totalItemCount) {
      fragment.lastVisibleIndex = firstVisibleItem + visibleItemCount - 1;
    }

    @Override
    public final void onScrollStateChanged(AbsListView view, int scrollState) {
      if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
          && (fragment.lastVisibleIndex == fragment.adapter.getCount()) && !(fragment.loadTask != null && AsyncTask.Status.RUNNING == fragment.loadTask
              .getStatus())) {
        if (NextPageFooter.STATE_TOUCH_LOAD != fragment.footerView.getState()) {
          // Unlike the retry paths, this advances page before loading, so with page 2 the request
          // is for page 3 of cateId.
          fragment.page++;
          fragment.loadPage(fragment.page, fragment.cateId);
        }
      }
    }
  }
