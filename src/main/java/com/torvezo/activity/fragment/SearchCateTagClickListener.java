package com.torvezo.activity.fragment;

import android.view.View;

import com.torvezo.model.Attribute;

final class SearchCateTagClickListener implements View.OnClickListener {

	SearchCateTagClickListener(SearchCateFragment searchCateFragment) {
		this.fragment = searchCateFragment;
	}

	final SearchCateFragment fragment;

	@Override
	public final void onClick(View clickView) {
		 // Each tag view carries its Attribute as the view tag. The search uses its search key, not its
		 // name.
		 Attribute attr = (Attribute) clickView.getTag();
		this.fragment.searchKeyword(attr.getSearchKey());
	}
}
