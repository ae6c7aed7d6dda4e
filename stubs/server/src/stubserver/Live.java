// Stand-in for the app's server (not the real backend): the live-room API under live/... (envelope
// {status:2000, code:0, message, data}, contract in /work/notes/live-api.md) and the live chat
// WebSocket, a relay of each stream's messages with join/leave notices (ChatMsgBean JSON).
package stubserver;

import com.google.gson.*;
import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.*;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

final class Live {
    private final StubServer srv;
    private final Store st;

    Live(StubServer srv) { this.srv = srv; this.st = srv.st; }

    static JsonObject ok(JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("status", 2000);
        o.addProperty("code", 0);
        o.addProperty("message", "成功");
        if (data != null) o.add("data", data);
        return o;
    }

    static JsonObject fail(String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("status", 4000);
        o.addProperty("code", 1);
        o.addProperty("message", msg);
        return o;
    }

    Chat routes() throws InterruptedException {
        srv.get("live/rooms", "RAW", r -> {
            int page = Math.max(1, r.i("page"));
            List<JsonObject> rooms = st.all("live_rooms", x -> Store.i(x, "user_id") == r.i("uid"));
            Collections.reverse(rooms);
            JsonArray a = new JsonArray();
            rooms.stream().skip((page - 1) * 10L).limit(10).forEach(x -> a.add(room(x)));
            return ok(a);
        });
        srv.post("live/rooms", "RAW", r -> {
            if (r.s("title").isEmpty()) throw Req.err("请输入直播间名");
            JsonObject x = new JsonObject();
            x.addProperty("user_id", r.i("user_id"));
            x.addProperty("live_status", 0);
            x.addProperty("likeCount", 0);
            edit(x, r);
            return ok(room(st.add("live_rooms", x)));
        });
        srv.post("live/rooms/{id}", "RAW", r -> {
            JsonObject x = room(r);
            if (r.has("status")) x.addProperty("live_status", r.i("status"));
            edit(x, r);
            return ok(room(x));
        });
        srv.del("live/rooms/{id}", "RAW", r -> {
            st.tab("live_rooms").remove(room(r));
            st.tab("live_goods").removeIf(g -> Store.i(g, "live_id") == r.id());
            return ok(null);
        });
        srv.get("live/rooms/{id}/goods", "RAW", r -> {
            room(r);
            JsonArray a = new JsonArray();
            st.all("live_goods", g -> Store.i(g, "live_id") == r.id()).forEach(a::add);
            return ok(a);
        });
        srv.post("live/goods", "RAW", r -> {
            JsonObject b = r.json();
            int live = Store.i(b, "live_id");
            if (st.get("live_rooms", live) == null) throw Req.err("直播间不存在");
            Set<Integer> explained = st.all("live_goods", g -> Store.i(g, "live_id") == live && Store.i(g, "live_status") == 1)
                    .stream().map(g -> Store.i(g, "goods_id")).collect(Collectors.toSet());
            st.tab("live_goods").removeIf(g -> Store.i(g, "live_id") == live);
            Set<Integer> seen = new HashSet<>();
            for (JsonElement e : b.has("beans") ? b.getAsJsonArray("beans") : new JsonArray()) {
                JsonObject in = e.getAsJsonObject();
                int gid = Store.i(in, "goods_id");
                if (!seen.add(gid)) continue;
                JsonObject p = st.get("products", gid), g = new JsonObject();
                g.addProperty("live_id", live);
                g.addProperty("goods_id", gid);
                g.addProperty("title", p != null ? Store.s(p, "title") : Store.s(in, "title"));
                g.addProperty("thumb", p != null ? Store.s(p, "cover_image") : Store.s(in, "thumb"));
                g.addProperty("des", p != null ? Store.s(p, "description") : Store.s(in, "des"));
                g.addProperty("price", String.format("%.2f", p != null ? Store.d(p, "price") : Store.d(in, "price")));
                g.addProperty("type", p != null ? Store.s(p, "type") : Store.s(in, "type"));
                g.addProperty("type_zh", p != null ? Store.s(p, "type_zh") : Store.s(in, "type_zh"));
                g.addProperty("live_status", explained.contains(gid) ? 1 : 0);
                st.add("live_goods", g);
            }
            return ok(null);
        });
        srv.post("live/explain", "RAW", r -> {
            List<JsonObject> goods = st.all("live_goods", g -> Store.i(g, "live_id") == r.i("live_id"));
            if (goods.stream().noneMatch(g -> Store.i(g, "goods_id") == r.i("goods_id"))) throw Req.err("该商品不在直播间");
            for (JsonObject g : goods) g.addProperty("live_status", Store.i(g, "goods_id") == r.i("goods_id") && r.i("status") == 1 ? 1 : 0);
            return ok(null);
        });
        srv.get("live/goods", "RAW", r -> {
            int uid = r.i("uid");
            Set<Integer> mine = st.all("distributions", d -> Store.i(d, "user_id") == uid).stream().map(d -> Store.i(d, "product_id")).collect(Collectors.toSet());
            String q = r.s("q"), type = r.s("type"), city = r.s("city_code"), dest = r.s("destination_code");
            double lo = r.d("lowest_price"), hi = r.d("highest_price");
            List<JsonObject> rows = st.all("products", p -> (mine.contains(Store.id(p)) || Store.i(p, "user_id") == uid)
                    && (q.isEmpty() || Store.s(p, "title").contains(q)) && (type.isEmpty() || Api.sameType(Store.s(p, "type"), type))
                    && (city.isEmpty() || Store.s(p, "city_code").equals(city)) && (dest.isEmpty() || Store.s(p, "destination_code").contains(dest))
                    && (lo <= 0 || Store.d(p, "price") >= lo) && (hi <= 0 || Store.d(p, "price") <= hi));
            if (!r.s("price_sort").isEmpty()) rows.sort(Comparator.comparingDouble(p -> (r.s("price_sort").equals("desc") ? -1 : 1) * Store.d(p, "price")));
            int per = r.i("per_page") > 0 ? r.i("per_page") : 10, page = Math.max(1, r.i("page"));
            JsonArray a = new JsonArray();
            rows.stream().skip((long) (page - 1) * per).limit(per).forEach(p -> {
                JsonObject g = new JsonObject();
                for (String k : List.of("id", "title", "cover_image", "description", "type", "type_zh")) g.addProperty(k, Store.s(p, k));
                g.addProperty("id", Store.id(p));
                g.addProperty("sale_price", String.format("%.2f", Store.d(p, "price")));
                a.add(g);
            });
            JsonObject pg = new JsonObject();
            pg.addProperty("current_page", page);
            pg.addProperty("last_page", Math.max(1, (rows.size() + per - 1) / per));
            pg.addProperty("total", rows.size());
            pg.add("data", a);
            return ok(pg);
        });
        Chat c = new Chat();
        c.start();
        if (!c.started.await(10, TimeUnit.SECONDS)) throw new IllegalStateException("chat server did not start");
        return c;
    }

    private JsonObject room(Req r) {
        JsonObject x = st.get("live_rooms", r.id());
        if (x == null) throw Req.err("直播间不存在");
        return x;
    }

    private void edit(JsonObject x, Req r) {
        if (r.has("title")) x.addProperty("title", r.s("title"));
        if (r.has("starttime")) x.addProperty("starttime", String.valueOf(seconds(r.s("starttime"))));
        for (Req.Upload u : r.files) if (u.field.equals("thumb")) x.addProperty("thumb", Api.saveUpload(st, srv.baseUrl(), u).get("full_path").getAsString());
        x.addProperty("updated_at", Store.now());
    }

    private JsonObject room(JsonObject x) {
        JsonObject o = x.deepCopy();
        JsonObject u = st.get("users", Store.i(x, "user_id"));
        o.addProperty("live_id", Store.id(x));
        o.addProperty("stream", String.valueOf(Store.id(x)));
        o.addProperty("push_url", "rtmp://127.0.0.1:1935/live/" + Store.id(x));
        o.addProperty("goods_count", st.all("live_goods", g -> Store.i(g, "live_id") == Store.id(x)).size());
        o.addProperty("anchor_icon", Store.s(u, "avatar"));
        o.addProperty("nick_name", Store.s(u, "nickname"));
        for (String k : List.of("title", "thumb")) if (!o.has(k)) o.addProperty(k, "");
        o.addProperty("starttime", Store.s(x, "starttime").isEmpty() ? "" : String.valueOf(seconds(Store.s(x, "starttime"))));
        return o;
    }

    /** "2026-1-5 9:7", "2026-01-05 09:07[:00]" or Unix seconds -> Unix seconds. */
    static long seconds(String s) {
        s = s.trim();
        if (s.matches("\\d{9,}")) return Long.parseLong(s);
        try {
            String[] dt = s.split("\\s+");
            String[] d = dt[0].split("-"), t = dt.length > 1 ? dt[1].split(":") : new String[]{"0", "0"};
            return LocalDateTime.of(Integer.parseInt(d[0]), Integer.parseInt(d[1]), Integer.parseInt(d[2]), Integer.parseInt(t[0]),
                    t.length > 1 ? Integer.parseInt(t[1]) : 0).atZone(ZoneId.systemDefault()).toEpochSecond();
        } catch (RuntimeException e) {
            throw Req.err("开播时间格式错误");
        }
    }

    /** Chat relay: ws://127.0.0.1:<port>/wss?userid=<uid>&stream=<stream>. */
    final class Chat extends WebSocketServer {
        final CountDownLatch started = new CountDownLatch(1);

        Chat() {
            super(new InetSocketAddress("127.0.0.1", 0));
            setReuseAddr(true);
        }

        @Override
        public void onStart() { started.countDown(); }

        @Override
        public void onOpen(WebSocket conn, ClientHandshake hs) {
            Map<String, String> q = new HashMap<>();
            String d = hs.getResourceDescriptor();
            if (d.contains("?")) for (String kv : d.substring(d.indexOf('?') + 1).split("&")) {
                int eq = kv.indexOf('=');
                if (eq > 0) q.put(kv.substring(0, eq), URLDecoder.decode(kv.substring(eq + 1), StandardCharsets.UTF_8));
            }
            conn.setAttachment(new String[]{q.getOrDefault("userid", "0"), q.getOrDefault("stream", "")});
            notice(conn, 2);
        }

        @Override
        public void onClose(WebSocket conn, int code, String reason, boolean remote) { if (conn.getAttachment() != null) notice(conn, 3); }

        @Override
        public void onMessage(WebSocket conn, String msg) {
            for (WebSocket o : peers(conn)) o.send(msg);
        }

        @Override
        public void onError(WebSocket conn, Exception ex) { }

        private List<WebSocket> peers(WebSocket conn) {
            String stream = ((String[]) conn.getAttachment())[1];
            List<WebSocket> out = new ArrayList<>();
            for (WebSocket o : getConnections()) if (o != conn && o.isOpen() && o.getAttachment() != null && ((String[]) o.getAttachment())[1].equals(stream)) out.add(o);
            return out;
        }

        private void notice(WebSocket conn, int type) {
            String[] a = conn.getAttachment();
            List<WebSocket> peers = peers(conn);
            JsonObject m = new JsonObject(), ui = user(a[0]);
            m.addProperty("msgtype", type);
            m.addProperty("message", ui.get("user_name").getAsString() + (type == 2 ? "进入直播间" : "离开直播间"));
            m.addProperty("stream", a[1]);
            m.add("userinfo", ui);
            List<WebSocket> present = new ArrayList<>(peers);
            if (type == 2) present.add(conn);
            m.addProperty("liveRoomNumber", present.size());
            JsonArray users = new JsonArray();
            for (WebSocket o : present) {
                JsonObject x = user(((String[]) o.getAttachment())[0]), y = new JsonObject();
                y.add("user_name", x.get("user_name"));
                y.add("usericon", x.get("usericon"));
                users.add(y);
            }
            m.add("liveUserLists", users);
            String text = StubServer.GSON.toJson(m);
            for (WebSocket o : peers) o.send(text);
        }

        private JsonObject user(String id) {
            JsonObject u;
            long uid;
            try { uid = Long.parseLong(id); } catch (NumberFormatException e) { uid = 0; }
            synchronized (st) { u = st.get("users", (int) uid); }
            JsonObject o = new JsonObject();
            o.addProperty("id", String.valueOf(uid));
            o.addProperty("userid", uid);
            o.addProperty("user_name", u != null ? Store.s(u, "nickname") : "用户" + uid);
            o.addProperty("usericon", Store.s(u, "avatar"));
            return o;
        }
    }
}
