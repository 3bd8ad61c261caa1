/*
 * Click listener that holds a fixed keyword and, on any click, asks the push fragment to load push
 * data for it.
 */
package com.torvezo.activity.fragment;

import android.view.View;

final class PushClickListener implements View.OnClickListener {

	PushClickListener(PushFragment pushFragment, String keyword) {
		this.fragment = pushFragment;
		this.keyword = keyword;
	}

	final PushFragment fragment;
	final String keyword;

	@Override
	public final void onClick(View clickView) {
		this.fragment.loadPushData(this.keyword);
	}
}
