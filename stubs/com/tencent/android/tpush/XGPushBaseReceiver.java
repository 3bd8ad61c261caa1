// Stand-in for the Tencent XG push SDK's base receiver. It turns the stand-in's broadcasts into the
// callbacks: PUSH_MESSAGE (extras "content", "title") -> onTextMessage; FEEDBACK (extra "type":
// register, unregister, settag, deletetag, clicked or showed, with "errCode", "token", "tag",
// "actionType", "customContent") -> the matching result callback.
package com.tencent.android.tpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Passes each broadcast it receives to one abstract callback, chosen by the action and, for
 * feedback, by the type extra; any other action or type is dropped silently. A missing errCode
 * counts as SUCCESS (0), and a click without actionType gets NOTIFACTION_CLICKED_TYPE.
 */
public abstract class XGPushBaseReceiver extends BroadcastReceiver {
    public static final int SUCCESS = 0;
    private static final String ACTION_PUSH_MESSAGE = "com.tencent.android.tpush.action.PUSH_MESSAGE";
    private static final String ACTION_FEEDBACK = "com.tencent.android.tpush.action.FEEDBACK";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (ACTION_PUSH_MESSAGE.equals(intent.getAction())) {
            onTextMessage(context, new XGPushTextMessage(intent.getStringExtra("content"), intent.getStringExtra("title")));
        } else if (ACTION_FEEDBACK.equals(intent.getAction())) {
            String type = intent.getStringExtra("type");
            int errCode = intent.getIntExtra("errCode", SUCCESS);
            String tag = intent.getStringExtra("tag");
            if ("register".equals(type)) {
                onRegisterResult(context, errCode, new XGPushRegisterResult(intent.getStringExtra("token")));
            } else if ("unregister".equals(type)) {
                onUnregisterResult(context, errCode);
            } else if ("settag".equals(type)) {
                onSetTagResult(context, errCode, tag);
            } else if ("deletetag".equals(type)) {
                onDeleteTagResult(context, errCode, tag);
            } else if ("clicked".equals(type)) {
                onNotifactionClickedResult(context, new XGPushClickedResult(
                        intent.getIntExtra("actionType", XGPushClickedResult.NOTIFACTION_CLICKED_TYPE),
                        intent.getStringExtra("customContent")));
            } else if ("showed".equals(type)) {
                onNotifactionShowedResult(context, new XGPushShowedResult());
            }
        }
    }

    public abstract void onDeleteTagResult(Context context, int errorCode, String tagName);

    public abstract void onNotifactionClickedResult(Context context, XGPushClickedResult result);

    public abstract void onNotifactionShowedResult(Context context, XGPushShowedResult result);

    public abstract void onRegisterResult(Context context, int errorCode, XGPushRegisterResult result);

    public abstract void onSetTagResult(Context context, int errorCode, String tagName);

    public abstract void onTextMessage(Context context, XGPushTextMessage message);

    public abstract void onUnregisterResult(Context context, int errorCode);
}
