/*
 * Wraps HttpURLConnection for GET, POST, PUT and DELETE calls that all go through request().
 * request() clears the result, escapes the stored url, writes an optional UTF-8 body with a fixed
 * length, and stores the status and body text in fields. The url is shared state: send(),
 * send(params) and the body-only post/put/delete overloads use whatever setUrl, get or put(url,
 * params) set last, so the url must be set first. Results are read afterwards through the getters,
 * and the POST helper classes reuse encode and read.
 */
package com.obtetec.gettaxi.net;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * One HTTP exchange over HttpURLConnection: set the url, send once, then read the status code and
 * the body. A failure is not thrown: the code stays -1 and the body null (an error status keeps
 * the error body).
 */
public class HttpConnection {
    public static final String MEDIA_TYPE_JSON = "application/json; charset=utf-8";
    private static final String MEDIA_TYPE_FORM = "application/x-www-form-urlencoded; charset=utf-8";
    private static final int CONNECT_TIMEOUT = 15000;
    private static final int READ_TIMEOUT = 30000;

    private String url;
    /**
     * Stays -1 until a request gets a status, and goes back to -1 after any failure, including a
     * null or malformed url.
     */
    private int responseCode = -1;
    private String responseData;

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public String getResponseData() {
        return responseData;
    }

    /** GET of the url set before. */
    public void send() {
        request("GET", null, null);
    }

    /** POST of the params as form fields. */
    public void send(Map<String, String> params) {
        post(params);
    }

    public void get(String url) {
        setUrl(url);
        send();
    }

    /** GET with the params in the query string. */
    public void get(String url, Map<String, String> params) {
        String query = encode(params);
        setUrl(query.isEmpty() ? url : url + (url.contains("?") ? "&" : "?") + query);
        send();
    }

    public void post(Map<String, String> params) {
        request("POST", encode(params), MEDIA_TYPE_FORM);
    }

    public void post(String body, String mediaType) {
        request("POST", body, mediaType);
    }

    public void put(String body, String mediaType) {
        request("PUT", body, mediaType);
    }

    /** PUT of the params as form fields to the given url. */
    public void put(String url, Map<String, String> params) {
        setUrl(url);
        request("PUT", encode(params), MEDIA_TYPE_FORM);
    }

    public void delete(String body, String mediaType) {
        request("DELETE", body, mediaType);
    }

    private void request(String method, String body, String mediaType) {
        // Cleared first so that a reused instance never reports the previous exchange's result.
        responseCode = -1;
        responseData = null;
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(escape(url)).openConnection();
            connection.setConnectTimeout(CONNECT_TIMEOUT);
            connection.setReadTimeout(READ_TIMEOUT);
            connection.setRequestMethod(method);
            connection.setUseCaches(false);
            if (body != null) {
                byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", mediaType);
                // The declared length is the UTF-8 byte count, not the character count; a body of
                // "é" is 2 bytes.
                connection.setFixedLengthStreamingMode(bytes.length);
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(bytes);
                }
            }
            responseCode = connection.getResponseCode();
            // A status of 400 or above carries its body on the error stream. That stream can be
            // null, which gives an empty body rather than null.
            InputStream in = responseCode >= 400 ? connection.getErrorStream() : connection.getInputStream();
            responseData = in == null ? "" : read(in);
        } catch (Exception ignore) {
            responseCode = -1;
            responseData = null;
        } finally {
            // Runs on success and on failure, so the connection is released even when the
            // exception is swallowed.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * The url as a device's HTTP stack sends it: a character that a URL cannot hold (space, quote, braces, a
     * non-ASCII letter, a % that starts no escape) goes percent-encoded in UTF-8; escapes already there stay.
     */
    static String escape(String url) {
        StringBuilder sb = new StringBuilder();
        byte[] bytes = url.getBytes(StandardCharsets.UTF_8);
        for (int i = 0; i < bytes.length; i++) {
            // Each UTF-8 byte is handled on its own, so "é" (bytes C3 A9) comes out as "%C3%A9".
            char c = (char) (bytes[i] & 0xff);
            // A % counts as an existing escape only when two hex digits follow it, so "%41" is
            // kept and "%zz" becomes "%25zz".
            boolean escaped = c == '%' && i + 2 < bytes.length && Character.digit(bytes[i + 1], 16) >= 0 && Character.digit(bytes[i + 2], 16) >= 0;
            if (escaped || c > ' ' && c < 0x7f && (Character.isLetterOrDigit(c) || "-._~:/?#[]@!$&'()*+,;=".indexOf(c) >= 0)) {
                sb.append(c);
            } else {
                // Writes two uppercase hex digits from the byte's high and low nibble; a space
                // (0x20) becomes "%20".
                sb.append('%').append(Character.toUpperCase(Character.forDigit(c >> 4, 16)))
                        .append(Character.toUpperCase(Character.forDigit(c & 15, 16)));
            }
        }
        return sb.toString();
    }

    static String read(InputStream in) throws java.io.IOException {
        // The try-with-resources closes the passed stream whether reading succeeds or fails.
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = input.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            // The bytes are decoded as UTF-8 whatever charset the response declares.
            return out.toString("UTF-8");
        }
    }

    static String encode(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        if (params == null) {
            return "";
        }
        try {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                // URLEncoder writes a space as "+", and a null value yields "key="; the pairs
                // follow the map's iteration order.
                sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), "UTF-8"));
            }
        } catch (java.io.UnsupportedEncodingException ignore) {
        }
        return sb.toString();
    }
}
