/*
 * Touch handler on both result lists. It hides the keyboard on any touch and returns false so that
 * scrolling and item clicks still proceed.
 */
package com.torvezo.search;

import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;

final class SearchTouchListener implements OnTouchListener {
	final SearchPanel panel;

	SearchTouchListener(SearchPanel s) {
		panel = s;
	}

	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		panel.toggleSoftInput(false);
		return false;
	}
}
