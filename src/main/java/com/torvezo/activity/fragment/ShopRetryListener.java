/*
 * Retry click listener that restarts the shop request through loadShops, which cancels any running
 * task first.
 */
package com.torvezo.activity.fragment;

import android.view.View;

final class ShopRetryListener implements View.OnClickListener {
	ShopRetryListener(ShopFragment shopFragment) {
		this.fragment = shopFragment;
	}

	final ShopFragment fragment;

	@Override
	public final void onClick(View view) {
		this.fragment.loadShops();
	}
}
