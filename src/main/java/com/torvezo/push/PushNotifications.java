/*
 * Builds the intents and notifications for push messages. showNotification parses a JSON payload
 * and posts a notification; tapping it broadcasts the parsed source, id, content and title to
 * DistributeReceiver. That receiver calls createDistributeIntent, which maps the source to
 * DetailActivity, LoadFragmentActivity or the APK download service. createMainIntent is used when
 * the source is unknown. setTaskFlags adds NEW_TASK and CLEAR_TOP so the intents can be started
 * from a non-activity context.
 */
package com.torvezo.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.torvezo.R;
import com.torvezo.model.ItemBean;
import com.torvezo.activity.DetailActivity;
import com.torvezo.activity.LoadFragmentActivity;
import com.torvezo.activity.MainActivity;
import com.torvezo.service.UpgradeApkService;

import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class PushNotifications {


    /**
     * Seeded from the clock; supplies a request code for each notification.
     */
    private static final Random random = new Random(System.currentTimeMillis());

    public static Intent createMainIntent(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        // setTaskFlags then adds NEW_TASK, which starting an activity from a receiver context
        // requires.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        setTaskFlags(intent);
        return intent;
    }

    /**
     * 跳转到页面或启动apk下载服务
     */
    public static Intent createDistributeIntent(Context context, int pushsource, String title, String content) {
        Intent result = new Intent();
        switch (pushsource) {
            case 0:
                // 商品详情
                result.setClass(context, DetailActivity.class);
                ItemBean ib = new ItemBean();
                // The pushed content string travels as the item's category.
                ib.setCategory(content);
                result.putExtra("INDEX_ITEM_BEAN_KEY", ib);
                break;
            case 1:
                //首页广告
                result.setClass(context, LoadFragmentActivity.class);
                result.putExtra("PUSH_URL", content);
                result.putExtra("PUSH_TITLE", title);
                // The content is passed as PUSH_URL, together with a fixed load type of 5.
                result.putExtra("LOAD_FRAGNENT_TYPE", 5);
                break;
            case 2:
                //apk更新
                result.setAction("ACTION_DOWNLOAD_APK");
                result.setClass(context, UpgradeApkService.class);
                result.putExtra("work_style", 2);
                result.putExtra("apk_down_path",content);
                break;

            default:
                // No screen for this source: the receiver opens the main screen instead.
                result = null;
                break;
        }
        // setTaskFlags skips a null intent, so the default case returns null unchanged.
        setTaskFlags(result);
        return result;
    }

    private static void setTaskFlags(Intent intent) {
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
    }

    public static void showNotification(Context context, String message)
            throws JSONException {
        PushMessage pm = null;
        try {
            pm = new PushMessage();
            JSONObject jsonObject = new JSONObject(message);
            // title and url are required: getString throws when either is missing, the catch
            // returns, and no notification is posted.
            pm.title = jsonObject.getString("title");
            // Source 1 applies unless the payload gives its own pushsource.
            pm.pushSource = 1;//默认: 广告页面
            pm.content = jsonObject.getString("url");
            if (jsonObject.has("pushsource")) {
                pm.pushSource = jsonObject.getInt("pushsource");
            }
            if (jsonObject.has("id")) {
                pm.id = jsonObject.getString("id");
            }
            if (jsonObject.has("description")) {
                pm.description = jsonObject.getString("description");
            }
        } catch (Exception e) {
            return;
        }
        // The fallback title is only shown in the notification; the intent below still carries
        // pm.title, which may be null.
        String title = TextUtils.isEmpty(pm.title)?"口袋淘":pm.title;
        // A random request code gives each notification its own PendingIntent, so
        // FLAG_UPDATE_CURRENT does not overwrite the extras of an earlier notification's
        // PendingIntent.
        int requestCode = random.nextInt();
        Intent intent = new Intent(context, DistributeReceiver.class);
        intent.putExtra("pushsource", pm.pushSource);
        intent.putExtra("id", pm.id);
        intent.putExtra("content", pm.content);
        intent.putExtra("title", pm.title);
        PendingIntent pi = PendingIntent.getBroadcast(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        Notification notification = new Notification.Builder(context)
                .setSmallIcon(R.drawable.icon)
                .setTicker(pm.description)
                .setDefaults(Notification.DEFAULT_LIGHTS)
                .setContentTitle(title)
                .setContentText(pm.description)
                .setContentIntent(pi)
                .build();
        // AUTO_CANCEL removes the notification once it is tapped.
        notification.flags |= Notification.FLAG_SHOW_LIGHTS
                | Notification.FLAG_AUTO_CANCEL;
        NotificationManager nm = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // The id depends only on the source, so a new message from the same source replaces the
        // previous one: source 1 gives id 31, source 2 gives 62.
        nm.notify(pm.pushSource * 31, notification);//唯一的
    }

    private static final class PushMessage {

        public int badge;
        public String content;
        public String description;
        public int pushSource;
        public String title;
        public String id;

        /**
         * Summarises the message fields, apart from title, in one bracketed line.
         */
        @Override
        public final String toString() {
            StringBuilder sb = new StringBuilder();
            sb.append("APS [");
            sb.append("description=").append(description);
            sb.append(", badge=").append(badge);
            sb.append(", pushsource=").append(pushSource);
            sb.append(", id=").append(id);
            sb.append(", content=").append(content);
            sb.append("]");
            return sb.toString();
        }
    }
}
