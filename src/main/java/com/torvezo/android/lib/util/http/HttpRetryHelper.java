/*
 * Runs HttpClient requests with a per-request proxy and at most one retry. setProxy maps an APN
 * name to a static proxy code, and applyProxy reads that code before every attempt to set or clear
 * the request's default proxy, so setProxy has to run before execute for a proxy to apply.
 * executeWithRetry loops over HttpClient.execute and decides after the first attempt whether to
 * try again from the exception type, the response content type or the status code. An IOException
 * from the final attempt aborts the request and is rethrown. The proxy name, proxy code and last
 * connectivity result are static and shared by every caller.
 */
package com.torvezo.android.lib.util.http;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.text.TextUtils;

import java.io.IOException;
import java.net.SocketException;

import org.apache.http.Header;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NoHttpResponseException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.params.ConnRoutePNames;

import com.torvezo.android.lib.util.commons.ServiceException;

/**
 * Helpers around {@link HttpClient#execute} that apply the APN proxy
 * and retry once on network errors.
 */
public final class HttpRetryHelper {

    /**
     * Code set by setProxy: 0 means no proxy, and four nonzero codes make applyProxy install the
     * system proxy.
     */
    private static int proxyType = 0;

    /**
     * Name exactly as passed to setProxy, kept even when it maps to code 0.
     */
    private static String proxyName;

    /**
     * Result of the most recent isNetworkAvailable call, which is also that call's return value.
     */
    private static boolean sNetworkConnected = false;

    /**
     * 获取设置的代理类型。
     * 
     * @return 返回设置的代理类型，为以次可供返回的常量值：0 : 表示为空，此次请求该设置不适用代理
     */
    public static int getProxyType() {
        return proxyType;
    }

    /**
     * 设置使用的http代理类型。
     * 
     * @param pProxyName 代理名称。
     */
    public static void setProxy(final String pProxyName) {
        // pProxyName can be null
        proxyName = pProxyName;
        // Matching is case-insensitive: "UNIWAP" lowercases to a match and gives 0x03, while an
        // unknown name gives 0 but is still stored in proxyName.
        int newProxy = 0;
        if (pProxyName != null && pProxyName.length() != 0) {
            String proxyNameLowerCase = pProxyName.toLowerCase();
            if ("cmwap".equals(proxyNameLowerCase)) {
                newProxy = 0x01;
            } else if ("uniwap".equals(proxyNameLowerCase)) {
                newProxy = 0x03;
            } else if ("ctwap".equals(proxyNameLowerCase)) {
                newProxy = 0x05;
            } else if ("3gwap".equals(proxyNameLowerCase)) {
                newProxy = 0x07;
            } else {
                newProxy = 0x00;
            }
            if (proxyType != newProxy) {
                proxyType = newProxy;
            }
        } else {
            // A null or empty name also clears the code.
            proxyType = 0;
        }
    }

    /**
     * 依据当前代理名设置临时的代理参数。
     * 
     * @param httpRequestBase httpclient参数对象。
     */
    public static void applyProxy(final HttpRequestBase httpRequestBase) {
        switch (proxyType) {
            case 0x01:
            case 0x03:
            case 0x05:
            case 0x07:
                String proxyHost = Proxy.getDefaultHost();
                int proxyPort = Proxy.getDefaultPort();
                // The system proxy is applied only when both host and port are set; otherwise the
                // request params are left as they were.
                if (!TextUtils.isEmpty(proxyHost) && proxyPort != -1) {
                    HttpHost proxy = new HttpHost(proxyHost, proxyPort);
                    httpRequestBase.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);
                }
                break;
            default:
                // Code 0 removes any proxy that an earlier attempt set on this request.
                httpRequestBase.getParams().removeParameter(ConnRoutePNames.DEFAULT_PROXY);
                break;
        }
    }

    /**
     * Check whether ConnectivityManager indicate connected.
     * @param context
     * @return true if ConnectivityManager indicate connected
     */
    public static boolean isNetworkAvailable(final Context context) {
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network counts as not connected.
        NetworkInfo info = connectivity.getActiveNetworkInfo();
        if (info != null) {
            if (info.isConnected()) {
                sNetworkConnected = true;
            } else {
                sNetworkConnected = false;
            }
        } else {
            sNetworkConnected = false;
        }
        return sNetworkConnected;
    }

    /**
     * 组合后的execute。
     * @param pHttpClient httpclient。
     * @param pHttpRequestBase httpRequestBase。
     * @return Object[]对象。
     * @throws ServiceException
     * @throws IOException io exception.
     */
    public static Object[] execute(final HttpClient pHttpClient, final HttpRequestBase pHttpRequestBase)
            throws ServiceException, IOException {
        // Index 0 of the returned array holds the response; index 1 is always null.
        return executeWithRetry(pHttpClient, pHttpRequestBase);
    }

    public static String getProxyName() {
        return proxyName;
    }

    /**
     * Retries happen only when the request params hold "com.torvezo.has-retry" as true; otherwise
     * the loop runs once.
     */
    public static Object[] executeWithRetry(final HttpClient pHttpClient, final HttpRequestBase pHttpRequestBase)
            throws IOException {
        // Retrying is only allowed when the request asks for it
        boolean hasRetry = pHttpRequestBase.getParams().getBooleanParameter("com.torvezo.has-retry", false);
        // Number of the current attempt, at most two attempts are made
        int count = 1;

        HttpResponse response = null;
        // Result of the last attempt: null on success, else the exception it caught, which decides
        // whether the method throws.
        Exception exception;

        while (true) {
            Exception executeException;
            try {
                applyProxy(pHttpRequestBase);
                // Expired pooled connections are closed before every attempt, so a stale one is
                // not picked for the request.
                pHttpClient.getConnectionManager().closeExpiredConnections();
                response = pHttpClient.execute(pHttpRequestBase);
                executeException = null;

            } catch (final Exception e) {
                executeException = e;
            }

            boolean shouldRetry;
            // Only the first attempt (count 1) can be followed by a retry.
            if (count < 2) {
                shouldRetry = true;
                try {
                    // Null pointer, no-response, connect-timeout and socket errors are retried;
                    // any other exception ends the loop.
                    if ((executeException instanceof NullPointerException)
                            || (executeException instanceof NoHttpResponseException)
                            || (executeException instanceof ConnectTimeoutException)
                            || (executeException instanceof SocketException)) {
                        shouldRetry = true;
                    } else if (executeException == null) {
                        // A response with a null entity throws here and is caught below, and
                        // shouldRetry stays true.
                        Header contentType = response.getEntity().getContentType();
                        String contentTypeValue;
                        // indexOf must be above 0, so "text/vnd.wap.wml" triggers a retry but a
                        // value that starts with "vnd.wap.wml" does not.
                        if (contentType != null && (contentTypeValue = contentType.getValue()) != null
                                && contentTypeValue.indexOf("vnd.wap.wml") > 0) {
                            shouldRetry = true;
                        } else {
                            // Other responses are retried only for status 307 or 502; a 200 or a
                            // 404 is returned as it is.
                            switch (response.getStatusLine().getStatusCode()) {
                                case HttpStatus.SC_TEMPORARY_REDIRECT:
                                case HttpStatus.SC_BAD_GATEWAY:
                                    shouldRetry = true;
                                    break;
                                default:
                                    shouldRetry = false;
                                    break;
                            }
                        }
                    } else {
                        shouldRetry = false;
                    }
                    exception = executeException;
                } catch (NullPointerException e) {
                    // The response has no entity or status line, retry
                    exception = e;
                }
            } else {
                shouldRetry = false;
                exception = executeException;
            }

            if (!hasRetry || !shouldRetry) {
                // 不再重试，跳出循环。
                break;
            }
            // The response is null when the first attempt threw before any response arrived.
            if (null != response && null != response.getEntity()) {
                // Consume content only if retry, so the connection is released
                try {
                    response.getEntity().consumeContent();
                } catch (final Exception e) {
                    // Eat exception
                }
            }
            try {
                // The pause before the second attempt is 200 ms. An interrupt is kept for the
                // caller and ends the loop without the retry.
                Thread.sleep(200);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                break;
            }
            // Count 2 sends the next pass to the else branch, so no more than two attempts are
            // made.
            ++count;
        }

        // Only IOException failures are rethrown; any other caught exception, such as a
        // NullPointerException, leads to the return below with the last assigned response, which
        // may be null.
        if (exception != null && exception instanceof IOException) {
            // The request failed, abort it and rethrow the exception
            pHttpRequestBase.abort();
            throw (IOException)exception;
        }

        // After a failed first attempt and a successful retry, the second response is the one
        // returned.
        return new Object[]{response, null};
    }
}
