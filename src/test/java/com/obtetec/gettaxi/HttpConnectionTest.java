/*
 * Runs HttpConnection against a JDK HttpServer on the loopback address, started before each test
 * and stopped after. /echo answers 200 with the request's method, raw query, Content-Type and body
 * joined by single spaces, so one string comparison checks all four; /fail answers 500 with a JSON
 * body. The tests cover a form POST, a GET that adds the map to a query, a raw JSON POST, an error
 * status and a closed port.
 */
package com.obtetec.gettaxi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.obtetec.gettaxi.net.HttpConnection;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * HttpConnection, through which every server call of the app goes (the login first), against a local server that
 * answers with what it got: method, query, content type and body.
 */
public class HttpConnectionTest {
    private HttpServer server;
    private String base;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port, read back into base; a backlog of 0 takes the
        // system default.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/echo", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            // A missing query or Content-Type prints as "null", which the expected strings below
            // rely on.
            String answer = exchange.getRequestMethod() + " " + exchange.getRequestURI().getRawQuery() + " "
                    + exchange.getRequestHeaders().getFirst("Content-Type") + " " + body;
            reply(exchange, 200, answer);
        });
        server.createContext("/fail", exchange -> reply(exchange, 500, "{\"status\":\"ERR\",\"msg\":\"\u7cfb\u7d71\u5fd9\u7dda\"}"));
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private static void reply(com.sun.net.httpserver.HttpExchange exchange, int code, String text) throws java.io.IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        // The length sent is the UTF-8 byte count, which for the non-ASCII body of /fail is larger
        // than the string's length.
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    @Test
    public void postsFormFieldsAndGetsWithQuery() {
        Map<String, String> form = new LinkedHashMap<>();
        // The value holds a space, an ampersand, braces, quotes and non-ASCII text, so the
        // encoding of each shows in the echo.
        form.put("json", "{\"mid\":\"0912 345&678\",\"name\":\"\u738b\u5c0f\u660e\"}");
        HttpConnection post = new HttpConnection();
        post.setUrl(base + "/echo");
        post.post(form);
        assertEquals(200, post.getResponseCode());
        // Form encoding turns the space into +, the ampersand into %26, braces and quotes into
        // percent escapes and non-ASCII characters into their UTF-8 bytes; a POST has no query,
        // hence "null".
        assertEquals("POST null application/x-www-form-urlencoded; charset=utf-8 "
                + "json=%7B%22mid%22%3A%220912+345%26678%22%2C%22name%22%3A%22%E7%8E%8B%E5%B0%8F%E6%98%8E%22%7D",
                post.getResponseData());

        HttpConnection get = new HttpConnection();
        // The encoded fields are added to the existing a=1 after an ampersand; the GET sends no
        // Content-Type and an empty body, so the echo ends "null ".
        get.get(base + "/echo?a=1", form);
        assertEquals("GET a=1&json=%7B%22mid%22%3A%220912+345%26678%22%2C%22name%22%3A%22%E7%8E%8B%E5%B0%8F%E6%98%8E%22%7D null ",
                get.getResponseData());

        HttpConnection json = new HttpConnection();
        json.setUrl(base + "/echo");
        json.post("{\"wid\":\"W1\"}", HttpConnection.MEDIA_TYPE_JSON);
        assertEquals("POST null application/json; charset=utf-8 {\"wid\":\"W1\"}", json.getResponseData());
    }

    @Test
    public void errorStatusKeepsItsBodyAndNoServerGivesMinusOne() {
        HttpConnection conn = new HttpConnection();
        // On a 500 status the body is still read and kept as the response data.
        conn.get(base + "/fail");
        assertEquals(500, conn.getResponseCode());
        assertEquals("{\"status\":\"ERR\",\"msg\":\"\u7cfb\u7d71\u5fd9\u7dda\"}", conn.getResponseData());

        int port = server.getAddress().getPort();
        // The same connection object is reused after the server stops: the refused call gives -1
        // and null, replacing the 500 and its body.
        server.stop(0);
        conn.get("http://127.0.0.1:" + port + "/echo");
        assertEquals(-1, conn.getResponseCode());
        assertNull(conn.getResponseData());
    }
}
