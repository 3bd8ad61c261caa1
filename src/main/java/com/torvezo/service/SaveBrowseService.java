/*
 * Queues browse and collect saves. The static helpers put an ItemBean under one of two keys and
 * start the service. onHandleIntent then hands the whole extras bundle to SaveBrowseHandler, which
 * picks the table by key.
 */
package com.torvezo.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.torvezo.model.ItemBean;

public class SaveBrowseService extends IntentService {
	
	/**
	 * Created with the service, so its messages run on the thread that constructs the service
	 * rather than on the IntentService worker.
	 */
	private Handler handler = new SaveBrowseHandler(this);
	
	public SaveBrowseService() {
		super("SendlogService");
	}
	
	public static void saveBrowse(Context ctx, ItemBean itemBean) {
		Intent intent = new Intent(ctx,SaveBrowseService.class);
		intent.putExtra("INDEX_ITEM_BEAN_KEY", itemBean);
		ctx.startService(intent);
	}
	
	public static void saveCollect(Context ctx, ItemBean itemBean) {
		Intent intent = new Intent(ctx,SaveBrowseService.class);
		intent.putExtra("COLLECT_ITEM_BEAN_KEY", itemBean);
		ctx.startService(intent);
	}
	
	public void onCreate() {
		super.onCreate();
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		Message msg = handler.obtainMessage();
		msg.setData(intent.getExtras());
		handler.sendMessage(msg);
	}
}
