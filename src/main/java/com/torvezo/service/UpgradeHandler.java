/*
 * Turns update service messages into notification, toast and install actions on the handler's
 * thread. Code 10 updates progress, 11 installs the downloaded APK, and 9, 4 and 8 report a
 * failure with a retry tap. Every code but 10 ends by stopping the service, and all share
 * notification id 18 with UpgradeApkService.
 */
package com.torvezo.service;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.torvezo.R;

@SuppressLint("HandlerLeak")
final class UpgradeHandler extends Handler {

	final UpgradeApkService service;

	UpgradeHandler(UpgradeApkService service) {
		this.service = service;
	}

	public final void handleMessage(Message msg) {

		switch (msg.what) {
		case 10:
			// msg.obj must be an integer percent or its text, since it goes through String.valueOf
			// and Integer.valueOf.
			service.notification.contentView.setProgressBar(R.id.update_pb,
					service.progressBar.getMax(),
					Integer.valueOf(String.valueOf(msg.obj)), false);
			service.notification.contentView.setTextViewText(
					R.id.update_bprocess, msg.obj + "%");
			service.notification.flags = 0;
			service.notificationManager.notify(18, service.notification);
			// Discards any progress messages still queued, so a backlog does not flood the
			// notification with updates.
			removeMessages(10);
			break;
		case 11:
			Toast.makeText(service, "下载成功，安装中", Toast.LENGTH_SHORT).show();
			Intent downloadSuccess = new Intent("DOWNLOAD_SUCCESS");
			service.sendBroadcast(downloadSuccess);

			Intent intentAct = new Intent("android.intent.action.VIEW");
			// Needed because the installer activity is started from a service, not an activity.
			intentAct.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// Relies on service.apkPath having been set by the work_style 2 request before the
			// download began.
			String installfilePath = DownloadCache.getInstance(
					ApkDirectory.apkDir).getLocalPath(Uri.parse(service.apkPath));
			intentAct.setDataAndType(Uri.parse("file://" + installfilePath),
					"application/vnd.android.package-archive");
			service.startActivity(intentAct);
			service.notificationManager.cancel(18);
			service.stopSelf();
			break;

		case 9:
			Toast.makeText(service, "下载失败，请检查网络", Toast.LENGTH_SHORT).show();
			service.notification.contentView.setTextViewText(
					R.id.update_bprocess, "请检查网络，下载失败，点击重试");
			// The retry tap re-sends the last accepted start intent once, restarting the download
			// it asked for.
			service.notification.contentIntent = PendingIntent.getService(
					service, 0, service.lastIntent, PendingIntent.FLAG_ONE_SHOT);
			service.notification.flags = Notification.FLAG_AUTO_CANCEL;
			service.notificationManager.notify(18, service.notification);
			service.stopSelf();
			break;
		case 8:
			// msg.obj is the reason text sent by onStartCommand, such as a missing SD card or one
			// with too little space.
			Toast.makeText(service, (String) msg.obj,
					Toast.LENGTH_SHORT).show();
			service.notification.contentView.setTextViewText(
					R.id.update_bprocess, (String) msg.obj
							+ ",点击重试");
			service.notification.contentIntent = PendingIntent.getService(
					service, 0, service.lastIntent,
					PendingIntent.FLAG_ONE_SHOT);
			service.notification.flags = Notification.FLAG_AUTO_CANCEL;
			service.notificationManager.notify(18,
					service.notification);
			service.stopSelf();
			break;
		case 4:
			Toast.makeText(service, "下载失败，请检查网络", Toast.LENGTH_SHORT).show();
			service.notification.contentView.setTextViewText(
					R.id.update_bprocess, "请检查网络，下载失败，点击重试");

			service.notification.contentIntent = PendingIntent.getService(
					service, 0, service.lastIntent, PendingIntent.FLAG_ONE_SHOT);
			service.notification.flags = Notification.FLAG_AUTO_CANCEL;
			service.notificationManager.notify(18, service.notification);
			service.stopSelf();
			break;
		}
	}
}
