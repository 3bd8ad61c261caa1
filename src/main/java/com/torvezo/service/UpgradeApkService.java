/*
 * Runs app update work as a started service, in a mode chosen by the work_style extra. Mode 1 asks
 * the API for the latest version in ApkCheckTask and, when an update should be offered, broadcasts
 * UPDATE_DIALOG_SHOW. Mode 2 downloads the APK at apk_down_path into ApkDirectory through
 * DownloadCache. Download results reach UpgradeHandler as messages 10, 11, 9, 8 and 4, which
 * update or cancel notification 18 and stop the service. While either task runs, new requests are
 * refused with a toast.
 */
package com.torvezo.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.StatFs;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.torvezo.R;
import com.torvezo.android.lib.util.commons.AppInfo;
import com.torvezo.android.lib.util.commons.AsyncTaskUtils;
import com.torvezo.android.lib.util.commons.ServiceException;
import com.torvezo.application.TorvezoApplication;
import com.torvezo.model.ShopInfo;

import java.io.File;
import java.io.IOException;
import java.net.SocketException;
import java.net.SocketTimeoutException;

public class UpgradeApkService extends Service {

    private boolean showToast=true;
    private boolean forceCheck =false;
	private String channel;
	private String versionName;
	/**
	 * Last accepted start intent, re-sent by the retry PendingIntent that UpgradeHandler attaches
	 * on failure.
	 */
	Intent lastIntent;
	private ApkCheckTask checkTask;
	private ApkDownloadTask downloadTask;
	/**
	 * Download URL of the current download; UpgradeHandler derives the installed file's local path
	 * from it.
	 */
	String apkPath;
	/**
	 * Inflated only to supply the progress maximum of 100 that UpgradeHandler passes to the
	 * notification.
	 */
	ProgressBar progressBar;
	NotificationManager notificationManager;
	Notification notification;

	/**
	 * Starts a version check; checkUpdate becomes forceCheck, so true offers an update even if
	 * that version was offered before.
	 */
	public static void startCheck(Context context, boolean showToast,
			boolean checkUpdate) {
		Intent intent = new Intent(context, UpgradeApkService.class);
		intent.putExtra("flag", checkUpdate);
		intent.putExtra("work_style", 1);
		intent.putExtra("show_toast", showToast);
		context.startService(intent);
	}

	/**
	 * A task that is PENDING or RUNNING counts as running; only null or FINISHED frees the service
	 * for new work.
	 */
	private static boolean isRunning(AsyncTask asyncTask) {
		return (asyncTask != null)
				&& (asyncTask.getStatus() != AsyncTask.Status.FINISHED);
	}

	public IBinder onBind(Intent intent) {
		return null;
	}

	public void onCreate() {
		super.onCreate();

		this.channel = AppInfo.channel;
		this.versionName =AppInfo.versionName;

		View view = LayoutInflater.from(this).inflate(
				R.layout.menu_update_notification, null);
		this.progressBar = ((ProgressBar) view.findViewById(R.id.update_pb));
		this.progressBar.setMax(100);

		this.notification = new Notification(R.drawable.icon,
				"正在下载中...", System.currentTimeMillis());
		this.notification.contentView = new RemoteViews(getApplication()
				.getPackageName(), R.layout.menu_update_notification);
		this.notification.contentView.setTextViewText(R.id.update_tv,
				getResources().getString(R.string.app_name));
		this.notification.contentView.setImageViewResource(
				R.id.notifition_update_imageView, R.drawable.icon);
		this.notification.icon = R.drawable.icon;
		this.notificationManager = ((NotificationManager) getSystemService("notification"));
	}

	public int onStartCommand(Intent intent, int flags, int startId) {

		// Requests arriving while a task is busy are dropped, not queued, and lastIntent keeps the
		// earlier request.
		if (isRunning(this.checkTask)) {
			Toast.makeText(this, "检查中...,请稍等", Toast.LENGTH_SHORT)
					.show();
		} else if (isRunning(this.downloadTask)) {
			Toast.makeText(this, "正在下载中...,请稍等", Toast.LENGTH_SHORT)
					.show();
		} else {
			this.lastIntent = intent;
			// Any work_style other than 1 or 2 does nothing but replace lastIntent.
			int action = intent.getIntExtra("work_style", 0);
			boolean checkFlag = intent.getBooleanExtra("flag", true);
			String apkPath = "";
			DownloadCache downloadCache;
			switch (action) {
			case 1:
				this.showToast = intent.getBooleanExtra(
						"show_toast", true);
				this.forceCheck = checkFlag;
				AsyncTaskUtils.cancelTask(this.checkTask);
				this.checkTask = null;
				this.checkTask = new ApkCheckTask();
				this.checkTask.execute(new String[] { this.versionName,
						this.channel });
				if (this.showToast) {
					Toast.makeText(this, "检查中...,请稍等",
							Toast.LENGTH_SHORT).show();
				}
				break;
			case 2:
				apkPath = intent.getStringExtra("apk_down_path");
				this.apkPath = apkPath;
				downloadCache = DownloadCache.getInstance(ApkDirectory.apkDir);
				String fileName = DownloadCache.getFileName(Uri.parse(apkPath));
				File apkFile = downloadCache.getFile(fileName);
				// An APK already cached under the same file name skips the download and goes
				// straight to install via message 11.
				if (apkFile.exists()) {
					this.uiHandler.obtainMessage(11).sendToTarget();
				} else {
					// Tapping the in-progress notification re-sends this same intent; while the
					// download runs, that request only shows the busy toast.
					this.notification.contentIntent = PendingIntent
							.getService(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
					this.notification.flags = 0;
					this.notificationManager.notify(18,
							this.notification);
					AsyncTaskUtils.cancelTask(this.downloadTask);
					this.downloadTask = null;
					// Downloads need mounted external storage with at least 10 MB free; otherwise
					// message 8 carries the reason to the notification.
					if ("mounted".equals(Environment
							.getExternalStorageState())) {
						File sdcard = Environment
								.getExternalStorageDirectory();
						long sdcardsize = 0L;
						if ((sdcard == null) || (!sdcard.exists())) {
							if (sdcardsize < 10L) {
								this.uiHandler.obtainMessage(8,
										"Sdcard的容量不足10M,下载失败")
										.sendToTarget();
							} else {
								this.downloadTask = new ApkDownloadTask();
								this.downloadTask
										.execute(new String[] { apkPath });
							}
						} else {
							StatFs stat = new StatFs(sdcard.getPath());
							long blockSize = stat.getBlockSize();
							long availableBlocks = stat
									.getAvailableBlocks();
							// Free space in whole megabytes: 2560 blocks of 4096 bytes is 10485760
							// bytes, which gives 10 and passes, while 2559 blocks rounds down to 9
							// and fails.
							sdcardsize = availableBlocks * blockSize / 1024L
									/ 1024L;
							if (sdcardsize < 10L) {
								this.uiHandler.obtainMessage(8,
										"Sdcard的容量不足10M,下载失败")
										.sendToTarget();
							} else {
								this.downloadTask = new ApkDownloadTask();
								this.downloadTask
										.execute(new String[] { apkPath });
							}
						}
					} else {
						this.uiHandler.obtainMessage(8, "没有Sdcard,下载失败")
								.sendToTarget();
					}
				}
				break;
			}
		}
		return START_NOT_STICKY;
	}

	/**
	 * Built with the service, so messages posted from the download thread are handled on the
	 * thread that constructed the service.
	 */
	public Handler uiHandler = new UpgradeHandler(this);

	private final class ApkDownloadTask extends AsyncTask {
		private ApkDownloadTask() {
		}

		/**
		 * Progress and completion are left to DownloadCache, which receives uiHandler; any
		 * exception here becomes message 4, the network failure notification.
		 */
		private Void downloadApk(String... params) {
			String apkPath = params[0];
			try {
				DownloadCache downloadCache = DownloadCache
						.getInstance(ApkDirectory.apkDir);

				downloadCache.download(
						Uri.parse(apkPath), UpgradeApkService.this.uiHandler);
			} catch (Exception e) {
				Message msg = new Message();
				msg.what = 4;
				UpgradeApkService.this.uiHandler.sendMessage(msg);
			}
			return null;
		}

		protected final Object doInBackground(Object[] params) {
			return downloadApk((String[]) params);
		}
	}

	public final class ApkCheckTask extends
			AsyncTask {
		/**
		 * Set on the background thread and read in onPostExecute to choose between the result path
		 * and the failure toasts.
		 */
		private Exception error;

		private ShopInfo checkVersion(String... params) {

			ShopInfo shopInfo = null;

			try {
				// params[0] is the current version name and params[1] the channel, as passed by
				// onStartCommand; null is returned on failure.
				shopInfo = ((TorvezoApplication) UpgradeApkService.this.getApplication()).getApiClient().checkUpdate(params[0],params[1]);
			} catch (Exception e) {
				this.error = e;
			}
			return shopInfo;
		}

		protected final Object doInBackground(Object[] params) {
			return checkVersion((String[]) params);
		}

		/**
		 * Always ends with stopSelf, so a finished check stops the service whatever the outcome.
		 */
		protected final void onPostExecute(Object result) {
			ShopInfo shopInfo = (ShopInfo) result;
			if (this.error == null) {
				// A null result without an error is reported as a failed check, while an empty APK
				// path is reported as already being up to date.
				if (shopInfo != null) {
					if (!TextUtils.isEmpty(shopInfo.getApkPath())) {
						boolean isUpdate = true;
						// Unless the caller forces it or the server's force value is "1", each
						// version is offered only once. With saved "2.1", server "2.1" shows
						// nothing, while server "2.2" is saved and offered.
						if(!forceCheck&&!"1".equals(shopInfo.getForce())){
							String strVersion=getLastUpdateVersion(UpgradeApkService.this);
							String mVersion=shopInfo.getVersion();
							if(mVersion.equals(strVersion)){
						      isUpdate=false;
							}else{
								setLastUpdateVersion(UpgradeApkService.this, mVersion);
							}
						}
						if(isUpdate){
							UpdateNotificationShow(shopInfo);
						}
					} else if (UpgradeApkService.this.showToast) {
						Toast.makeText(UpgradeApkService.this,
								"当前版本已经是最新版本", Toast.LENGTH_SHORT).show();
					}
				} else if (UpgradeApkService.this.showToast) {
					Toast.makeText(UpgradeApkService.this,
							"检查更新失败，请检查网络", Toast.LENGTH_SHORT).show();
				}
			} else if (UpgradeApkService.this.showToast) {

				// All failure toasts share one text; a ServiceException with a message only shows
				// it for longer.
				if (((this.error instanceof SocketTimeoutException))
						|| ((this.error instanceof SocketException))
						|| ((this.error instanceof IOException))) {
					Toast.makeText(UpgradeApkService.this,
							"网络连接失败，请重试。", Toast.LENGTH_SHORT).show();
				} else if ((this.error instanceof ServiceException)) {
					String msg = error.getMessage();

					if (msg == null)
						Toast.makeText(UpgradeApkService.this,
								"网络连接失败，请重试。", Toast.LENGTH_SHORT).show();
					else {
						Toast.makeText(UpgradeApkService.this,
								"网络连接失败，请重试。", Toast.LENGTH_LONG)
								.show();
					}
				} else {
					Toast.makeText(UpgradeApkService.this,
							"网络连接失败，请重试。", Toast.LENGTH_SHORT).show();
				}
			}

			UpgradeApkService.this.stopSelf();
		}
	}
	/**
	 * 	版本更新提醒
	 * @param shopInfo
	 */
	private void UpdateNotificationShow(ShopInfo shopInfo){
		// Shows no UI itself; the broadcast carries the ShopInfo to whatever receiver displays the
		// update dialog.
		if (TextUtils.isEmpty(shopInfo.getApkPath())) {
			if (UpgradeApkService.this.showToast) {
				Toast.makeText(UpgradeApkService.this, "软件的下载地为空",
						Toast.LENGTH_LONG).show();
			}
		} else {
			Intent showDialog = new Intent("UPDATE_DIALOG_SHOW");
			showDialog.putExtra("UPDATE_DIALOG_SHOW_DATA", shopInfo);
			sendBroadcast(showDialog);
		}
	}
	private String getLastUpdateVersion(Context ctx) {
		SharedPreferences config = ctx.getSharedPreferences(
				"kou_dai", ctx.MODE_PRIVATE);
		// Empty when nothing was saved, so the first non-forced check offers the update unless the
		// server version is also empty.
		return config.getString("last_time_update_version", "");
	}
	/**
	 * 用来保存上次更新时最新版本的版本号
	 * @param ctx
	 * @param version 上次更新时最新版本的版本号
	 */
	private void setLastUpdateVersion(Context ctx, String version) {
		SharedPreferences config = ctx.getSharedPreferences(
				"kou_dai", ctx.MODE_PRIVATE);
		SharedPreferences.Editor editor = config.edit();
		editor.putString("last_time_update_version", version);
		editor.commit();
	}

}
