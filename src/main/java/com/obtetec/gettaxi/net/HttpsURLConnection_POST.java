/*
 * Opens an HTTPS connection for the stored url and hands it to HttpURLConnection_POST.post.
 * Encoding, timeouts, body handling and thrown errors are therefore the same as in the plain HTTP
 * class.
 */
package com.obtetec.gettaxi.net;

import android.content.Context;

import java.io.IOException;
import java.net.URL;
import java.util.HashMap;

import javax.net.ssl.HttpsURLConnection;

/**
 * The HTTPS form of HttpURLConnection_POST: same POST, over an HttpsURLConnection (an http url
 * fails with a ClassCastException).
 */
public class HttpsURLConnection_POST {
    private final String url;
    private final HashMap<String, String> params;
    /**
     * In milliseconds, for both the connect and the read timeout; change it with setTimeout before
     * sending.
     */
    private int timeout = 15000;

    public HttpsURLConnection_POST(Context context, String url, HashMap<String, String> params) {
        this.url = url;
        this.params = params;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public String sendHttpURLConnectionPOST() throws IOException {
        HttpsURLConnection connection = (HttpsURLConnection) new URL(url).openConnection();
        return HttpURLConnection_POST.post(connection, params, timeout);
    }
}
