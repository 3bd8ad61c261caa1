/*
 * Handles the update button of the optional-update dialog: it closes the dialog and, when the
 * update has an APK path, shows a starting toast and starts UpgradeApkService with that path.
 */
package com.torvezo.upgrade;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Toast;

import com.torvezo.model.ShopInfo;
import com.torvezo.service.UpgradeApkService;

final class ConfirmClickListener implements DialogInterface.OnClickListener {
	final ShopInfo updateInfo;
	final UpdateManager manager;

	ConfirmClickListener(UpdateManager manager, ShopInfo updateInfo) {
		this.manager = manager;
		this.updateInfo = updateInfo;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		String location = updateInfo.getApkPath();
		// With a null path no service is started and a toast asks the user to retry.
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
