/*
 * Search panel listener that passes each submitted text unchanged to the fragment's keyword
 * search.
 */
package com.torvezo.activity.fragment;

import com.torvezo.search.SearchPanel;

final class SearchCateCallback implements SearchPanel.SearchListener {

	SearchCateCallback(SearchCateFragment searchCateFragment) {
		this.fragment = searchCateFragment;
	}

	final SearchCateFragment fragment;

	@Override
	public final void onSearch(String text) {
		this.fragment.searchKeyword(text);
	}
}
