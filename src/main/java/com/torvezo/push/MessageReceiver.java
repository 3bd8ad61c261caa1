/*
 * Receives the push SDK's callbacks. onTextMessage passes the message content, expected to be
 * JSON, to PushNotifications.showNotification, which posts a notification whose tap reaches
 * DistributeReceiver. The other callbacks null-check their arguments and compose a status text
 * from the error code, compared against XGPushBaseReceiver.SUCCESS, and from the tag or result.
 */
package com.torvezo.push;

import android.content.Context;

import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushRegisterResult;
import com.tencent.android.tpush.XGPushShowedResult;
import com.tencent.android.tpush.XGPushTextMessage;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageReceiver extends XGPushBaseReceiver {
    @Override
    public void onDeleteTagResult(Context context, int errorCode,
                                  String tagName) {
        if (context != null) {
            String text = "";
            // Any code other than SUCCESS is written into the failure text.
            if (errorCode == XGPushBaseReceiver.SUCCESS) {
                text = "\"" + tagName + "\"删除成功";
            } else {
                text = "\"" + tagName + "\"删除失败,错误码：" + errorCode;
            }
        }
    }
    @Override
    public void onNotifactionClickedResult(Context context, XGPushClickedResult clickedResult) {
        if ((context == null) || (clickedResult == null)) {
            return;
        }
        String text = "";
        // The text tells a clicked notification from a dismissed one; any other action type leaves
        // it empty.
        if (clickedResult.getActionType() == XGPushClickedResult.NOTIFACTION_CLICKED_TYPE) {
            text = "通知被打开 :" + clickedResult;
        } else if (clickedResult.getActionType() == XGPushClickedResult.NOTIFACTION_DELETED_TYPE) {
            text = "通知被清除 :" + clickedResult;
        }
        String customContent = clickedResult.getCustomContent();
        // Custom content is parsed only when it is non-empty; invalid JSON is caught and printed,
        // and a null or missing "key" entry is skipped by isNull.
        if ((customContent != null) && (customContent.length() != 0)) {
            try {
                JSONObject obj = new JSONObject(customContent);
                if (!obj.isNull("key")) {
                    String value = obj.getString("key");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
    @Override
    public void onNotifactionShowedResult(Context context, XGPushShowedResult notifiShowedRlt) {
        if ((context == null) || (notifiShowedRlt == null)) {
            return;
        }
        String text = "您有1条新消息, " + "通知被展示 ， " + notifiShowedRlt.toString();
    }
    @Override
    public void onRegisterResult(Context context, int errorCode,
                                 XGPushRegisterResult message) {
        if (context == null || message == null) {
            return;
        }
        String text = "";
        if (errorCode == XGPushBaseReceiver.SUCCESS) {
            text = message + "注册成功";
            // The device token is read only after a successful registration.
            message.getToken();
        } else {
            text = message + "注册失败，错误码：" + errorCode;
        }
    }
    @Override
    public void onSetTagResult(Context context, final int errorCode,
                               String tagName) {
        if (context == null) {
            return;
        }
        String text = "";
        if (errorCode == XGPushBaseReceiver.SUCCESS) {
            text = "\"" + tagName + "\"设置成功";
        } else {
            text = "\"" + tagName + "\"设置失败,错误码：" + errorCode;
        }
    }
    @Override
    public void onTextMessage(Context context, XGPushTextMessage message) {
        // The content must be a JSON object with "title" and "url"; otherwise showNotification
        // returns without posting anything, and a declared JSONException is dropped here.
        String action = message.getContent();
        try{
            PushNotifications.showNotification(context, action);
        }catch(JSONException e){
        }
    }
    @Override
    public void onUnregisterResult(Context context, int errorCode) {
        if (context == null) {
            return;
        }
        String text = "";
        // Only a failure produces text; on success it stays empty.
        if (errorCode != XGPushBaseReceiver.SUCCESS) {
            text = "反注册失败" + errorCode;
        }
    }

}
