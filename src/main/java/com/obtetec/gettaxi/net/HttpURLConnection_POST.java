/*
 * Sends one form-encoded POST and returns the reply text, reusing HttpConnection's encode and
 * read. The static post does the work for both this class and its HTTPS counterpart; each opens
 * its own connection and passes it in.
 */
package com.obtetec.gettaxi.net;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;

/**
 * A single POST: the params (may be null) go as form fields, the url may carry its own query.
 * The reply body is returned; a transport failure is thrown to the caller.
 */
public class HttpURLConnection_POST {
    private final String url;
    private final HashMap<String, String> params;
    /**
     * In milliseconds, and used as both the connect timeout and the read timeout.
     */
    private int timeout = 15000;

    public HttpURLConnection_POST(Context context, String url, HashMap<String, String> params) {
        this.url = url;
        this.params = params;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public String sendHttpURLConnectionPOST() throws IOException {
        return post((HttpURLConnection) new URL(url).openConnection(), params, timeout);
    }

    static String post(HttpURLConnection connection, HashMap<String, String> params, int timeout)
            throws IOException {
        try {
            // A null params map encodes to an empty body of length 0.
            byte[] body = HttpConnection.encode(params).getBytes(StandardCharsets.UTF_8);
            connection.setConnectTimeout(timeout);
            connection.setReadTimeout(timeout);
            connection.setRequestMethod("POST");
            connection.setUseCaches(false);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
            connection.setFixedLengthStreamingMode(body.length);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body);
            }
            int code = connection.getResponseCode();
            InputStream in = code >= 400 ? connection.getErrorStream() : connection.getInputStream();
            // The status code is not returned, so an error status yields its error body text (or
            // "") just as a success does.
            return in == null ? "" : HttpConnection.read(in);
        } finally {
            // Disconnects even when an IOException is on its way to the caller.
            connection.disconnect();
        }
    }
}
