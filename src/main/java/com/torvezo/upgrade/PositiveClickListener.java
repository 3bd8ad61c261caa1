/*
 * Turns a View click on the positive button into a call to the builder's DialogInterface listener
 * with BUTTON_POSITIVE.
 */
package com.torvezo.upgrade;

import android.app.Dialog;
import android.view.View;

final class PositiveClickListener implements View.OnClickListener {
	final RequestDialog.Builder builder;
	final Dialog dialog;

	PositiveClickListener(RequestDialog.Builder builder, final Dialog dialog) {
		this.builder = builder;
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View v) {
		// Reads the listener from the builder at click time; build attaches this adapter only when
		// that listener was set.
		builder.positiveListener.onClick(dialog, Dialog.BUTTON_POSITIVE);
	}
}
