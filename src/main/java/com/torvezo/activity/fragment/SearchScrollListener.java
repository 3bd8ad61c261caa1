/*
 * Records the last visible grid position and, when scrolling stops at the end, requests the next
 * search page. Loading is skipped while a task is running or once the footer is in
 * STATE_TOUCH_LOAD, the state set after an empty page.
 */
package com.torvezo.activity.fragment;

import android.os.AsyncTask;
import android.widget.AbsListView;

import com.torvezo.view.NextPageFooter;

final class SearchScrollListener implements AbsListView.OnScrollListener {

	SearchScrollListener(SearchFragment searchFragment) {
		this.fragment = searchFragment;
	}

	final SearchFragment fragment;

	@Override
	public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		this.fragment.lastVisibleItem = (firstVisibleItem + visibleItemCount - 1);
	}

	@Override
	public final void onScrollStateChanged(AbsListView view, int scrollState) {
		// The index equals adapter.getCount() only when the footer, one past the last item, is
		// visible. For example, with 20 items the footer sits at position 20.
		if ((scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE)
				&& (this.fragment.lastVisibleItem == this.fragment.adapter
						.getCount())
				&& ((this.fragment.task == null) || (AsyncTask.Status.RUNNING != this.fragment.task
						.getStatus()))
				&& (NextPageFooter.STATE_TOUCH_LOAD != this.fragment.footerView.getState())) {
			this.fragment.loadPage(this.fragment.page,
					this.fragment.searchKey);
		}
	}
}
