/*
 * Cancel button of the optional-update dialog; a click only closes the dialog.
 */
package com.torvezo.upgrade;

import android.content.DialogInterface;

final class DismissClickListener implements DialogInterface.OnClickListener {
	final UpdateManager manager;

	DismissClickListener(UpdateManager manager) {
		this.manager = manager;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
