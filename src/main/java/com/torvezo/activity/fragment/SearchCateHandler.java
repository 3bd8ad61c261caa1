/*
 * Receives the parsed search configuration as a what=1 message and builds both lists of the
 * category search screen: the tabs come from the config's keywords, and the key list comes from
 * the first tab's group. Other message codes are ignored.
 */
package com.torvezo.activity.fragment;

import android.os.Handler;
import android.os.Message;

import com.torvezo.activity.fragment.adapter.CategoryTabAdapter;
import com.torvezo.activity.fragment.adapter.SearchKeyAdapter;
import com.torvezo.model.SearchConfig;

final class SearchCateHandler extends Handler {

	SearchCateHandler(SearchCateFragment searchCateFragment) {
		this.fragment = searchCateFragment;
	}

	final SearchCateFragment fragment;

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			this.fragment.config = ((SearchConfig) msg.obj);
			this.fragment.tabAdapter = new CategoryTabAdapter(this.fragment.getActivity(), fragment.config.getKeywords());
			this.fragment.cateListView.setAdapter(this.fragment.tabAdapter);
			// The first keyword picks the group shown at start, so the config needs at least one
			// keyword.
			String keyword = this.fragment.config.getKeywords().get(0)
					.getKeyword();
			this.fragment.keyAdapter = new SearchKeyAdapter(this.fragment.getActivity(),
					this.fragment.config.getGroups().get(keyword));
			// The fragment's item click listener is attached here, as it is to every new key
			// adapter.
			this.fragment.keyAdapter.setOnItemClickListener(this.fragment.clickListener);
			this.fragment.itemListView.setAdapter(this.fragment.keyAdapter);
			break;
		default:
			break;
		}
	}
}
