// Stand-in for the Tencent XG push SDK's XGPushManager: registration succeeds at once, locally.
package com.tencent.android.tpush;

import android.content.Context;

public class XGPushManager {
    public static void registerPush(Context context, XGIOperateCallback callback) {
        // Calls onSuccess at once with a token derived from the package name, unlike the real SDK,
        // which registers with the push server and reports later.
        callback.onSuccess("token-" + Integer.toHexString(context.getPackageName().hashCode()), 0);
    }
}
