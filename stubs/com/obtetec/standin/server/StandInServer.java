// Stand-in for the operator's servers (member, dispatch, place, booking, pay, signing, discount and chat services),
// which are not rebuilt here: one HTTP(S) server on this machine that answers the requests the app sends, from the
// request and its own state. The run points the code's host names here (-Djdk.net.hosts.file) and trusts its
// certificate (-Djavax.net.ssl.trustStore); both files and the server's key are under src/test/resources/standin
// (make-keys.sh makes them again when the code names a new host).
package com.obtetec.standin.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONObject;

/**
 * Start with {@link #start()}. Each request is kept ({@link #last}); the services answer by host and path, an unknown
 * one gets 404. The operator's own side (members, signing accounts, wallets, drivers) is set through the services'
 * methods, and {@link #fault} makes a path fail as a broken server does.
 */
public class StandInServer {
    /** Ports the code's URLs name: the defaults and the explicit ones. */
    static final int[] HTTPS_PORTS = {443, 8096, 40069};
    static final int[] HTTP_PORTS = {80, 8090, 40045};
    private static final String KEY = "com.obtetec.standin.server";
    private static final String PASSWORD = "standin";

    /**
     * One request as it arrived: json is the "json" form or query field, or a JSON body; a multipart form's text
     * fields are in form, its files in files.
     */
    public static class Request {
        public final String method, host, path, body;
        public final Map<String, String> query, form;
        public final Map<String, Part> files;
        public final JSONObject json;

        Request(String method, String host, String path, Map<String, String> query, Map<String, String> form,
                Map<String, Part> files, String body) {
            this.method = method;
            this.host = host;
            this.path = path;
            this.query = query;
            this.form = form;
            this.files = files;
            this.body = body;
            JSONObject j = null;
            try {
                String text = form.containsKey("json") ? form.get("json") : query.containsKey("json") ? query.get("json") : body;
                if (text != null && text.trim().startsWith("{"))
                    j = new JSONObject(text);
            } catch (Exception ignore) {
            }
            json = j;
        }
    }

    /** A file of a multipart form: its file name, content type and bytes. */
    public static class Part {
        public final String filename, type;
        public final byte[] data;

        Part(String filename, String type, byte[] data) {
            this.filename = filename;
            this.type = type;
            this.data = data;
        }
    }

    /** An answer: status, content type and body. */
    public static class Reply {
        final int code;
        final String type;
        final byte[] body;

        Reply(int code, String type, String body) {
            this(code, type, body.getBytes(StandardCharsets.UTF_8));
        }

        Reply(int code, String type, byte[] body) {
            this.code = code;
            this.type = type;
            this.body = body;
        }

        static Reply json(int code, JSONObject json) {
            return new Reply(code, "application/json; charset=utf-8", json.toString());
        }

        static Reply json(JSONObject json) {
            return json(200, json);
        }

        /** The web server's page for a path or thing it does not have. */
        static Reply notFound() {
            return new Reply(404, "text/html", "<html><body><h1>404 Not Found</h1></body></html>");
        }
    }

    interface Handler {
        Reply handle(Request request) throws Exception;
    }

    private final Map<String, Handler> routes = new HashMap<>();
    private final Map<String, Handler> tokens = new HashMap<>();
    private final Map<String, Integer> faults = new HashMap<>();
    private final List<Request> received = Collections.synchronizedList(new ArrayList<>());
    private final List<HttpServer> servers = new ArrayList<>();
    private ExecutorService executor;
    private String address;

    public final MemberService members = new MemberService(this);
    public final DispatchService dispatch = new DispatchService(this);
    public final BookingService booking = new BookingService(this);
    public final PayService pay = new PayService(this);
    public final ChatService chat = new ChatService(this);
    public final CallCaseService callCase = new CallCaseService(this);
    public final ProfileService profiles = new ProfileService(this);
    public final PlaceService places = new PlaceService(this);
    public final SigningService signing = new SigningService(this);
    public final CouponService coupons = new CouponService(this);

    private StandInServer() {
        // The redirect gateways: the json field names the service (target) and the call (token).
        route("paygw.cabservice.example", "/redir/get.do/redir", this::gateway);
        route("paygw.ride-pay.example", "/redir/get.do/redir", this::gateway);
        route("dispatch.example", "/redir/get.do/redir", this::gateway);
        route("wccws.cabservice.example", "/redir/get.do/redir", this::gateway);
        route("pay.taxiservice.example", "/redir/get.do/redir", this::gateway);
        route("pay-gateway.example", "/redir/get.do/redir", this::gateway);
        route("pay-gateway.example", "/redir/get.do/tohgw", this::gateway);
    }

    /**
     * The running server, started on first use: one per JVM (a server of an earlier Robolectric sandbox is stopped).
     */
    public static synchronized StandInServer start() {
        Object running = System.getProperties().get(KEY);
        if (running instanceof StandInServer)
            return (StandInServer) running;
        if (running != null) {
            try {
                running.getClass().getMethod("stop").invoke(running);
            } catch (Exception ignore) {
            }
        }
        StandInServer server = new StandInServer();
        server.open();
        System.getProperties().put(KEY, server);
        return server;
    }

    public synchronized void stop() {
        for (HttpServer s : servers)
            s.stop(0);
        servers.clear();
        if (executor != null)
            executor.shutdownNow();
        System.getProperties().remove(KEY, this);
    }

    /** The loopback address it listens on: 127.0.0.1 unless another run holds those ports. */
    public String getAddress() {
        return address;
    }

    void route(String host, String path, Handler handler) {
        routes.put(host + path, handler);
    }

    void token(String target, String token, Handler handler) {
        tokens.put(target + "/" + token, handler);
    }

    private Reply gateway(Request request) throws Exception {
        Handler handler = request.json == null ? null : tokens.get(request.json.optString("target") + "/" + request.json.optString("token"));
        return handler == null ? Reply.notFound() : handler.handle(request);
    }

    /** From now on a path answers with this status and an HTML error page, as a broken server does; 0 heals it. */
    public void fault(String path, int code) {
        synchronized (faults) {
            if (code == 0)
                faults.remove(path);
            else
                faults.put(path, code);
        }
    }

    /** The last request that came to a path, or null. */
    public Request last(String path) {
        synchronized (received) {
            for (int i = received.size() - 1; i >= 0; i--)
                if (received.get(i).path.equals(path))
                    return received.get(i);
        }
        return null;
    }

    /** The last request to a gateway path whose json names this token (the redirect gateways carry many calls). */
    public Request last(String path, String token) {
        synchronized (received) {
            for (int i = received.size() - 1; i >= 0; i--) {
                Request r = received.get(i);
                if (r.path.equals(path) && r.json != null && token.equals(r.json.optString("token")))
                    return r;
            }
        }
        return null;
    }

    private void open() {
        try {
            KeyStore keyStore = KeyStore.getInstance("PKCS12");
            try (InputStream in = StandInServer.class.getClassLoader().getResourceAsStream("standin/server.p12")) {
                keyStore.load(in, PASSWORD.toCharArray());
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(keyStore, PASSWORD.toCharArray());
            SSLContext ssl = SSLContext.getInstance("TLS");
            ssl.init(kmf.getKeyManagers(), null, null);
            executor = Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "stand-in server");
                t.setDaemon(true);
                return t;
            });
            // Another run on this machine may hold the ports on 127.0.0.1: take the next loopback address then, and
            // point this run's hosts file there (read at each lookup: the run caches no address, -Dsun.net.inetaddr.ttl=0,
            // so a server that restarts on another address is found there).
            for (int last = 1; last < 64 && servers.isEmpty(); last++) {
                InetAddress ip = InetAddress.getByAddress(new byte[]{127, 0, 0, (byte) last});
                try {
                    for (int port : HTTPS_PORTS) {
                        HttpsServer s = HttpsServer.create(new InetSocketAddress(ip, port), 50);
                        s.setHttpsConfigurator(new HttpsConfigurator(ssl));
                        servers.add(s);
                    }
                    for (int port : HTTP_PORTS)
                        servers.add(HttpServer.create(new InetSocketAddress(ip, port), 50));
                    address = ip.getHostAddress();
                } catch (java.net.BindException e) {
                    for (HttpServer s : servers)
                        s.stop(0);
                    servers.clear();
                }
            }
            if (servers.isEmpty())
                throw new IllegalStateException("no loopback address with free ports");
            pointHostsFile();
            for (HttpServer s : servers) {
                s.createContext("/", this::exchange);
                s.setExecutor(executor);
                s.start();
            }
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Points this run's hosts file (a copy in the build folder) at the address taken. */
    private void pointHostsFile() throws Exception {
        String file = System.getProperty("jdk.net.hosts.file");
        if (file == null)
            return;
        Path path = Paths.get(file);
        String text = new String(Files.readAllBytes(path), StandardCharsets.UTF_8);
        String pointed = text.replaceAll("(?m)^127\\.0\\.0\\.\\d+ (?=\\S+\\.example$)", address + " ");
        if (!pointed.equals(text))
            Files.write(path, pointed.getBytes(StandardCharsets.UTF_8));
    }

    private void exchange(HttpExchange ex) {
        Reply reply;
        try {
            String host = ex.getRequestHeaders().getFirst("Host");
            host = host == null ? "" : host.replaceFirst(":\\d+$", "");
            String path = ex.getRequestURI().getPath();
            byte[] raw = read(ex.getRequestBody());
            String body = new String(raw, StandardCharsets.UTF_8);
            String contentType = ex.getRequestHeaders().getFirst("Content-Type");
            Map<String, String> form = contentType != null && contentType.startsWith("application/x-www-form-urlencoded")
                    ? decode(body) : new LinkedHashMap<>();
            Map<String, Part> files = new LinkedHashMap<>();
            if (contentType != null && contentType.startsWith("multipart/form-data"))
                multipart(raw, contentType.replaceFirst(".*boundary=\"?([^\";]+)\"?.*", "$1"), form, files);
            Request request = new Request(ex.getRequestMethod(), host, path, decode(ex.getRequestURI().getRawQuery()), form, files, body);
            received.add(request);
            Integer fault;
            synchronized (faults) {
                fault = faults.get(path);
            }
            Handler handler = routes.get(host + path);
            if (fault != null)
                reply = new Reply(fault, "text/html", "<html><body><h1>" + fault + "</h1></body></html>");
            else if (handler == null)
                reply = Reply.notFound();
            else
                reply = handler.handle(request);
        } catch (Exception e) {
            reply = new Reply(500, "text/plain", String.valueOf(e));
        }
        try {
            byte[] bytes = reply.body;
            ex.getResponseHeaders().set("Content-Type", reply.type);
            ex.sendResponseHeaders(reply.code, bytes.length == 0 ? -1 : bytes.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(bytes);
            }
        } catch (Exception ignore) {
        } finally {
            ex.close();
        }
    }

    private static byte[] read(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1)
            out.write(buffer, 0, n);
        return out.toByteArray();
    }

    /** A multipart/form-data body: its text fields into form, its files (the parts with a filename) into files. */
    private static void multipart(byte[] raw, String boundary, Map<String, String> form, Map<String, Part> files) {
        String text = new String(raw, StandardCharsets.ISO_8859_1); // one char a byte: indexes match raw
        String delimiter = "--" + boundary;
        for (int at = text.indexOf(delimiter); at >= 0 && !text.startsWith("--", at + delimiter.length()); ) {
            int head = text.indexOf("\r\n\r\n", at), end = text.indexOf("\r\n" + delimiter, head);
            if (head < 0 || end < 0)
                return;
            String headers = text.substring(at, head);
            String name = group("\\bname=\"([^\"]*)\"", headers), filename = group("\\bfilename=\"([^\"]*)\"", headers);
            byte[] data = Arrays.copyOfRange(raw, head + 4, end);
            String type = group("(?im)^content-type:\\s*(\\S+)", headers);
            if (filename != null)
                files.put(name, new Part(filename, type != null ? type : "application/octet-stream", data));
            else if (name != null)
                form.put(name, new String(data, StandardCharsets.UTF_8));
            at = end + 2;
        }
    }

    private static String group(String regex, String text) {
        Matcher m = Pattern.compile(regex).matcher(text);
        return m.find() ? m.group(1) : null;
    }

    private static Map<String, String> decode(String raw) throws Exception {
        Map<String, String> map = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty())
            return map;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            map.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
        }
        return map;
    }
}
