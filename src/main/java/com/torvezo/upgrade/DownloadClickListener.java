/*
 * Update button of the forced-update dialog: like ConfirmClickListener it starts UpgradeApkService
 * with the APK path, but it leaves the dialog open.
 */
package com.torvezo.upgrade;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.torvezo.R;
import com.torvezo.model.ShopInfo;
import com.torvezo.service.UpgradeApkService;

final class DownloadClickListener implements DialogInterface.OnClickListener {
	final ShopInfo updateInfo;
	final UpdateManager manager;

	DownloadClickListener(UpdateManager manager, ShopInfo updateInfo) {
		this.updateInfo = updateInfo;
		this.manager = manager;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		Dialog downloadDialog = (Dialog) dialog;
		View positiveButtonView = downloadDialog
				.findViewById(R.id.positiveButton);
		if (positiveButtonView != null) {
			// Blocks repeat taps while the download runs; UpdateManager makes the button clickable
			// again when DOWNLOAD_SUCCESS arrives.
			positiveButtonView.setClickable(false);
		}
		String location = updateInfo.getApkPath();
		// A null path starts nothing and only shows the retry toast.
		if (location != null) {
			Toast.makeText(manager.context, "开始下载中...，请稍等",
					Toast.LENGTH_SHORT).show();
			Intent intent = new Intent(manager.context,
					UpgradeApkService.class);
			intent.putExtra("work_style",
					2);
			intent.putExtra("apk_down_path",
					location);
			manager.context.startService(intent);
		} else {
			Toast.makeText(manager.context, "检查更新失败...，请重试",
					Toast.LENGTH_SHORT).show();
		}
	}
}
