/*
 * Tab click listener for the category search screen: the tapped Keyword picks a group from the
 * config that the handler stored, and a new key adapter is built and shown for that group. The
 * tapped tab is then marked as selected.
 */
package com.torvezo.activity.fragment;

import android.view.View;
import android.widget.AdapterView;

import com.torvezo.activity.fragment.adapter.SearchKeyAdapter;
import com.torvezo.model.Keyword;

final class SearchCateItemClickListener implements AdapterView.OnItemClickListener {

	SearchCateItemClickListener(SearchCateFragment searchCateFragment) {
		this.fragment = searchCateFragment;
	}

	final SearchCateFragment fragment;

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		String keyword = ((Keyword) parent.getAdapter().getItem(position))
				.getKeyword();
		// config must already be set by the handler's what=1 message before any tab can be tapped.
		this.fragment.keyAdapter = new SearchKeyAdapter(this.fragment.getActivity(),
				this.fragment.config.getGroups().get(keyword));
		this.fragment.itemListView.setAdapter(this.fragment.keyAdapter);
		// The listener is attached again because each tap replaces the adapter with a fresh one.
		this.fragment.keyAdapter.setOnItemClickListener(this.fragment.clickListener);
		this.fragment.tabAdapter.setSelectedIndex(position);
	}
}
