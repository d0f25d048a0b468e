/*
 * Wraps the platform's TLS socket factory, built from an SSLContext that uses only the given trust
 * manager. Every createSocket overload hands its call to that delegate, then passes the new socket
 * through enableTls12. That step adds TLSv1.2 to the enabled protocols when the socket supports
 * it. The cipher suite queries pass through unchanged, so only the protocol list differs from the
 * delegate.
 */
package com.app.commom_ky.network.config;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.security.GeneralSecurityException;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Set;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

/**
 * TLS sockets checked by the given trust manager, with TLS 1.2 enabled where the platform has it
 * but leaves it off by default.
 */
public class TrustSocketFactory extends SSLSocketFactory {

    private final SSLSocketFactory delegate;

    public TrustSocketFactory(X509TrustManager trustManager) throws GeneralSecurityException {
        SSLContext context = SSLContext.getInstance("TLS");
        // Null key managers means no client certificate is offered; a null SecureRandom lets the
        // platform pick its default source.
        context.init(null, new TrustManager[]{trustManager}, null);
        delegate = context.getSocketFactory();
    }

    private Socket enableTls12(Socket socket) {
        if (socket instanceof SSLSocket) {
            SSLSocket ssl = (SSLSocket) socket;
            // A LinkedHashSet keeps the platform's protocol order and avoids a second entry when
            // TLSv1.2 is already enabled.
            Set<String> protocols = new LinkedHashSet<>(Arrays.asList(ssl.getEnabledProtocols()));
            // TLSv1.2 is added only when it is supported, because setEnabledProtocols throws
            // IllegalArgumentException for a name the socket does not support.
            if (Arrays.asList(ssl.getSupportedProtocols()).contains("TLSv1.2")) {
                protocols.add("TLSv1.2");
            }
            ssl.setEnabledProtocols(protocols.toArray(new String[0]));
        }
        // A socket that is not an SSLSocket is returned untouched.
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

    @Override
    public Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException {
        // Layers TLS over an existing socket s; with autoClose true, closing the TLS socket also
        // closes s.
        return enableTls12(delegate.createSocket(s, host, port, autoClose));
    }

    @Override
    public Socket createSocket(String host, int port) throws IOException {
        return enableTls12(delegate.createSocket(host, port));
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
        return enableTls12(delegate.createSocket(host, port, localHost, localPort));
    }

    @Override
    public Socket createSocket(InetAddress host, int port) throws IOException {
        return enableTls12(delegate.createSocket(host, port));
    }

    @Override
    public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
        return enableTls12(delegate.createSocket(address, port, localAddress, localPort));
    }
}
