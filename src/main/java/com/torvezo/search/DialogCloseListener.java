/*
 * Dismiss callback for the panel's transition dialog, holding the owning panel.
 */
package com.torvezo.search;

import com.torvezo.view.TransitionDialog;

final class DialogCloseListener implements TransitionDialog.DismissCallback {
	final SearchPanel panel;

	DialogCloseListener(SearchPanel s) {
		panel = s;
	}
}
