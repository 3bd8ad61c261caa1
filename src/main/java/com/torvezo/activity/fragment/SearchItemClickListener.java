/*
 * Grid item click listener for search results: taps on the paging footer are ignored. Any other
 * tap logs the "search_source" event and opens the detail screen with the ItemBean stored on the
 * view under R.id.bottom.
 */
package com.torvezo.activity.fragment;

import android.view.View;
import android.widget.AdapterView;

import com.torvezo.R;
import com.torvezo.activity.DetailActivity;
import com.torvezo.model.ItemBean;
import com.umeng.analytics.MobclickAgent;

final class SearchItemClickListener implements AdapterView.OnItemClickListener {

	SearchItemClickListener(SearchFragment searchFragment) {
		this.fragment = searchFragment;
	}

	final SearchFragment fragment;

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The paging footer carries no item.
		if (view == this.fragment.footerView.getFooterView()) {
			return;
		}
		MobclickAgent.onEvent(this.fragment.getActivity(), "search_source");
		ItemBean bean = (ItemBean) view.getTag(R.id.bottom);
		DetailActivity.start(this.fragment.getActivity(), bean);
	}
}
