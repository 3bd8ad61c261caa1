/*
 * Handles the broadcast sent when a push notification is tapped. It rebuilds a target intent from
 * the extras through PushNotifications.createDistributeIntent, or falls back to the main-screen
 * intent. It then starts a service or an activity depending on the intent's action. An intent with
 * no action goes through LaunchActivity, as its "intent" extra, when LaunchActivity is not active.
 */
package com.torvezo.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.torvezo.activity.LaunchActivity;

import java.util.Random;

public class DistributeReceiver extends BroadcastReceiver {

	private static final Random random = new Random(System.currentTimeMillis());

	@Override
	public void onReceive(Context context, Intent pushIntent) {
		if (pushIntent != null) {
			// A missing extra gives -1, which createDistributeIntent maps to null, so the main
			// intent is used.
			int pushsource = pushIntent.getIntExtra("pushsource", -1);// 获取对应的类型
			pushIntent.getStringExtra("id");
			String content = pushIntent.getStringExtra("content");
			String title = pushIntent.getStringExtra("title");

			// 构造意图
			Intent  intent = PushNotifications.createDistributeIntent(
					context.getApplicationContext(), pushsource, title, content);
			if (intent == null){
				intent = PushNotifications.createMainIntent(context);
			}
			// Neither the fallback main intent nor sources 0 and 1 set an action, so they reach
			// the LaunchActivity check; only source 2 carries ACTION_DOWNLOAD_APK.
			if (Intent.ACTION_MAIN.equals(intent.getAction())) {
				context.startActivity(intent);
			}else if ("ACTION_DOWNLOAD_APK".equals(intent.getAction())) {
				context.startService(intent);
			}else if (Intent.ACTION_VIEW.equals(intent.getAction())){
				context.startActivity(intent);
			}else if(!LaunchActivity.isActive){
				Intent launchIntent = new Intent(context, LaunchActivity.class);
				launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_CLEAR_TOP
						| Intent.FLAG_ACTIVITY_SINGLE_TOP);
				launchIntent.putExtra("is_notify_distribute", true);
				launchIntent.putExtra("random_num", String.valueOf(random.nextInt()));
				launchIntent.putExtra("intent", intent);
				context.startActivity(launchIntent);
			}else {
				context.startActivity(intent);
			}
		}
	}
}
