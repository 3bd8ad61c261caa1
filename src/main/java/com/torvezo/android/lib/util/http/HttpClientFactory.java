/*
 * Builds a DefaultHttpClient whose pool serves http on port 80 through plain sockets and https on
 * port 443 through a SecureSocketFactory. The https factory wraps a TLS context and checks host
 * names with the browser-compatible verifier. One BasicHttpParams object holds the timeouts,
 * buffer size, pool limits and redirect setting, and is handed to both the
 * ThreadSafeClientConnManager and the client. Each call returns a new client with its own pool.
 */
package com.torvezo.android.lib.util.http;

import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;

import javax.net.ssl.SSLContext;

import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.params.ConnPerRouteBean;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;

/**
 * Generate an {@link org.apache.http.client.HttpClient} with project defined parameters.
 *
 */
public final class HttpClientFactory {

    /**
     * Each call builds a fresh scheme registry, parameter set and connection pool, so clients made
     * by separate calls share no connections.
     */
    public static final DefaultHttpClient createHttpClient() {
        SchemeRegistry schemeRegistry = new SchemeRegistry();
        PlainSocketFactory sf = PlainSocketFactory.getSocketFactory();

        schemeRegistry.register(new Scheme("http", sf, 80));
        SecureSocketFactory ssl = createSslFactory();
        schemeRegistry.register(new Scheme("https", ssl, 443));


        // The 45000 ms connect and read timeouts set here reach SecureSocketFactory.connectSocket
        // through these params.
        BasicHttpParams params = new BasicHttpParams();
        // 设置是否进行过期连接检查
        HttpConnectionParams.setStaleCheckingEnabled(params, false);
        // 设置连接超时
        HttpConnectionParams.setConnectionTimeout(params, 45000);
        // 设置 socket timeout (the timeout in milliseconds which is the timeout for waiting for data).
        HttpConnectionParams.setSoTimeout(params, 45000);
        // Set socket buffer size
        HttpConnectionParams.setSocketBufferSize(params, 8 * 1024);
        // 获取连接的最大等待时间, 该值就是连接不够用的时候等待超时时间
        ConnManagerParams.setTimeout(params, 1000);


        // With at most 32 connections per route, four routes at their limit fill the
        // 128-connection pool.
        ConnManagerParams.setMaxTotalConnections(params, 128);

        ConnPerRouteBean connPerRoute = new ConnPerRouteBean(32);
        ConnManagerParams.setMaxConnectionsPerRoute(params, connPerRoute);
        // Disable automatic redirecting.
        HttpClientParams.setRedirecting(params, false);


        // The thread-safe manager lets several threads run requests on the returned client at
        // once.
        ClientConnectionManager manager = new ThreadSafeClientConnManager(params, schemeRegistry);

        return new DefaultHttpClient(manager, params);
    }


    /**
     * Create the socket factory used for https, backed by the platform trust store.
     * @return the https socket factory
     */
    private static SecureSocketFactory createSslFactory() {
        SSLContext sslContext = null;
        try {
            sslContext = SSLContext.getInstance("TLS");
        } catch (NoSuchAlgorithmException e) {
            e.getMessage();
        }
        try {
            // Passing null for the key managers, trust managers and random source makes the
            // context use the default ones.
            sslContext.init(null, null, null);
        } catch (KeyManagementException e) {
            e.getMessage();
        }
        SecureSocketFactory sf = new SecureSocketFactory(sslContext.getSocketFactory());
        // Replaces the factory's current verifier; setHostnameVerifier rejects null.
        sf.setHostnameVerifier(SecureSocketFactory.browserCompatHostnameVerifier);
        return sf;
    }

}
