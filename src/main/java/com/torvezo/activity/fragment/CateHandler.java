/*
 * When a message arrives and the fragment is still attached, this handler shows the cached
 * category list if there is one. It then initializes loader 1 with the fragment as its callbacks.
 */
package com.torvezo.activity.fragment;

import android.os.Handler;
import android.os.Message;

final class CateHandler extends Handler {

	CateHandler(CateFragment cateFragment) {
		this.fragment = cateFragment;
	}

	final CateFragment fragment;

	@Override
	public final void handleMessage(Message msg) {
		if (this.fragment.isDetached()) {
			return;
		}
		if (this.fragment.cateList != null)
			this.fragment.showCategories(this.fragment.cateList);
		this.fragment.getActivity().getSupportLoaderManager()
				.initLoader(1, null, this.fragment);
	}
}
