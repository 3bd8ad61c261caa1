/*
 * Click listener that shows the search panel it was built with each time its view is clicked, so
 * the search input appears only on demand.
 */
package com.torvezo.activity.fragment;

import android.view.View;

import com.torvezo.search.SearchPanel;

final class SearchCateDialogClickListener implements View.OnClickListener {

	SearchCateDialogClickListener(SearchCateFragment searchCateFragment, SearchPanel searchPanel) {
		this.fragment = searchCateFragment;
		this.dialog = searchPanel;
	}

	final SearchCateFragment fragment;
	final SearchPanel dialog;

	@Override
	public final void onClick(View clickView) {
		this.dialog.show();
	}
}
