/*
 * Retry listener that requests the fragment's current page again with the same key; page advances
 * only after a success.
 */
package com.torvezo.activity.fragment;

import android.view.View;

final class SearchRetryListener implements View.OnClickListener {

	SearchRetryListener(SearchFragment searchFragment) {
		this.fragment = searchFragment;
	}

	final SearchFragment fragment;

	@Override
	public final void onClick(View clickView) {
		this.fragment.loadPage(this.fragment.page,
				this.fragment.searchKey);
	}
}
