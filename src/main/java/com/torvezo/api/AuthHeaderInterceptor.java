/*
 * Adds a fixed set of identifying headers to each outgoing request. Most values are read from the
 * owning AuthApiClient's fields at send time; the OS release is computed here on each call.
 */
package com.torvezo.api;

import android.os.Build;
import android.text.TextUtils;

import java.io.IOException;
import java.net.URLEncoder;

import org.apache.http.HttpException;
import org.apache.http.HttpRequest;
import org.apache.http.HttpRequestInterceptor;
import org.apache.http.protocol.HttpContext;

final class AuthHeaderInterceptor implements HttpRequestInterceptor {
    final AuthApiClient owner;

    AuthHeaderInterceptor(AuthApiClient apiClient) {
        this.owner = apiClient;
    }

    public final void process(HttpRequest request, HttpContext context) throws HttpException, IOException {
        String sysVersion = Build.VERSION.RELEASE;
        // addHeader appends rather than replaces, so a request that already carries one of these
        // names ends up with two.
        request.addHeader("Accept-Encoding", "gzip,deflate");
        request.addHeader("imei", this.owner.imei);
        request.addHeader("productorid", this.owner.productId);
        request.addHeader("ua", this.owner.userAgent);
        request.addHeader("platform", "android");
        request.addHeader("version", this.owner.version);
        // Encoded on every request; e.g. release "4.4.2" has no reserved characters and passes
        // through unchanged.
        String encodedVersion = URLEncoder.encode(sysVersion, "utf-8");
        if (TextUtils.isEmpty(encodedVersion)) {
            encodedVersion = "";
        }
        request.addHeader("osv", encodedVersion);
        request.addHeader("channelid", this.owner.channelId);
        request.addHeader("apn", this.owner.apn);
        request.addHeader("uid", this.owner.uid);
        request.addHeader("brand", this.owner.brand);
        request.addHeader("m", this.owner.mobileNumber);
    }
}
