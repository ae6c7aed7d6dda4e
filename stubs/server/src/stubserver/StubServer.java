// Stand-in for the app's server (the real backend can't be had): a small local HTTP server on 127.0.0.1
// that serves the REST API the app calls (envelope {code,msg,token,data}), the live-room API under
// live/..., the web pages the app opens (pages/...) and the live chat WebSocket, from in-memory state
// seeded from stubs/server/data at each start.
package stubserver;

import com.google.gson.*;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.*;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class StubServer {
    interface Handler { Object handle(Req r) throws Exception; }

    private static final class Route {
        final String verb, type;
        final Pattern pattern;
        final List<String> names = new ArrayList<>();
        final String rank;
        final Handler h;

        Route(String verb, String template, String type, Handler h) {
            this.verb = verb;
            this.type = type;
            this.h = h;
            StringBuilder re = new StringBuilder("^"), rk = new StringBuilder();
            for (String seg : template.split("/")) {
                if (re.length() > 1) re.append('/');
                Matcher m = Pattern.compile("\\{(\\w+)}").matcher(seg);
                int last = 0;
                boolean var = false;
                while (m.find()) {
                    re.append(Pattern.quote(seg.substring(last, m.start()))).append("([^/]+?)");
                    names.add(m.group(1));
                    last = m.end();
                    var = true;
                }
                re.append(Pattern.quote(seg.substring(last)));
                rk.append(!var ? '2' : seg.equals("{" + names.get(names.size() - 1) + "}") ? '0' : '1');
            }
            pattern = Pattern.compile(re.append('$').toString());
            rank = rk.toString();
        }
    }

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private final List<Route> routes = new ArrayList<>();
    private final HttpServer http;
    private final java.util.concurrent.ExecutorService pool = Executors.newFixedThreadPool(8, r -> { Thread t = new Thread(r, "stub-server"); t.setDaemon(true); return t; });
    private final String base;
    final Store st;
    private final Live.Chat chat;

    private StubServer(int port) throws Exception {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        base = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
        st = new Store(dataDir(), base);
        new Api(this).routes();
        chat = new Live(this).routes();
        http.createContext("/", this::serve);
        http.setExecutor(pool);
        http.start();
    }

    public static StubServer start(int port) {
        try { return new StubServer(port); } catch (Exception e) { throw new IllegalStateException("stub server failed to start", e); }
    }

    public int port() { return http.getAddress().getPort(); }

    public String baseUrl() { return base; }

    public String chatUrl() { return "ws://127.0.0.1:" + chat.getPort() + "/wss?"; }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
        try { chat.stop(500); } catch (InterruptedException e) { Thread.currentThread().interrupt(); }
    }

    /** The last SMS code issued for this mobile (there is no SMS gateway), or null. */
    public String lastSmsCode(String mobile) {
        synchronized (st) { return st.lastSms.get(mobile); }
    }

    /** Marks an order (by number or id) paid: the only way an order becomes paid, billing answers unpaid. */
    public void markPaid(String orderNoOrId) {
        synchronized (st) { Trade.markPaid(st, orderNoOrId); }
    }

    /** Audits an application as the platform's staff do: 2 passed, 3 refused with the opinion. */
    public void auditApplication(int id, int status, String opinion) {
        synchronized (st) {
            JsonObject a = st.get("applications", id);
            a.addProperty("audited_status", status);
            a.addProperty("audited_status_zh", status == 2 ? "审核通过" : "审核不通过");
            a.addProperty("audited_opinion", opinion);
            // approval gives the role applied for ("to"), named as the app's apply screen names it
            String to = Store.s(a, "to");
            Map<String, String> zh = Map.of("customizer", "定制师", "guide", "导游", "leader", "向导/领队/达人", "resource", "资源方", "organization", "旅行社");
            if (status == 2 && zh.containsKey(to)) {
                JsonObject u = st.get("users", Store.i(a, "user_id"));
                u.addProperty("role", to);
                u.addProperty("role_zh", zh.get(to));
                u.addProperty("role_type", to.equals("resource") || to.equals("organization") ? "organization" : "personal");
                if (to.equals("customizer")) u.addProperty("is_real_customizer", 1);
            }
        }
    }

    public static void main(String[] args) throws Exception {
        int port = 18080;
        for (int i = 0; i < args.length - 1; i++) if (args[i].equals("--port")) port = Integer.parseInt(args[i + 1]);
        StubServer s = start(port);
        System.out.println("stand-in server: " + s.baseUrl());
        System.out.println("chat: " + s.chatUrl());
        Thread.currentThread().join();
    }

    private static Path dataDir() {
        String prop = System.getProperty("stubserver.data");
        if (prop != null) return Paths.get(prop);
        List<Path> starts = new ArrayList<>(List.of(Paths.get("").toAbsolutePath()));
        try { starts.add(Paths.get(StubServer.class.getProtectionDomain().getCodeSource().getLocation().toURI())); } catch (Exception ignored) { }
        for (Path p : starts)
            for (; p != null; p = p.getParent())
                if (Files.isDirectory(p.resolve("stubs/server/data"))) return p.resolve("stubs/server/data");
        throw new IllegalStateException("stubs/server/data not found (set -Dstubserver.data)");
    }

    // ---- routing
    void route(String verb, String template, String type, Handler h) { routes.add(new Route(verb, template, type, h)); }

    void get(String t, String type, Handler h) { route("GET", t, type, h); }
    void post(String t, String type, Handler h) { route("POST", t, type, h); }
    void put(String t, String type, Handler h) { route("PUT", t, type, h); }
    void del(String t, String type, Handler h) { route("DELETE", t, type, h); }

    private void serve(HttpExchange ex) throws IOException {
        try (ex) {
            String path = ex.getRequestURI().getPath().replaceAll("^/+", "").replaceAll("/+$", "");
            String verb = ex.getRequestMethod().toUpperCase(Locale.ROOT);
            if (verb.equals("GET") && (path.startsWith("uploads/") || path.startsWith("media/") || path.equals("turntable") || path.startsWith("pages/"))) { file(ex, path); return; }
            byte[] raw;
            try (InputStream in = ex.getRequestBody()) { raw = in.readAllBytes(); }
            Req r = new Req(verb, path, ex.getRequestURI().getRawQuery(), ex.getRequestHeaders().getFirst("Content-Type"), raw);
            Route best = null;
            Matcher bm = null;
            for (Route rt : routes) {
                if (!rt.verb.equals(verb)) continue;
                Matcher m = rt.pattern.matcher(path);
                if (m.matches() && (best == null || rt.rank.compareTo(best.rank) > 0)) { best = rt; bm = m; }
            }
            JsonObject env = new JsonObject();
            if (best == null) {
                env.addProperty("code", 404);
                env.addProperty("msg", "no such route: " + verb + " " + path);
                send(ex, 404, env);
                return;
            }
            for (int i = 0; i < best.names.size(); i++) r.pv.put(best.names.get(i), bm.group(i + 1));
            String auth = ex.getRequestHeaders().getFirst("Authorization");
            Object data;
            synchronized (st) {
                if (auth != null && auth.toLowerCase(Locale.ROOT).startsWith("bearer ")) {
                    r.bearer = auth.substring(7).trim();
                    r.uid = st.tokens.get(r.bearer);
                    if (r.uid != null) r.user = st.get("users", r.uid);
                    if (r.user == null) r.uid = null;
                }
                try {
                    data = best.h.handle(r);
                    if (best.type.equals("RAW")) { send(ex, 200, (JsonElement) data); return; }
                    env.addProperty("code", 0);
                    env.addProperty("msg", "success");
                    if (r.token != null) env.addProperty("token", r.token);
                    String type = best.type;
                    if (data instanceof Api.Typed) { type = ((Api.Typed) data).type; data = ((Api.Typed) data).data; }
                    JsonElement d = data instanceof JsonElement ? (JsonElement) data : GSON.toJsonTree(data);
                    if (d != null && !d.isJsonNull()) {
                        for (String t : type.split("\\|")) d = st.fill(d, t, 0);
                        env.add("data", d);
                    }
                } catch (Req.Biz b) {
                    env = new JsonObject();
                    env.addProperty("code", b.code);
                    env.addProperty("msg", b.getMessage());
                    if (best.type.equals("RAW")) { send(ex, 200, Live.fail(b.getMessage())); return; }
                }
            }
            send(ex, 200, env);
        } catch (Exception e) {
            e.printStackTrace();
            JsonObject env = new JsonObject();
            env.addProperty("code", 500);
            env.addProperty("msg", String.valueOf(e));
            send(ex, 500, env);
        }
    }

    private static void send(HttpExchange ex, int status, JsonElement body) throws IOException {
        byte[] b = GSON.toJson(body).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, b.length);
        try (OutputStream o = ex.getResponseBody()) { o.write(b); }
    }

    private void file(HttpExchange ex, String path) throws IOException {
        byte[] b;
        String type;
        synchronized (st) {
            if (path.equals("turntable") || path.startsWith("pages/")) {
                // pages/<name>: the web pages the app opens (agreement, about, enter-apply), texts in configs.json
                JsonElement pg = path.equals("turntable") ? st.find("turntables", x -> true) : st.config.getAsJsonObject("pages").get(path.substring(6));
                JsonObject t = pg != null && pg.isJsonObject() ? pg.getAsJsonObject() : null;
                b = t == null ? null : ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + Store.s(t, "title") + "</title></head><body><h3>"
                        + Store.s(t, "title") + "</h3><p>" + Store.s(t, "body") + "</p></body></html>").getBytes(StandardCharsets.UTF_8);
                type = "text/html; charset=utf-8";
            } else if (path.startsWith("uploads/")) {
                b = st.files.get(path);
                type = b == null ? null : st.files.containsKey(path + ".type") ? new String(st.files.get(path + ".type"), StandardCharsets.UTF_8) : "application/octet-stream";
            } else {
                b = placeholder(path);
                type = "image/png";
            }
        }
        if (b == null) { ex.sendResponseHeaders(404, -1); ex.close(); return; }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, b.length);
        try (OutputStream o = ex.getResponseBody()) { o.write(b); }
    }

    /** media/<label>.png: a plain placeholder picture, one solid colour per label. */
    private static byte[] placeholder(String path) throws IOException {
        System.setProperty("java.awt.headless", "true");
        java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(64, 48, java.awt.image.BufferedImage.TYPE_INT_RGB);
        int rgb = 0x404040 | (path.hashCode() & 0xBFBFBF);
        for (int x = 0; x < 64; x++) for (int y = 0; y < 48; y++) img.setRGB(x, y, rgb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        javax.imageio.ImageIO.write(img, "png", out);
        return out.toByteArray();
    }
}
