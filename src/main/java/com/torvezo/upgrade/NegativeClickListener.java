/*
 * Turns a View click on the negative button into a call to the builder's DialogInterface listener
 * with BUTTON_NEGATIVE.
 */
package com.torvezo.upgrade;

import android.app.Dialog;
import android.view.View;

final class NegativeClickListener implements View.OnClickListener {
	final RequestDialog.Builder builder;
	final Dialog dialog;

	NegativeClickListener(RequestDialog.Builder builder, final Dialog dialog) {
		this.builder = builder;
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View v) {
		// Reads the listener from the builder at click time; build attaches this adapter only when
		// that listener was set.
		builder.negativeListener.onClick(dialog, Dialog.BUTTON_NEGATIVE);
	}
}
