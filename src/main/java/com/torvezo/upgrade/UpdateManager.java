/*
 * Listens for broadcasts and shows update dialogs for them; register must be called before any
 * dialog can appear. On "UPDATE_DIALOG_SHOW" the receiver reads a ShopInfo extra and builds a
 * RequestDialog around UpdateDialogContentView. On "DOWNLOAD_SUCCESS" it makes that dialog's
 * positive button clickable again. The dialog field holds the latest built dialog and is shared by
 * both actions.
 */
package com.torvezo.upgrade;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;

import com.torvezo.R;
import com.torvezo.model.ShopInfo;

public final class UpdateManager {
	/**
	 * Package-private so the click listeners can show toasts and start the service with it.
	 */
	Context context;
	private Dialog dialog;
	/**
	 * Lets unregister be called repeatedly without unregistering a receiver that is not
	 * registered.
	 */
	private boolean registered;
	
	private BroadcastReceiver receiver = new UpdateReceiver();
	
	public UpdateManager(Context ctx) {
		context = ctx;
	}

	public final void register() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("UPDATE_DIALOG_SHOW");
		intentFilter.addAction("DOWNLOAD_SUCCESS");
		context.registerReceiver(receiver, intentFilter);
		registered = true;
	}

	public final void unregister() {
		if (registered) {
			context.unregisterReceiver(receiver);
			registered = false;
		}
	}
	
	private final class UpdateReceiver extends BroadcastReceiver {
		
		@Override
		public final void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("UPDATE_DIALOG_SHOW".equals(action)) {
				// A dialog already on screen is kept and the new request is dropped.
				if (dialog != null && dialog.isShowing()) {
					return;
				}

				ShopInfo update = (ShopInfo) intent
						.getSerializableExtra("UPDATE_DIALOG_SHOW_DATA");
				UpdateDialogContentView updateView = new UpdateDialogContentView(
						UpdateManager.this.context);
				updateView
						.setContent(
								update.getPromptText(),
								String
										.format(
												UpdateManager.this.context
														.getResources()
														.getString(
																R.string.update_dialog_version_propmt),
												update.getVersion()));
				// force is parsed as an integer: 0 offers update and cancel; 1 offers only update
				// and cannot be cancelled by back or outside touch; any other number shows
				// nothing; non-numeric text throws NumberFormatException.
				if (Integer.parseInt(update.getForce()) == 0) {// 提示更新
					RequestDialog.Builder dialogBuild = new RequestDialog.Builder(
							UpdateManager.this.context);
					dialogBuild.setTitle("提示").setView(updateView).setPositiveButton(
							new ConfirmClickListener(UpdateManager.this, update)).setNegativeButton(
							new DismissClickListener(UpdateManager.this));

					dialog = dialogBuild.build();
					dialog.setCanceledOnTouchOutside(false);

					dialog.show();
				} else if (Integer.parseInt(update.getForce()) == 1) {// 强制更新
					RequestDialog.Builder dialogBuild = new RequestDialog.Builder(
							UpdateManager.this.context);
					dialogBuild.setTitle("提示").setView(updateView).setPositiveButton(
							new DownloadClickListener(UpdateManager.this, update));
					dialog = dialogBuild.build();
					dialog.setCanceledOnTouchOutside(false);
					dialog.setCancelable(false);

					dialog.show();
				}
			} else if ("DOWNLOAD_SUCCESS"
					.equals(action)) {
				// Re-enables the button that DownloadClickListener disabled.
				if (dialog != null) {
					View positiveButtonView = dialog
							.findViewById(R.id.positiveButton);
					if (positiveButtonView != null) {
						positiveButtonView.setClickable(true);
					}
				}
			}
		}
	}
}
