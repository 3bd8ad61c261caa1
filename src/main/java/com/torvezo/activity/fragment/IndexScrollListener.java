package com.torvezo.activity.fragment;

import android.os.AsyncTask;
import android.widget.AbsListView;

final class IndexScrollListener implements AbsListView.OnScrollListener {

    final IndexFragment fragment;

    IndexScrollListener(IndexFragment indexFragment) {
      fragment = indexFragment;
    }

    @Override
    public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                               int totalItemCount) {
      // Visible rows up to the last, minus header and footer rows; e.g. first 3, 5 visible, 1
      // header, 1 footer gives 6.
      fragment.lastVisibleIndex = firstVisibleItem + visibleItemCount - fragment.gridView.getHeaderViewsCount()
          - fragment.gridView.getFooterViewsCount();
    }

    @Override
    public final void onScrollStateChanged(AbsListView view, int scrollState) {
      // The running-task guard here also requires fragment.loading; loading is set before
      // refreshData, which requests page, the next page after the last one loaded.
      if ((scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && (fragment.lastVisibleIndex == fragment.adapter
          .getCount()))
          && !(fragment.loadTask != null && AsyncTask.Status.RUNNING == fragment.loadTask.getStatus() && fragment.loading)) {
        fragment.loading = true;
        fragment.refreshData();
      }

    }
  }
