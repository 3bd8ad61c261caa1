/*
 * Wraps every backend call the app makes behind one method per endpoint. Each method builds a
 * small array of name/value pairs, turns it into a GET or POST through BaseHttpRequest, and runs
 * it through AuthApiClient with a parser chosen for that endpoint's reply. The result is cast to
 * the method's return type, so each parser must produce that type. One DefaultHttpClient is built
 * per instance and handed to AuthApiClient, which attaches its header interceptor to it. A
 * connectivity receiver re-runs the proxy and network setup whenever the connection changes.
 */
package com.torvezo.api;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.torvezo.android.lib.util.commons.AppInfo;
import com.torvezo.android.lib.util.commons.ServiceException;
import com.torvezo.android.lib.util.device.VersionHelper;
import com.torvezo.android.lib.util.http.HttpClientFactory;
import com.torvezo.android.lib.util.http.HttpRetryHelper;
import com.torvezo.android.lib.util.http.NetworkUtil;
import com.torvezo.appcommons.exception.AppException;
import com.torvezo.appcommons.http.BaseHttpRequest;
import com.torvezo.appcommons.types.Resp;
import com.torvezo.appcommons.types.RespList;
import com.torvezo.model.ItemBean;
import com.torvezo.model.ItemExtra;
import com.torvezo.model.ItemPage;
import com.torvezo.model.Label;
import com.torvezo.model.Order;
import com.torvezo.model.SearchPage;
import com.torvezo.model.ShopInfo;
import com.torvezo.parser.GoodsListParser;
import com.torvezo.parser.KeywordListParser;
import com.torvezo.parser.NullParser;
import com.torvezo.parser.ProductListParser;
import com.torvezo.parser.ProductPageParser;
import com.torvezo.parser.ProductResultParser;
import com.torvezo.parser.SearchResultParser;
import com.torvezo.parser.ShopListParser;
import com.torvezo.parser.VersionInfoParser;

import java.io.IOException;
import java.net.URLEncoder;

import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public final class ApiClient {
    private Context context;
    private BaseHttpRequest httpApi;
    /**
     * Shared by every request of this instance; AuthApiClient adds its header interceptor to this
     * same client, so all calls below carry those headers.
     */
    private final DefaultHttpClient httpClient = HttpClientFactory.createHttpClient();

    /**
     * Listens for connectivity broadcasts so the proxy taken from the current APN is set again
     * after a network switch, e.g. moving from Wi-Fi to mobile data.
     */
    private final class NetworkReceiver extends BroadcastReceiver {
        private NetworkReceiver() {
        }

        public final void register(Context context) {
            IntentFilter filter = new IntentFilter();
            filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
            context.registerReceiver(this, filter);
        }

        public final void onReceive(Context context, Intent intent) {
            if ("android.net.conn.CONNECTIVITY_CHANGE".equals(intent.getAction())) {
                try {
                    // Exceptions are swallowed so none escapes onReceive.
                    ApiClient.this.initUtils();
                } catch (Exception e) {
                }
            }
        }
    }

    public ApiClient(Context context) {
        this.context = context;
        // Built before initUtils and any request, and it shares httpClient, so both refer to the
        // same connection setup.
        this.httpApi = new AuthApiClient(this.httpClient, this.context);
        // Sets the proxy right away rather than waiting for a connectivity broadcast.
        initUtils();
        try {
            // Registered on the context passed in; if registration fails the error is ignored, and
            // the proxy stays at what initUtils just set.
            new NetworkReceiver().register(context);
        } catch (Exception e) {
        }
    }

    /**
     * Reads the current APN and hands it to HttpRetryHelper as the proxy, then queries network
     * availability; the boolean result is not kept here.
     */
    private void initUtils() {
        HttpRetryHelper.setProxy(NetworkUtil.getApn(this.context));
        HttpRetryHelper.isNetworkAvailable(this.context);
    }

    /**
     * Both values go through string concatenation, so a null becomes the text "null", e.g. key
     * null sends key=null.
     */
    public final SearchPage search(String p, String key) throws AppException, ServiceException, IOException {
        BasicNameValuePair[] params = new BasicNameValuePair[2];
        params[0] = new BasicNameValuePair("key", key + "");
        params[1] = new BasicNameValuePair("p", p + "");
        return (SearchPage) this.httpApi.execute(BaseHttpRequest.createPost("http://backend.example/api/sou/", params), new ProductPageParser());
    }

    /**
     * Collects device and app details for a statistics GET, defaulting each to "-1" when its
     * lookup throws so one failing source does not stop the others.
     */
    public final Resp sendStat() throws AppException, ServiceException, IOException {
        String phoneinfo = "-1";
        try {
            phoneinfo = Build.MODEL;
        } catch (Exception e) {
        }
        String sysVersion = "-1";
        try {
            sysVersion = android.os.Build.VERSION.RELEASE;
        } catch (Exception e) {
        }
        String versionName = "-1";
        try {
            versionName = AppInfo.versionName;
        } catch (Exception e) {
        }
        String apn = "-1";
        try {
            apn = NetworkUtil.getApn(this.context);
        } catch (Exception e) {
        }
        String channelId = "-1";
        try {
            channelId = AppInfo.channel;
        } catch (Exception e) {
        }
        String mobileId = "-1";
        try {
            mobileId = VersionHelper.getMobileId(this.context);
        } catch (Exception e) {
        }
        String simOP = "-1";
        try {
            simOP = VersionHelper.getSimOperator(this.context);
        } catch (Exception e) {
        }
        String mobileNumber = "-1";
        try {
            mobileNumber = VersionHelper.getMobileNumber(this.context);
        } catch (Exception e) {
        }
        // Ten slots, one per pair below, so the array size must grow with any added pair.
        // productid is always "1". Free-text values such as the model and OS release are
        // URL-encoded, e.g. a model "Nexus 5" is sent as "Nexus+5", while v and channel go out as
        // read.
        BasicNameValuePair[] params = new BasicNameValuePair[10];
        params[0] = new BasicNameValuePair("productid", "1");
        params[1] = new BasicNameValuePair("v", versionName);
        params[2] = new BasicNameValuePair("ua", URLEncoder.encode(phoneinfo, "utf-8"));
        params[3] = new BasicNameValuePair("os", "android");
        params[4] = new BasicNameValuePair("osv", URLEncoder.encode(sysVersion, "utf-8"));
        params[5] = new BasicNameValuePair("channel", channelId);
        params[6] = new BasicNameValuePair("apn", URLEncoder.encode(apn, "utf-8"));
        params[7] = new BasicNameValuePair("m", URLEncoder.encode(mobileNumber, "utf-8"));
        params[8] = new BasicNameValuePair("mid", URLEncoder.encode(mobileId, "utf-8"));
        params[9] = new BasicNameValuePair("simop", URLEncoder.encode(simOP, "utf-8"));
        // Unlike the other endpoints, this one is sent over https.
        return (Resp) this.httpApi.execute(BaseHttpRequest.createGet("https://backend.example/api/stat/", params), new NullParser());
    }

    /**
     * The page is sent as its decimal text, e.g. page 3 becomes p=3.
     */
    public final RespList<ItemBean> getFeed(int page) throws AppException, ServiceException, IOException {
        BasicNameValuePair[] params = new BasicNameValuePair[1];
        params[0] = new BasicNameValuePair("p", page + "");
        return (RespList) this.httpApi.execute(BaseHttpRequest.createGet("http://backend.example/api/guang/", params), new ProductListParser());
    }

    /**
     * Like getFeed and parsed by ProductListParser, but with a type number t sent beside the page.
     */
    public final RespList<ItemBean> getJingList(int page, int type) throws AppException, ServiceException, IOException {
        BasicNameValuePair[] params = new BasicNameValuePair[2];
        params[0] = new BasicNameValuePair("p", page + "");
        params[1] = new BasicNameValuePair("t", type + "");
        return (RespList) this.httpApi.execute(BaseHttpRequest.createGet("http://backend.example/api/jing/", params), new ProductListParser());
    }

    public final RespList<ItemBean> fetchApi(String apiName) throws AppException, ServiceException, IOException {
        return (RespList) this.httpApi.execute(BaseHttpRequest.createGet("http://backend.example/api/" + apiName + "/"), new ProductListParser());
    }

    /**
     * Takes the same p and c pairs as getClassify, but hits the cate endpoint and parses with
     * SearchResultParser.
     */
    public final ItemPage getCategories(int page, int categoryId) throws AppException, ServiceException, IOException {
        BasicNameValuePair[] params = new BasicNameValuePair[2];
        params[0] = new BasicNameValuePair("p", page + "");
        params[1] = new BasicNameValuePair("c", categoryId + "");
        return (ItemPage) this.httpApi.execute(BaseHttpRequest.createGet("http://backend.example/api/cate/", params), new SearchResultParser());
    }

    /**
     * Both values are sent as given, without encoding by this method.
     */
    public final Resp reportDevice(String channelName, String imei) throws AppException, ServiceException, IOException {
        BasicNameValuePair[] params = new BasicNameValuePair[2];
        params[0] = new BasicNameValuePair("c", channelName);
        params[1] = new BasicNameValuePair("imei", imei);
        return (Resp) this.httpApi.execute(BaseHttpRequest.createPost("http://backend.example/api/report/", params), new NullParser());
    }

    /**
     * Takes no parameters; the cast to RespList<Order> holds only if ShopListParser yields Order
     * items.
     */
    public final RespList<Order> getShops() throws AppException, ServiceException, IOException {
        return (RespList) this.httpApi.execute(BaseHttpRequest.createGet("http://backend.example/api/shop/"), new ShopListParser());
    }

    /**
     * Uses GoodsListParser, whose items are ItemExtra rather than the ItemBean returned by the
     * other list calls.
     */
    public final RespList<ItemExtra> getDaily(int page) throws AppException, ServiceException, IOException {
        BasicNameValuePair[] params = new BasicNameValuePair[1];
        params[0] = new BasicNameValuePair("p", page + "");
        return (RespList) this.httpApi.execute(BaseHttpRequest.createGet("http://backend.example/api/everyday/", params), new GoodsListParser());
    }

    /**
     * Requests a full URL supplied by the caller, so it can reach any host; the reply must still
     * be a list that ProductListParser can read.
     */
    public final RespList<ItemBean> fetchUrl(String url) throws AppException, ServiceException, IOException {
        return (RespList) this.httpApi.execute(BaseHttpRequest.createGet(url), new ProductListParser());
    }

    /**
     * Sends version and channel to the update endpoint; the VersionInfoParser result is returned
     * as ShopInfo.
     */
    public final ShopInfo checkUpdate(String version, String channelId) throws AppException, ServiceException, IOException {
        BasicNameValuePair[] params = new BasicNameValuePair[2];
        params[0] = new BasicNameValuePair("v", version);
        params[1] = new BasicNameValuePair("c", channelId);
        return (ShopInfo) this.httpApi.execute(BaseHttpRequest.createGet("http://backend.example/api/update/", params), new VersionInfoParser());
    }

    /**
     * Same pairs as getCategories, sent to the c endpoint and parsed with ProductResultParser.
     */
    public final ItemPage getClassify(int page, int categoryId) throws AppException, ServiceException, IOException {
        BasicNameValuePair[] params = new BasicNameValuePair[2];
        params[0] = new BasicNameValuePair("p", page + "");
        params[1] = new BasicNameValuePair("c", categoryId + "");
        return (ItemPage) this.httpApi.execute(BaseHttpRequest.createGet("http://backend.example/api/c/", params), new ProductResultParser());
    }

    /**
     * Posts the issue text and number exactly as given.
     */
    public final Resp sendFeedback(String issue, String number) throws AppException, ServiceException, IOException {
        BasicNameValuePair[] params = new BasicNameValuePair[2];
        params[0] = new BasicNameValuePair("issue", issue);
        params[1] = new BasicNameValuePair("number", number);
        return (Resp) this.httpApi.execute(BaseHttpRequest.createPost("http://backend.example/api/feedback/", params), new NullParser());
    }

    /**
     * Goes to an external suggestion service rather than the backend, yet still passes through
     * AuthApiClient and its headers. The query is URL-encoded into q, e.g. "red shoes" becomes
     * q=red+shoes; a null query makes URLEncoder.encode throw NullPointerException.
     */
    public final RespList<Label> getSuggestions(String query) throws AppException, ServiceException, IOException {
        return (RespList) this.httpApi.execute(BaseHttpRequest.createGet("http://suggest.taobao.com/sug?code=utf-8&extras=1&q=" + URLEncoder.encode(query, "utf-8")), new KeywordListParser());
    }
}
