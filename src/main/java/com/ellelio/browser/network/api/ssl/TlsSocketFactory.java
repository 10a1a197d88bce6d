/*
 * Wraps another SSLSocketFactory so that every SSL socket it creates has TLSv1.1 and TLSv1.2
 * enabled. Each createSocket call is forwarded to the wrapped factory and the result is adjusted.
 * applyTlsCompat installs this wrapper, along with a list of connection specs, on an OkHttp client
 * builder only on API levels JELLY_BEAN through KITKAT. On other levels the builder is returned
 * untouched.
 */
package com.ellelio.browser.network.api.ssl;

import android.os.Build;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

import okhttp3.ConnectionSpec;
import okhttp3.OkHttpClient;
import okhttp3.TlsVersion;

public class TlsSocketFactory extends SSLSocketFactory {

    /**
     * Does the actual socket creation and supplies the cipher lists; this class only changes the
     * enabled protocols afterward.
     */
    final SSLSocketFactory delegate;

    public TlsSocketFactory(SSLSocketFactory base) {
        this.delegate = base;
    }

    /**
     * setEnabledProtocols replaces the whole enabled set, so sockets from this factory offer only
     * these two versions.
     */
    private static final String[] TLS_PROTOCOLS = { "TLSv1.1","TLSv1.2" };

    // Android 4.1 - 4.4 上默认未启用 TLSv1.1/1.2，这里手动开启
    public static OkHttpClient.Builder applyTlsCompat(
            OkHttpClient.Builder builder) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN
                && Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {

            // An exception at any step is swallowed, so the builder comes back with whatever was
            // set before it, for example the socket factory without the connection specs.
            try {

                SSLContext sslContext = SSLContext.getInstance("TLS");
                // Null arguments make the context use the platform's default key managers, trust
                // managers and random source.
                sslContext.init(null,null,null);

                builder.sslSocketFactory(new TlsSocketFactory(sslContext
                        .getSocketFactory()));

                // A copy of MODERN_TLS restricted to TLS 1.2.
                ConnectionSpec cs = new ConnectionSpec.Builder(ConnectionSpec.MODERN_TLS)
                        .tlsVersions(TlsVersion.TLS_1_2).build();

                // The specs are listed in order of preference, with COMPATIBLE_TLS as the
                // fallback. CLEARTEXT is needed, or OkHttp refuses plain http URLs.
                List<ConnectionSpec> list = new ArrayList<>();
                list.add(cs);
                list.add(ConnectionSpec.COMPATIBLE_TLS);
                list.add(ConnectionSpec.CLEARTEXT);
                builder.connectionSpecs(list);
            } catch (Exception e) {

            }
        }

        return builder;
    }

    private Socket enableProtocols(Socket socket) {
        // Sockets that are not SSL sockets pass through unchanged.
        if (socket instanceof SSLSocket) {
            ((SSLSocket) socket).setEnabledProtocols(TLS_PROTOCOLS);
        }
        return socket;
    }

    @Override
    public String[] getDefaultCipherSuites() {
        return delegate.getDefaultCipherSuites();
    }

    @Override
    public String[] getSupportedCipherSuites() {
        return delegate.getSupportedCipherSuites();
    }

    /**
     * Layers TLS over an already connected socket s, such as one going through a proxy. autoClose
     * decides whether closing the TLS socket also closes s.
     */
    @Override
    public Socket createSocket(Socket s, String host, int port, boolean autoClose)
            throws IOException {
        return enableProtocols(delegate.createSocket(s, host, port, autoClose));
    }

    @Override
    public Socket createSocket(String host, int port) throws IOException, UnknownHostException {
        return enableProtocols(delegate.createSocket(host, port));
    }
    @Override
    public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException, UnknownHostException {
        return enableProtocols(delegate.createSocket(host, port, localHost, localPort));
    }

    @Override
    public Socket createSocket(InetAddress host, int port) throws IOException {
        return enableProtocols(delegate.createSocket(host, port));
    }

    @Override
    public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
        return enableProtocols(delegate.createSocket(address, port, localAddress, localPort));
    }
   
}
