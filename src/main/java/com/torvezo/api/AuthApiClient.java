/*
 * Supplies the request executor behind ApiClient. On construction it reads device and app details
 * once into package-level fields, then attaches an AuthHeaderInterceptor to the given HttpClient.
 * That interceptor copies those fields into headers on every request sent through the client. All
 * calls go through the retry path of BaseHttpRequest.
 */
package com.torvezo.api;

import android.content.Context;
import android.os.Build;

import com.torvezo.android.lib.util.commons.AppInfo;
import com.torvezo.android.lib.util.commons.BaseResult;
import com.torvezo.android.lib.util.commons.CommonUtil;
import com.torvezo.android.lib.util.commons.ServiceException;
import com.torvezo.android.lib.util.device.VersionHelper;
import com.torvezo.android.lib.util.http.NetworkUtil;
import com.torvezo.appcommons.exception.AppException;
import com.torvezo.appcommons.http.BaseHttpRequest;
import com.torvezo.appcommons.jsonparse.JsonParser;

import java.io.IOException;
import java.net.URLEncoder;

import org.apache.http.HttpRequestInterceptor;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.impl.client.DefaultHttpClient;

public final class AuthApiClient extends BaseHttpRequest {
    /**
     * Package-private because AuthHeaderInterceptor reads these on every request; this constructor
     * sets them only once.
     */
    String apn;
    String brand;
    String channelId;
    private final Context context;
    private HttpRequestInterceptor headerInterceptor = new AuthHeaderInterceptor(this);
    String imei;
    String mobileNumber;
    String productId;
    String uid;
    String userAgent;
    String version;

    public AuthApiClient(DefaultHttpClient httpClient, Context context) {
        super(httpClient, context);
        this.context = context;
        // Each lookup is guarded on its own; a throwing source leaves "-1" so the header still has
        // a value.
        try {
            this.imei = VersionHelper.getImei(context);
        } catch (Exception e) {
            this.imei = "-1";
        }
        try {
            this.mobileNumber = VersionHelper.getMobileNumber(context);
        } catch (Exception e) {
            this.mobileNumber = "-1";
        }
        try {
            this.channelId = CommonUtil.nullToEmpty(AppInfo.channel);
        } catch (Exception e) {
            this.channelId = "-1";
        }
        try {
            this.version = CommonUtil.nullToEmpty(AppInfo.versionName);
        } catch (Exception e) {
            this.version = "-1";
        }
        try {
            this.userAgent = CommonUtil.nullToEmpty(Build.MODEL);
        } catch (Exception e) {
            this.userAgent = "-1";
        }
        try {
            this.brand = CommonUtil.nullToEmpty(Build.BRAND);
        } catch (Exception e) {
            this.brand = "-1";
        }
        // The APN is URL-encoded before it is stored; on failure it falls back to an empty string
        // rather than the "-1" used by the others.
        try {
            this.apn = CommonUtil.nullToEmpty(URLEncoder.encode(CommonUtil.nullToEmpty(NetworkUtil.getApn(context)), "utf-8"));
        } catch (Exception e) {
            this.apn = "";
        }
        // Only Errors are caught here, so an exception from this call would still leave the
        // constructor.
        try {
            httpClient.addRequestInterceptor(this.headerInterceptor);
        } catch (Error error) {
        }
    }

    /**
     * Every call, whatever the endpoint, goes through executeWithRetry.
     */
    @Override
    public final BaseResult execute(HttpRequestBase request, JsonParser<? extends BaseResult> jsonParser) throws AppException, ServiceException, IOException {
        return executeWithRetry(request, jsonParser);
    }
}
