/*
 * Supplies SSL sockets to HttpClient's connection layer for https. It wraps a javax
 * SSLSocketFactory: createSocket makes an unconnected SSLSocket, and connectSocket binds it if
 * asked, connects it with the timeouts from the params, and then checks the host name against the
 * peer certificate, closing the socket if the check fails. The layered createSocket wraps a socket
 * that is already connected and checks the host name in the same way. Both constructors set the
 * resolver to null, so host names are always resolved by InetSocketAddress.
 */
package com.torvezo.android.lib.util.http;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.UnknownHostException;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

import org.apache.http.conn.scheme.HostNameResolver;
import org.apache.http.conn.scheme.LayeredSocketFactory;
import org.apache.http.conn.ssl.AllowAllHostnameVerifier;
import org.apache.http.conn.ssl.BrowserCompatHostnameVerifier;
import org.apache.http.conn.ssl.StrictHostnameVerifier;
import org.apache.http.conn.ssl.X509HostnameVerifier;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public final class SecureSocketFactory implements LayeredSocketFactory {

    /**
     * Shared verifier instances that callers can pass to setHostnameVerifier.
     */
    public static final X509HostnameVerifier allowAllHostnameVerifier = new AllowAllHostnameVerifier();

    public static final X509HostnameVerifier browserCompatHostnameVerifier = new BrowserCompatHostnameVerifier();

    public static final X509HostnameVerifier strictHostnameVerifier = new StrictHostnameVerifier();

    /**
     * Instance built on the platform's default HttpsURLConnection socket factory.
     */
    private static final SecureSocketFactory defaultInstance = new SecureSocketFactory();

    /**
     * Used by both connect paths; browser-compatible checking applies until setHostnameVerifier
     * replaces it.
     */
    private X509HostnameVerifier hostnameVerifier = browserCompatHostnameVerifier;

    private final HostNameResolver hostNameResolver;

    private final SSLContext sslContext = null;

    private final SSLSocketFactory socketFactory;

    /**
     * Constructs a new instance of this factory on top of the default {@link HttpsURLConnection} socket factory.
     */
    private SecureSocketFactory() {
        this.socketFactory = HttpsURLConnection.getDefaultSSLSocketFactory();
        this.hostNameResolver = null;
    }

    /**
     * The given factory creates every socket; HttpClientFactory passes one from a TLS context.
     */
    public SecureSocketFactory(SSLSocketFactory socketFactory) {
        this.socketFactory = socketFactory;
        this.hostNameResolver = null;
    }

    public final void setHostnameVerifier(final X509HostnameVerifier hostnameVerifier) {
        if (hostnameVerifier == null) {
            throw new IllegalArgumentException("Hostname verifier may not be null");
        }
        this.hostnameVerifier = hostnameVerifier;
    }

    @Override
    public final Socket connectSocket(final Socket socket, final String host, final int port,
            final InetAddress localAddress, final int localPort, final HttpParams params) throws IOException {
        if (host == null) {
            throw new IllegalArgumentException("Target host may not be null.");
        }
        if (params == null) {
            throw new IllegalArgumentException("Parameters may not be null.");
        }

        // A socket passed in has to be an SSLSocket, because the cast throws ClassCastException
        // for any other type.
        SSLSocket sslSocket = (SSLSocket)((socket != null) ? socket : this.createSocket());
        // Binds only when a local address or a positive port is given; a negative port becomes 0,
        // so address A with port -1 binds A on a port the system picks.
        if (localAddress != null || localPort > 0) {

            // we need to bind explicitly
            int cport = localPort < 0 ? 0 : localPort;
            InetSocketAddress isa = new InetSocketAddress(localAddress, cport);
            sslSocket.bind(isa);
        }

        // Both values come from the client params, for example 45000 ms each from
        // HttpClientFactory.
        int connTimeout = HttpConnectionParams.getConnectionTimeout(params);
        int soTimeout = HttpConnectionParams.getSoTimeout(params);

        InetSocketAddress remoteAddress;
        if (this.hostNameResolver != null) {
            remoteAddress = new InetSocketAddress(this.hostNameResolver.resolve(host), port);
        } else {
            // Creating an InetSocketAddress from a host name resolves it here, before the connect
            // timeout starts.
            remoteAddress = new InetSocketAddress(host, port);
        }

        // A connect timeout of 0 waits with no limit.
        sslSocket.connect(remoteAddress, connTimeout);

        sslSocket.setSoTimeout(soTimeout);
        try {
            // The verifier reads the socket's SSL session, which runs the handshake if it has not
            // yet happened, so handshake failures also surface here and close the socket.
            hostnameVerifier.verify(host, sslSocket);
        } catch (IOException iox) {
            // close the socket before re-throwing the exception
            try { sslSocket.close(); } catch (Exception x) { /*ignore*/ }
            throw iox;
        }

        return sslSocket;
    }

    @Override
    public final Socket createSocket() throws IOException {
        // Returns an unconnected socket; connectSocket connects it later.
        return (SSLSocket)this.socketFactory.createSocket();
    }

    @Override
    public final Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException,
            UnknownHostException {
        // Layers SSL over an existing socket; when autoClose is true, closing the SSL socket also
        // closes the socket underneath.
        SSLSocket sslSocket = (SSLSocket)this.socketFactory.createSocket(socket, host, port, autoClose);

        hostnameVerifier.verify(host, sslSocket);
        return sslSocket;
    }

    @Override
    public final boolean isSecure(Socket socket) throws IllegalArgumentException {
        // Any open SSLSocket counts as secure; a closed socket or one that is not an SSLSocket
        // throws instead of returning false.
        if (socket == null) {
            throw new IllegalArgumentException("Socket may not be null.");
        }
        // This instanceof check is in line with createSocket() above: 
        // it verifies that this factory created the socket
        if (socket instanceof SSLSocket) {
            if (socket.isClosed()) {
                throw new IllegalArgumentException("Socket is closed.");
            }
            return true;
        } else {
            throw new IllegalArgumentException("Socket not created by this factory.");
        }
    }
}
