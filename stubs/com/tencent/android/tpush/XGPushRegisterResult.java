// Stand-in for the Tencent XG push SDK's registration result.
package com.tencent.android.tpush;

/**
 * Keeps only the token, while the real result also carries account and device details.
 */
public class XGPushRegisterResult {
    private final String token;

    public XGPushRegisterResult(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
