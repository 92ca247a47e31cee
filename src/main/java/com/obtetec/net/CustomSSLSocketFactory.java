package com.obtetec.net;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.UnknownHostException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.scheme.LayeredSocketFactory;
import org.apache.http.conn.ssl.X509HostnameVerifier;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * Adapts a JSSE SSLContext to Apache HttpClient's LayeredSocketFactory so that TLS connections
 * pass through a replaceable X509HostnameVerifier. connectSocket takes a fresh socket from
 * createSocket(), binds and connects it with the timeouts in HttpParams, then checks the hostname.
 * createSocket(Socket, ...) instead wraps an already connected socket, limits it to TLSv1.2 and
 * checks the hostname. The verifier is shared state, so setHostnameVerifier affects every later
 * connection.
 */
public class CustomSSLSocketFactory implements LayeredSocketFactory {

    private javax.net.ssl.SSLContext mSslCtx = null;
    private javax.net.ssl.SSLSocketFactory mSocketFactory = null;
    private X509HostnameVerifier mHostnameVerifier = null;

    public CustomSSLSocketFactory(SSLContext sslCtx, X509HostnameVerifier hostNv) {
        super();

        mSslCtx = sslCtx;
        mSocketFactory = sslCtx.getSocketFactory();
        mHostnameVerifier = hostNv;
    }

    public Socket connectSocket(Socket sock, String host, int port,
                                InetAddress localAddress, int localPort,
                                HttpParams params)
            throws IOException, UnknownHostException, ConnectTimeoutException {
        if (host == null) {
            throw new IllegalArgumentException
                    ("Target host may not be null.");
        }
        if (params == null) {
            throw new IllegalArgumentException("Parameters may not be null.");
        }

        // A socket passed in must be an SSLSocket, or this cast throws ClassCastException.
        SSLSocket sslsock = (SSLSocket)
                ((sock != null) ? sock : createSocket());

        // Binding happens only when a local address or a positive port is requested; a negative
        // port that comes with an address becomes 0, so the system picks the port.
        if ((localAddress != null) || (localPort > 0)) {

            // we need to bind explicitly
            if (localPort < 0) {
                localPort = 0; // indicates "any"
            }
            InetSocketAddress isa =
                    new InetSocketAddress(localAddress, localPort);
            sslsock.bind(isa);
        }

        int timeout = HttpConnectionParams.getConnectionTimeout(params);
        int soTimeout = HttpConnectionParams.getSoTimeout(params);

        InetSocketAddress remoteAddress;
        remoteAddress = new InetSocketAddress(host, port);


        // The connect timeout and the read timeout both come from HttpParams; a connect timeout of
        // 0 waits without limit, as Socket.connect defines.
        sslsock.connect(remoteAddress, timeout);

        sslsock.setSoTimeout(soTimeout);

        // On a verification failure the socket is closed before the exception is rethrown, so a
        // rejected connection is not returned.
        try {
            mHostnameVerifier.verify(host, sslsock);
            // verify() didn't throw - hostname accepted
        } catch (IOException iox) {
            // close the socket before re-throwing the exception
            try { sslsock.close(); } catch (Exception x) { /*ignore*/ }
            throw iox;
        }

        return sslsock;
    }


    @Override
    public Socket createSocket() throws IOException {
        return mSocketFactory.createSocket();
    }

    @Override
    public boolean isSecure(Socket socket) throws IllegalArgumentException{
        // Returns true only for an open SSLSocket; every other case throws instead of returning
        // false.
        if (socket == null) {
            throw new IllegalArgumentException("Socket may not be null.");
        }
        // This instanceof check is in line with createSocket() above.
        if (!(socket instanceof SSLSocket)) {
            throw new IllegalArgumentException
                    ("Socket not created by this factory.");
        }
        // This check is performed last since it calls the argument object.
        if (socket.isClosed()) {
            throw new IllegalArgumentException("Socket is closed.");
        }

        return true;
    }

    @Override
    public Socket createSocket(Socket socket, String host,
                               int port, boolean autoClose
                               ) throws IOException, UnknownHostException {

        SSLSocket sslSocket = (SSLSocket) mSocketFactory.createSocket(
                socket, host, port, autoClose);

        // Only this layered path sets the protocol list; sockets from connectSocket keep the
        // protocols that the context enables by default.
        sslSocket.setEnabledProtocols(new  String[]{"TLSv1.2"});
        mHostnameVerifier.verify(host, sslSocket);
        // verify() didn't throw - hostname accepted
        return sslSocket;

    }

    /**
     * Replaces the verifier used by both connectSocket and createSocket for connections made after
     * this call.
     */
    public void setHostnameVerifier(X509HostnameVerifier hostNv) {
        mHostnameVerifier  = hostNv;
    }
}
