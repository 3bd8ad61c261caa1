/*
 * Robolectric tests for each ApiClient call, using the client held by the TorvezoApplication and a
 * BackendServer started per test. Catalog results are checked through space-joined SKUs, titles
 * and counts, and calls that only send data are checked through the request parameters the server
 * recorded. The last test replaces the server with an HttpServer on the backend host to check a
 * retry after 502, gzip decoding, the platform and version headers, AppException on a body that is
 * not JSON and IOException with no server.
 */
package com.torvezo.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import backend.BackendServer;

import com.sun.net.httpserver.HttpServer;
import com.torvezo.android.lib.util.commons.AppInfo;
import com.torvezo.appcommons.exception.AppException;
import com.torvezo.appcommons.types.RespList;
import com.torvezo.application.TorvezoApplication;
import com.torvezo.model.ItemBean;
import com.torvezo.model.ItemExtra;
import com.torvezo.model.ItemPage;
import com.torvezo.model.Label;
import com.torvezo.model.Order;
import com.torvezo.model.SearchPage;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Each ApiClient call, as the app reaches it, against the backend stand-in (stubs/backend). */
@RunWith(RobolectricTestRunner.class)
public class ApiClientTest {
    private BackendServer backend;

    @Before
    public void startBackend() throws IOException {
        backend = BackendServer.start();
    }

    @After
    public void stopBackend() {
        if (backend != null) {
            backend.stop();
        }
    }

    private static ApiClient api() {
        // Uses the same client instance the app reaches through its application object.
        return ((TorvezoApplication) RuntimeEnvironment.getApplication()).getApiClient();
    }

    private static String skus(List<? extends ItemBean> items) {
        // Joins the SKUs with single spaces in list order, so an empty list gives "" and order
        // changes fail the comparisons.
        StringBuilder out = new StringBuilder();
        for (ItemBean item : items) {
            out.append(out.length() > 0 ? " " : "").append(item.getSku());
        }
        return out.toString();
    }

    @Test
    public void catalogCallsAnswerForTheirArguments() throws Exception {
        ApiClient api = api();
        // The totals follow the search word: one match, two, or none with an empty item list.
        SearchPage dress = api.search("1", "dress");
        assertEquals(1, dress.getTotal());
        assertEquals("Floral summer dress", dress.getItems().get(0).getPrice());
        SearchPage coat = api.search("1", "coat");
        assertEquals(2, coat.getTotal());
        assertEquals("104 107", skus(coat.getItems()));
        SearchPage none = api.search("1", "zeppelin");
        assertEquals(0, none.getTotal());
        assertTrue(none.getItems().isEmpty());

        // Feed pages differ by page number, and page 6 is empty.
        assertEquals("115 126 112 125 114 110", skus(api.getFeed(1)));
        assertEquals("124 116 113 101 127 106", skus(api.getFeed(2)));
        assertTrue(api.getFeed(6).isEmpty());
        assertEquals("101 102 103 105 106 108", skus(api.getJingList(1, 1)));
        assertTrue(api.getJingList(1, 2).isEmpty());
        assertEquals("113 128 112 126 109 124", skus(api.fetchApi("today")));
        assertEquals("101 103 106 109 113 121 128", skus(api.fetchApi("jingn")));
        // fetchUrl takes a full address; its c parameter selects the category, so c=2 and c=8 give
        // different sets.
        assertEquals("101 102 103 104", skus(api.fetchUrl("http://backend.example/api/c/?c=2")));
        assertEquals("105 106 107", skus(api.fetchUrl("http://backend.example/api/c/?c=8")));

        // getCategories returns the category's items together with 10 recommendation entries,
        // whose second entry is "Women".
        ItemPage women = api.getCategories(1, 2);
        assertEquals("101 102 103 104", skus(women.getItems()));
        assertEquals(10, women.getRecommends().size());
        assertEquals("Women", women.getRecommends().get(1).getCateName());
        assertEquals("112 113 114", skus(api.getCategories(1, 13).getItems()));
        assertEquals("105 106 107", skus(api.getClassify(1, 8).getItems()));
        assertEquals("115 116 117 118", skus(api.getClassify(1, 1).getItems()));

        // Daily entries carry a title and an extra text, and page 2 starts with a different
        // product.
        RespList<ItemExtra> daily = api.getDaily(1);
        assertEquals(6, daily.size());
        assertEquals("Floral summer dress", daily.get(0).getTitle());
        assertEquals("Light chiffon, our bestseller this week", daily.get(0).getExtra());
        assertEquals("Enamel mug with lid", api.getDaily(2).get(0).getTitle());

        RespList<Order> shops = api.getShops();
        assertEquals(1, shops.get(0).getType());
        assertEquals("Women", shops.get(0).getCateName());
        assertEquals("http://backend.example/item/901", shops.get(2).getUrl());
        assertEquals(16, shops.size());

        List<String> words = new ArrayList<String>();
        for (Label label : api.getSuggestions("ph")) {
            words.add(label.getText());
        }
        assertEquals("[phone, earphones]", words.toString());
        assertEquals("dress", api.getSuggestions("dre").get(0).getText());

        // An older version gets the apk path and the new version; the current version gets an
        // empty path.
        assertEquals("http://backend.example/apk/torvezo-1.1.apk", api.checkUpdate("1.0", "c1").getApkPath());
        assertEquals("1.1", api.checkUpdate("1.0", "c1").getVersion());
        assertEquals("", api.checkUpdate("1.1", "c1").getApkPath());
    }

    @Test
    public void recordingCallsReachTheBackend() throws Exception {
        ApiClient api = api();
        // sendStat returns null, and its recorded query is parsed into a map by
        // BackendServer.params.
        assertNull(api.sendStat());
        Map<String, String> stat = BackendServer.params(backend.recorded("stat").get(0));
        assertEquals(AppInfo.versionName, stat.get("v"));
        assertEquals(AppInfo.channel, stat.get("channel"));
        assertEquals("android", stat.get("os"));
        // The stat request must have gone over HTTPS.
        assertTrue(backend.recordedOverHttps().contains("stat"));
        api.reportDevice("c1", "imei-1");
        assertEquals("c=c1&imei=imei-1", backend.recorded("report").get(0));
        api.sendFeedback("The app hangs", "13800000000");
        api.sendFeedback("Add dark mode", "");
        // Feedback is form-encoded, so spaces become "+", and an empty number is still sent as
        // "number=".
        assertEquals("[issue=The+app+hangs&number=13800000000, issue=Add+dark+mode&number=]",
                backend.recorded("feedback").toString());
    }

    @Test
    public void retriesA502AndReportsBadBodiesAndNoServer() throws Exception {
        backend.stop();
        backend = null;
        // Holds the platform and version headers of each feed request in arrival order, so its
        // size also counts attempts.
        final List<String> seen = new ArrayList<String>();
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("backend.example"), 80), 0);
        server.createContext("/", exchange -> {
            boolean feed = exchange.getRequestURI().getPath().equals("/api/guang/");
            if (feed) {
                seen.add(exchange.getRequestHeaders().getFirst("platform") + " " + exchange.getRequestHeaders().getFirst("version"));
            }
            byte[] body = "<html>busy</html>".getBytes(StandardCharsets.UTF_8);
            // Only the first feed request gets 502; later feed requests get 200 with a gzipped
            // JSON body, and every other path gets 200 with an HTML body.
            int status = feed && seen.size() == 1 ? 502 : 200;
            if (feed && status == 200) {
                ByteArrayOutputStream zipped = new ByteArrayOutputStream();
                GZIPOutputStream gzip = new GZIPOutputStream(zipped);
                gzip.write("{\"result\":[{\"id\":\"7\",\"name\":\"Gzipped mug\",\"h\":1}]}".getBytes(StandardCharsets.UTF_8));
                gzip.close();
                body = zipped.toByteArray();
                // The header is set only together with the zipped body, so the client must
                // decompress when it sees it.
                exchange.getResponseHeaders().set("Content-Encoding", "gzip");
            }
            // The byte length is sent, so the client reads a fixed-length body.
            exchange.sendResponseHeaders(status, body.length);
            OutputStream out = exchange.getResponseBody();
            out.write(body);
            out.close();
        });
        server.start();
        ApiClient api = api();
        try {
            RespList<ItemBean> feed = api.getFeed(1);
            assertEquals("Gzipped mug", feed.get(0).getPrice());
            String headers = "android " + AppInfo.versionName;
            // Two entries prove that the 502 was retried once, with both attempts carrying the
            // same headers.
            assertEquals("[" + headers + ", " + headers + "]", seen.toString());
            try {
                api.getShops();
                fail("a body that is not JSON must end in AppException");
            } catch (AppException expected) {
            }
        } finally {
            // Stopping in finally means the call below finds no server listening.
            server.stop(0);
        }
        try {
            api.getFeed(1);
            fail("with no server a call must end in IOException");
        } catch (IOException expected) {
        }
    }
}
