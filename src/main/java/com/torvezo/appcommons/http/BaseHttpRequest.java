/*
 * Turns name-value pairs into GET or POST requests flagged for retry, and leaves sending to
 * subclasses through execute, which can call executeWithRetry. That helper sends through the
 * shared DefaultHttpClient and reads the body as UTF-8. It rejects any status but 200 with a
 * ServiceException and gives the body to the JSON parser.
 */
package com.torvezo.appcommons.http;

import android.content.Context;

import com.torvezo.android.lib.util.commons.BaseResult;
import com.torvezo.android.lib.util.commons.ServiceException;
import com.torvezo.android.lib.util.http.HttpEntityUtils;
import com.torvezo.android.lib.util.http.HttpRetryHelper;
import com.torvezo.appcommons.exception.AppException;
import com.torvezo.appcommons.jsonparse.JsonParseUtils;
import com.torvezo.appcommons.jsonparse.JsonParser;

import java.io.IOException;
import java.util.Arrays;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Builds the app's requests and turns their answers into parsed results.
 */
public abstract class BaseHttpRequest {
    private final DefaultHttpClient httpClient;

    public BaseHttpRequest(DefaultHttpClient httpClient, Context context) {
        this.httpClient = httpClient;
    }

    /**
     * A GET with the parameters in its query string; it may be retried.
     */
    public static HttpRequestBase createGet(String url, NameValuePair... params) {
        // Names and values are URL-encoded as UTF-8 and joined with '&'. For example,
        // createGet("/p", q="a b") gives "/p?q=a+b"; with no parameters the query is empty and the
        // url is used unchanged.
        String query = URLEncodedUtils.format(Arrays.asList(params), "UTF-8");
        HttpGet get = new HttpGet(query.length() == 0 ? url : url + "?" + query);
        get.getParams().setBooleanParameter("com.torvezo.has-retry", true);
        return get;
    }

    /**
     * A POST with the parameters form-encoded in its body; it may be retried.
     */
    public static HttpRequestBase createPost(String url, NameValuePair... params) throws IOException {
        HttpPost post = new HttpPost(url);
        // UrlEncodedFormEntity can throw UnsupportedEncodingException, which is an IOException, so
        // createPost declares IOException.
        post.setEntity(new UrlEncodedFormEntity(Arrays.asList(params), "UTF-8"));
        post.getParams().setBooleanParameter("com.torvezo.has-retry", true);
        return post;
    }

    public abstract BaseResult execute(HttpRequestBase request, JsonParser<? extends BaseResult> parser)
            throws AppException, ServiceException, IOException;

    /**
     * Sends the request (retried by HttpRetryHelper when it allows it) and parses a 200 answer.
     */
    protected BaseResult executeWithRetry(HttpRequestBase request, JsonParser<? extends BaseResult> parser)
            throws AppException, ServiceException, IOException {
        // The retry helper returns an array whose first element is the response, and the cast
        // depends on that.
        HttpResponse response = (HttpResponse) HttpRetryHelper.executeWithRetry(httpClient, request)[0];
        // The body is read before the status is checked, so even a non-200 answer's body is read
        // and then dropped.
        String body = HttpEntityUtils.readString(response.getEntity(), "UTF-8");
        int status = response.getStatusLine().getStatusCode();
        // Only 200 is accepted; any other code, including other 2xx codes, ends in a
        // ServiceException such as "HTTP 404".
        if (status != HttpStatus.SC_OK) {
            throw new ServiceException("HTTP " + status);
        }
        return JsonParseUtils.parseOrThrow(parser, body);
    }
}
