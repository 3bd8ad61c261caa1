/*
 * Click listener bound to one keyword when it is created; each click asks the fragment to load
 * data for that keyword, whichever view was clicked.
 */
package com.torvezo.activity.fragment;

import android.view.View;

final class IndexNewDataClickListener implements  View.OnClickListener {
	
	IndexNewDataClickListener(IndexNewDataFragment indexNewDataFragment, String keyword) {
		this.fragment = indexNewDataFragment;
		this.keyword = keyword;
	}

	final IndexNewDataFragment fragment;
	final String keyword;

	@Override
	public final void onClick(View clickView) {
		this.fragment.loadData(keyword);
	}
}
