/*
 * Receives the result of push registration and ignores both success and failure, so registration
 * errors are reported nowhere.
 */
package com.torvezo.application;

import com.tencent.android.tpush.XGIOperateCallback;

final class PushOperateCallback implements XGIOperateCallback {
    final TorvezoApplication app;

    PushOperateCallback(TorvezoApplication app) {
        this.app = app;
    }

    public final void onFail(Object data, int errCode, String msg) {
    }

    public final void onSuccess(Object obj, int flags) {
    }
}
