// Part of the stand-in for the app's API server (NetworkConstants.API_URL + "....do"): routes, request helpers, reply shape.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.*;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Consumer;

public class StubServer {
    /** One line per module family: each file registers its endpoints here. */
    static final List<Consumer<StubServer>> PARTS = List.of(
            UserApi::register,
            CommonApi::register,
            SecondApi::register,
            StrollApi::register,
            RedPacketApi::register,
            MineApi::register,
            MerchantApi::register,
            MarketingApi::register);

    public static final String OK = "10000";
    public static final int SHOW = 60000, NOT_LOGGED_IN = 70000, SESSION_GONE = 80000, OTHER = 90000;

    public interface Handler { void handle(Req r) throws Exception; }

    /** Thrown by handlers to answer with an error code the app handles. */
    public static class Fail extends RuntimeException {
        public final int code;
        public Fail(int code, String msg) { super(msg); this.code = code; }
    }

    static final Gson GSON = new Gson();
    private final Map<String, Handler> routes = new HashMap<>();
    private final Store store;
    private HttpServer http;
    private ExecutorService pool;

    public StubServer() { this(Store.load()); }

    public StubServer(Store store) {
        this.store = store;
        for (Consumer<StubServer> p : PARTS) p.accept(this);
    }

    public Store store() { return store; }

    /** path without the leading slash, e.g. "member/getNonce.do". */
    public void route(String path, Handler h) { routes.put(path, h); }

    /** The handler registered so far for path (null when none), for a part that extends another's endpoint. */
    public Handler handler(String path) { return routes.get(path); }

    public StubServer start(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        pool = Executors.newCachedThreadPool();
        http.setExecutor(pool);
        http.createContext("/", this::serve);
        http.start();
        return this;
    }

    public int getPort() { return http.getAddress().getPort(); }

    public String baseUrl() { return "http://127.0.0.1:" + getPort() + "/"; }

    public void stop() {
        if (http != null) http.stop(0);
        if (pool != null) pool.shutdownNow();
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getRawPath().substring(1);
            byte[] body = ex.getRequestBody().readAllBytes();
            Handler h = routes.get(path);
            if (h == null && "GET".equals(ex.getRequestMethod())
                    && (path.startsWith("resource/") || path.startsWith("splash/"))) {
                String key = URLDecoder.decode(path, StandardCharsets.UTF_8);
                byte[] data = store.file(key);
                if (data == null) send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                else send(ex, 200, Optional.ofNullable(URLConnection.guessContentTypeFromName(key))
                        .orElse("application/octet-stream"), data);
                return;
            }
            if (h == null) {
                reply(ex, 404, Map.of("code", String.valueOf(SHOW), "message", "no endpoint " + path));
                return;
            }
            Req r = new Req(this, ex, body);
            Map<String, Object> out = new LinkedHashMap<>();
            try {
                synchronized (store) { h.handle(r); }
                out.put("code", OK);
                out.put("message", "成功");
                if (r.result != null) out.put("resultCode", r.result);
            } catch (Fail f) {
                out.put("code", String.valueOf(f.code));
                out.put("message", f.getMessage());
            }
            reply(ex, 200, out);
        } catch (Exception e) {
            e.printStackTrace();
            reply(ex, 500, Map.of("message", String.valueOf(e)));
        } finally {
            ex.close();
        }
    }

    private void reply(HttpExchange ex, int status, Object json) throws IOException {
        send(ex, status, "application/json; charset=UTF-8", GSON.toJson(json).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
        try (OutputStream os = ex.getResponseBody()) { os.write(data); }
    }

    static Map<String, String> parseForm(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) return into;
        for (String kv : s.split("&")) {
            if (kv.isEmpty()) continue;
            int i = kv.indexOf('=');
            String k = URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), StandardCharsets.UTF_8);
            String v = i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8);
            into.put(k, v);
        }
        return into;
    }

    /** One request as a handler sees it. */
    public static class Req {
        public final StubServer server;
        public final Store store;
        public final byte[] body;
        public final Map<String, String> params = new HashMap<>();
        Object result;
        private JsonObject user;

        Req(StubServer server, HttpExchange ex, byte[] body) {
            this.server = server;
            this.store = server.store;
            this.body = body;
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (body.length > 0 && (type == null || type.contains("x-www-form-urlencoded")))
                parseForm(new String(body, StandardCharsets.UTF_8), params);
            parseForm(ex.getRequestURI().getRawQuery(), params);
        }

        /** The parameter, or null when absent. */
        public String param(String name) { return params.get(name); }

        public String param(String name, String def) {
            String v = params.get(name);
            return v == null || v.isEmpty() ? def : v;
        }

        /** The parameter, or a 60000 reply naming it when absent or empty. */
        public String need(String name, String msg) {
            String v = params.get(name);
            if (v == null || v.trim().isEmpty()) throw new Fail(SHOW, msg);
            return v.trim();
        }

        public int intParam(String name, int def) {
            try { return Integer.parseInt(params.get(name).trim()); } catch (Exception e) { return def; }
        }

        /** The session token as sent ("null" is what the app sends when it has none). */
        public String token() {
            String t = params.get("token");
            return t == null || t.isEmpty() || "null".equals(t) ? null : t;
        }

        /** The user of the "token" parameter; 70000 without a token, 80000 for an unknown or expired one. */
        public JsonObject requireUser() {
            if (user != null) return user;
            String t = token();
            if (t == null) throw new Fail(NOT_LOGGED_IN, "请先登录");
            JsonObject rec = store.find("tokens", "token", t);
            if (rec != null && rec.has("expires") && rec.get("expires").getAsLong() < System.currentTimeMillis()) {
                store.delete("tokens", rec);
                rec = null;
            }
            JsonObject u = rec == null ? null : store.byId("users", Store.str(rec, "uid"));
            if (u == null) throw new Fail(SESSION_GONE, "您的账号已掉线，请重新登录。");
            return user = u;
        }

        public void ok(Object result) { this.result = result; }

        public void fail(int code, String msg) { throw new Fail(code, msg); }

        /** The page asked for by pageNumber (from 1) and pageSize (default 10). */
        public <T> List<T> page(List<T> all) {
            int size = Math.max(1, intParam("pageSize", 10));
            int from = (Math.max(1, intParam("pageNumber", 1)) - 1) * size;
            return from >= all.size() ? new ArrayList<>() : new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
        }

        public String baseUrl() { return server.baseUrl(); }
    }

    public static void main(String[] args) throws Exception {
        StubServer s = new StubServer().start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Stub API server at " + s.baseUrl());
    }
}
