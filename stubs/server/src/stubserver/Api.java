// Stand-in for the app's server (not the real backend): shared helpers (paging, filters, per-caller
// views, toggles, uploads) and the routes for accounts, profile, content (notes, videos, comments, Q&A),
// home feed, messages, regions and config lists, circles, visitors, applications, votes and points.
package stubserver;

import com.google.gson.*;

import java.nio.charset.StandardCharsets;
import java.util.*;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Collectors;

final class Api {
    final StubServer srv;
    final Store st;

    Api(StubServer srv) { this.srv = srv; this.st = srv.st; }

    /** A result whose declared type depends on the request (same path, different screens). */
    static final class Typed {
        final Object data;
        final String type;
        Typed(Object data, String type) { this.data = data; this.type = type; }
    }

    // ================= helpers
    static boolean sameType(String a, String b) { return norm(a).equals(norm(b)); }

    /** "tour-groups" / "tour-group", "specialties" / "specialty" -> one spelling. */
    static String norm(String t) {
        if (t.endsWith("ies")) return t.substring(0, t.length() - 3) + "y";
        return t.endsWith("s") ? t.substring(0, t.length() - 1) : t;
    }

    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) o.add((String) kv[i], StubServer.GSON.toJsonTree(kv[i + 1]));
        return o;
    }

    static java.util.stream.Stream<JsonObject> objs(JsonArray a) {
        return java.util.stream.StreamSupport.stream(a.spliterator(), false).map(JsonElement::getAsJsonObject);
    }

    static JsonArray arr(Collection<? extends JsonElement> c) {
        JsonArray a = new JsonArray();
        c.forEach(a::add);
        return a;
    }

    /** The paging wrapper; page size from per_page or size (10), everything when no page is sent. */
    static JsonObject page(Req r, List<? extends JsonElement> items) {
        int per = r.i("per_page") > 0 ? r.i("per_page") : r.i("size") > 0 ? r.i("size") : 10;
        int page = Math.max(1, r.i("page"));
        if (!r.p.containsKey("page")) per = Math.max(1, items.size());
        JsonObject o = new JsonObject();
        o.addProperty("current_page", page);
        o.addProperty("last_page", Math.max(1, (items.size() + per - 1) / per));
        o.addProperty("total", items.size());
        o.add("data", arr(items.stream().skip((long) (page - 1) * per).limit(per).collect(Collectors.toList())));
        return o;
    }

    static <T extends JsonElement> JsonObject page(Req r, List<JsonObject> rows, Function<JsonObject, T> view) {
        return page(r, rows.stream().map(view).collect(Collectors.toList()));
    }

    static List<JsonObject> newest(List<JsonObject> rows) {
        rows.sort(Comparator.comparing((JsonObject x) -> Store.s(x, "created_at")).thenComparing(Store::id).reversed());
        return rows;
    }

    /** Equality filters "param" or "param=field"; an empty param is no filter, "a,b" matches a or b. */
    static Predicate<JsonObject> eq(Req r, String... specs) {
        return x -> {
            for (String sp : specs) {
                String[] pf = sp.split("=");
                String v = r.s(pf[0]), f = pf.length > 1 ? pf[1] : pf[0];
                if (v.isEmpty()) continue;
                JsonElement e = x.get(f);
                if (e == null) return false;
                // a multi-choice filter comes joined with ","; any of its values matches
                List<String> vs = Arrays.asList(v.split(","));
                if (e.isJsonArray()) { boolean hit = false; for (JsonElement y : e.getAsJsonArray()) hit |= vs.contains(y.getAsString()); if (!hit) return false; }
                else if (!vs.contains(Store.s(x, f)) && !(f.equals("type") && sameType(Store.s(x, f), v))) return false;
            }
            return true;
        };
    }

    static Predicate<JsonObject> text(String q, String... fields) {
        return x -> q.isEmpty() || Arrays.stream(fields).anyMatch(f -> Store.s(x, f).contains(q));
    }

    JsonObject row(String t, int id, String what) {
        JsonObject x = st.get(t, id);
        if (x == null) throw Req.err(what + "不存在");
        return x;
    }

    JsonObject mine(String t, Req r, String what) {
        JsonObject x = row(t, r.id(), what);
        if (Store.i(x, "user_id") != r.me()) throw Req.err("无权操作");
        return x;
    }

    JsonObject user(int id) { return st.get("users", id); }

    /** A user as the embedded author objects (Author, AuthorDetail, ...) with the caller's follow flag. */
    JsonObject author(int uid, Req r) {
        JsonObject u = user(uid);
        if (u == null) return obj("id", uid, "nickname", "已注销", "followed", 0);
        JsonObject o = u.deepCopy();
        o.addProperty("followed", st.has("follow", "users", uid, r.uid) ? 1 : 0);
        o.addProperty("fans_count", st.count("follow", "users", uid));
        return o;
    }

    /** A stored row as the caller sees it: author embedded, vote/favorite flags. */
    JsonObject view(String t, JsonObject row, Req r) {
        JsonObject o = row.deepCopy();
        int id = Store.id(row);
        o.addProperty("voted", st.has("vote", t, id, r.uid) ? 1 : 0);
        o.addProperty("favorited", st.has("favorite", t, id, r.uid) ? 1 : 0);
        if (row.has("user_id") && !row.has("author")) o.add("author", author(Store.i(row, "user_id"), r));
        return o;
    }

    /** POST sets and DELETE clears a relation of the caller to a row, moving the row's counter. */
    void toggle(String tpl, String kind, String t, String counter) {
        StubServer.Handler h = r -> {
            JsonObject x = row(t, r.i(r.pv.containsKey("aId") ? "aId" : "id"), "内容");
            need(!kind.equals("follow") || Store.id(x) != r.me(), "不能关注自己");
            boolean changed = st.toggle(kind, t, x, r.me(), r.verb.equals("POST"), counter);
            int owner = kind.equals("follow") ? Store.id(x) : Store.i(x, "user_id");
            if (changed && r.verb.equals("POST") && !kind.equals("favorite") && owner != r.uid)
                notify(owner, Store.s(r.user, "nickname") + (kind.equals("follow") ? " 关注了你" : " 赞了你的内容"), t, Store.id(x));
            return null;
        };
        srv.post(tpl, "Any", h);
        srv.del(tpl, "Any", h);
    }

    void notify(int uid, String content, String type, int id) {
        if (uid == 0) return;
        st.add("notifications", obj("user_id", uid, "notifiable_id", uid, "notifiable_type", "users", "type", type, "content", content, "target_id", id, "read_at", ""));
    }

    JsonElement config(String key) {
        JsonElement e = st.config.get(key);
        if (e == null) throw Req.err("no config " + key);
        return e.deepCopy();
    }

    static JsonObject saveUpload(Store st, String base, Req.Upload u) {
        String ext = u.filename.contains(".") ? u.filename.substring(u.filename.lastIndexOf('.')).replaceAll("[^.A-Za-z0-9]", "") : "";
        String name = Store.sha(System.nanoTime() + u.filename).substring(0, 16) + ext;
        st.files.put("uploads/" + name, u.data);
        st.files.put("uploads/" + name + ".type", u.type.getBytes(StandardCharsets.UTF_8));
        return obj("full_path", base + "uploads/" + name, "name", name, "original_name", u.filename, "path", "uploads/" + name);
    }

    String code(String mobile, int type, String code) {
        String[] c = st.sms.get(mobile + ":" + type);
        if (c == null || Long.parseLong(c[1]) < System.currentTimeMillis() || !c[0].equals(code)) throw Req.err("验证码错误或已过期");
        st.sms.remove(mobile + ":" + type);
        return code;
    }

    JsonObject login(Req r, JsonObject u) {
        r.token = st.token(Store.id(u));
        u.addProperty("last_login_at", Store.now());
        return me(Store.id(u));
    }

    JsonObject me(int uid) { return user(uid).deepCopy(); }

    JsonObject newUser(String mobile) {
        if (!mobile.matches("1\\d{10}")) throw Req.err("手机号格式不正确");
        JsonObject u = obj("mobile", mobile, "username", mobile, "nickname", "用户" + mobile.substring(7), "avatar", "", "role", "general",
                "role_zh", "普通用户", "role_type", "personal", "is_admin", 0, "sex", 0, "sex_zh", "未知", "status", 1, "score", 0);
        st.add("users", u);
        u.addProperty("invite_code", "Y" + (100000 + Store.id(u)));
        return u;
    }

    static void need(boolean ok, String msg) { if (!ok) throw Req.err(msg); }

    // ================= routes
    void routes() {
        accounts();
        content();
        community();
        misc();
        new Travel(this).routes();
        new Trade(this).routes();
    }

    private void accounts() {
        srv.post("api/sms-code", "Any", r -> {
            String m = r.s("mobile");
            int type = r.i("type");
            need(m.matches("1\\d{10}"), "手机号格式不正确");
            JsonObject u = st.find("users", x -> Store.s(x, "mobile").equals(m));
            if (type == 1) need(u == null, "该手机号已注册");
            if (type == 3 || type == 4 || type == 5) need(u != null, "该手机号未注册");
            if (type == 4 || type == 5) need(r.me() == Store.id(u), "只能向本人手机号发送验证码");
            String c = String.format("%06d", st.rnd.nextInt(1000000));
            st.sms.put(m + ":" + type, new String[]{c, String.valueOf(System.currentTimeMillis() + 600_000)});
            st.lastSms.put(m, c);
            System.out.println("[stub-server] SMS code for " + m + " (type " + type + "): " + c);
            return null;
        });
        srv.post("api/register", "UserInfoData", r -> {
            String m = r.s("mobile");
            need(st.find("users", x -> Store.s(x, "mobile").equals(m)) == null, "该手机号已注册");
            need(r.s("password").length() >= 6, "密码至少6位");
            need(r.s("password").equals(r.s("password_confirmation")), "两次输入的密码不一致");
            JsonObject inviter = r.has("inviter_code") ? st.find("users", x -> Store.s(x, "invite_code").equals(r.s("inviter_code"))) : null;
            need(!r.has("inviter_code") || inviter != null, "邀请码不存在");
            code(m, 1, r.s("code"));
            JsonObject u = newUser(m);
            if (inviter != null) u.addProperty("inviter_id", Store.id(inviter));
            st.passwords.put(Store.id(u), st.hash(r.s("password")));
            return login(r, u);
        });
        srv.post("api/login/password", "UserInfoData", r -> {
            JsonObject u = st.find("users", x -> Store.s(x, "mobile").equals(r.s("mobile")));
            need(u != null && st.checkPw(Store.id(u), r.s("password")), "手机号或密码错误");
            return login(r, u);
        });
        srv.post("api/login/quick", "UserInfoData", r -> {
            code(r.s("mobile"), 2, r.s("code"));
            JsonObject u = st.find("users", x -> Store.s(x, "mobile").equals(r.s("mobile")));
            return login(r, u != null ? u : newUser(r.s("mobile")));
        });
        srv.post("api/authorized-login", "UserInfoData", r -> {
            JsonObject a = st.find("authorizations", x -> Store.i(x, "type") == r.i("type") && Store.s(x, "uid").equals(r.s("uid")));
            return a == null ? null : login(r, user(Store.i(a, "user_id")));
        });
        srv.post("api/authorized-bind", "UserInfoData", r -> {
            code(r.s("mobile"), 6, r.s("code"));
            JsonObject u = st.find("users", x -> Store.s(x, "mobile").equals(r.s("mobile")));
            if (u == null) {
                u = newUser(r.s("mobile"));
                if (r.has("name")) u.addProperty("nickname", r.s("name"));
                if (r.has("iconurl")) u.addProperty("avatar", r.s("iconurl"));
            }
            link(r, Store.id(u));
            return login(r, u);
        });
        srv.post("api/logout", "Any", r -> { if (r.bearer != null) st.tokens.remove(r.bearer); return null; });
        StubServer.Handler pw = r -> {
            int type = r.path.endsWith("reset") ? 4 : 3;
            JsonObject u = st.find("users", x -> Store.s(x, "mobile").equals(r.s("mobile")));
            need(u != null, "该手机号未注册");
            if (type == 4) need(Store.id(u) == r.me(), "只能修改本人密码");
            need(r.s("password").length() >= 6, "密码至少6位");
            need(r.s("password").equals(r.s("password_confirmation")), "两次输入的密码不一致");
            code(r.s("mobile"), type, r.s("code"));
            st.passwords.put(Store.id(u), st.hash(r.s("password")));
            return null;
        };
        srv.post("api/password/reset", "Any", pw);
        srv.post("api/password/retrieve", "Any", pw);
        srv.post("api/users/authorizations", "Any", r -> { link(r, r.me()); return null; });
        srv.get("api/users/authorizations", "List<UserAuthorizationData>", r -> arr(st.all("authorizations", x -> Store.i(x, "user_id") == r.me())));
        srv.del("api/users/authorizations", "Any", r -> {
            int me = r.me();
            need(st.tab("authorizations").removeIf(x -> Store.i(x, "user_id") == me && Store.i(x, "type") == r.i("type")), "未绑定该账号");
            return null;
        });

        srv.get("api/users/me", "UserInfoData", r -> me(r.me()));
        srv.put("api/users/me", "UserInfoData", r -> {
            JsonObject u = user(r.me());
            JsonObject f = r.fields();
            for (String k : List.of("nickname", "sex", "age_range", "avatar", "guide_years", "profile", "cover_image", "wx_number", "distribution_rate",
                    "service_feature_tag", "service_area_code", "goodat_type", "language"))
                if (f.has(k)) u.add(k, f.get(k));
            if (f.has("sex")) u.addProperty("sex_zh", Map.of("1", "男", "2", "女").getOrDefault(r.s("sex"), "未知"));
            if (f.has("age_range")) u.addProperty("age_range_zh", names("users", "age-range", asArr(u.get("age_range"))));
            if (f.has("service_feature_tag")) u.add("info", obj("service_feature_tag", u.get("service_feature_tag")));
            if (f.has("guide_years")) u.addProperty("guide_years_zh", names("users", "guide-years", asArr(u.get("guide_years"))));
            if (f.has("goodat_type")) u.addProperty("goodat_type_zh", names("users", "goodat-type", u.get("goodat_type")));
            if (f.has("language")) u.addProperty("language_zh", names("users", "language", u.get("language")));
            if (f.has("service_area_code")) {
                List<String> n = new ArrayList<>();
                for (JsonElement c : u.getAsJsonArray("service_area_code")) { JsonObject g = region(c.getAsString()); if (g != null) n.add(Store.s(g, "name")); }
                u.addProperty("service_area", String.join(",", n));
            }
            u.addProperty("updated_at", Store.now());
            return me(Store.id(u));
        });
        srv.get("api/users/configs", "List<ConfigData>", r -> config("users"));
        srv.get("api/user-levels", "List<UserInfoLevels>", r -> arr(st.tab("user_levels")));
        srv.get("api/tutorials", "List<UserGuideData>", r -> arr(st.tab("tutorials")));
        srv.post("api/users/invite-qrcode", "String", r -> qr("invite:" + Store.s(user(r.me()), "invite_code")));
        srv.post("api/wxMiniQRCode", "String", r -> qr(r.s("path")));
        toggle("api/users/{id}/follows", "follow", "users", null);
    }

    private void link(Req r, int uid) {
        st.tab("authorizations").removeIf(x -> Store.i(x, "type") == r.i("type") && (Store.s(x, "uid").equals(r.s("uid")) || Store.i(x, "user_id") == uid));
        JsonObject a = r.fields("code", "mobile");
        a.addProperty("user_id", uid);
        a.addProperty("type", r.i("type"));
        a.addProperty("type_en", r.i("type") == 2 ? "wechat" : "qq");
        a.addProperty("type_zh", r.i("type") == 2 ? "微信" : "QQ");
        st.add("authorizations", a);
    }

    String qr(String text) { return srv.baseUrl() + "media/qr-" + Store.sha(text).substring(0, 16) + ".png"; }

    /** Display names of config values (key in a config group, by default customized-guides), joined with "、" as the app's pickers show them. */
    String names(String key, JsonElement values) { return names("customized-guides", key, values); }

    String names(String group, String key, JsonElement values) {
        List<String> out = new ArrayList<>();
        if (values == null || !values.isJsonArray()) return "";
        for (JsonElement g : st.config.getAsJsonArray(group))
            if (Store.s(g.getAsJsonObject(), "key").equals(key))
                for (JsonElement v : values.getAsJsonArray())
                    for (JsonElement o : g.getAsJsonObject().getAsJsonArray("value"))
                        if (Store.s(o.getAsJsonObject(), "value").equals(v.getAsString())) out.add(Store.s(o.getAsJsonObject(), "name"));
        return String.join("、", out);
    }

    JsonObject region(String code) { return st.find("regions", x -> Store.s(x, "code").equals(code)); }

    // ---------------- notes, videos, comments, home
    JsonObject home(String t, JsonObject x, Req r) {
        JsonObject o = view(t, x, r);
        o.addProperty("type", t.equals("videos") ? "short-video" : "travel");
        JsonObject a = o.getAsJsonObject("author");
        for (String k : List.of("avatar", "nickname", "username")) o.add(k, a.get(k));
        if (x.has("related_product_id") && !Store.s(x, "related_product_id").isEmpty()) o.add("related_product", related(Store.i(x, "related_product_id"), r));
        return o;
    }

    /** A linked product as RelatedProductData: the distribution row when it is one, else the product. */
    JsonObject related(int id, Req r) {
        JsonObject d = st.get("distributions", id), p = st.get("products", d != null ? Store.i(d, "product_id") : id);
        if (p == null) return null;
        JsonObject o = p.deepCopy();
        o.addProperty("id", id);
        o.addProperty("distributable_id", Store.id(p));
        o.addProperty("distributable_type", Store.s(p, "type"));
        o.addProperty("sale_price", d != null ? Store.d(d, "sale_price") : Store.d(p, "price"));
        o.add("user", author(d != null ? Store.i(d, "user_id") : Store.i(p, "user_id"), r));
        return o;
    }

    List<JsonObject> feed(Req r, Predicate<JsonObject> p) {
        List<JsonObject> out = new ArrayList<>();
        String type = r.s("type");
        if (!type.equals("short-video")) st.all("travels", p.and(x -> !type.equals("tip") || Store.i(x, "type") == 2)).forEach(x -> out.add(home("travels", x, r)));
        if (!type.equals("travel") && !type.equals("tip")) st.all("videos", p).forEach(x -> out.add(home("videos", x, r)));
        return newest(out);
    }

    JsonObject comment(JsonObject c, Req r) {
        JsonObject o = view("comments", c, r);
        o.add("comments", arr(st.all("comments", x -> Store.s(x, "commentable_type").equals("comments") && Store.i(x, "commentable_id") == Store.id(c))
                .stream().map(x -> view("comments", x, r)).collect(Collectors.toList())));
        return o;
    }

    List<JsonObject> comments(String t, int id, Req r) {
        return newest(st.all("comments", x -> Store.s(x, "commentable_type").equals(t) && Store.i(x, "commentable_id") == id)).stream()
                .map(c -> comment(c, r)).collect(Collectors.toList());
    }

    JsonObject addComment(String t, JsonObject target, Req r) {
        need(!r.s("comment").isBlank(), "请输入评论内容");
        JsonObject c = st.add("comments", obj("commentable_type", t, "commentable_id", Store.id(target), "comment", r.s("comment"), "user_id", r.me(),
                "created_by", r.me(), "comments_count", 0, "votes_count", 0, "favorites_count", 0));
        target.addProperty("comments_count", Store.i(target, "comments_count") + 1);
        if (Store.i(target, "user_id") != r.uid) notify(Store.i(target, "user_id"), Store.s(r.user, "nickname") + " 评论了你: " + r.s("comment"), t, Store.id(target));
        return comment(c, r);
    }

    JsonObject note(JsonObject x, Req r) {
        JsonObject o = view("travels", x, r);
        o.add("comments", arr(comments("travels", Store.id(x), r)));
        if (x.has("related_product_id")) o.add("related_product", related(Store.i(x, "related_product_id"), r));
        return o;
    }

    JsonObject saveNote(JsonObject n, Req r) {
        need(!r.s("title").isBlank(), "请输入标题");
        JsonObject f = r.fields();
        for (String k : List.of("title", "cover_image", "related_product_id")) if (f.has(k)) n.add(k, f.get(k));
        n.add("content", f.has("content") ? asArr(f.get("content")) : new JsonArray());
        n.add("tags", f.has("tags") ? asArr(f.get("tags")) : new JsonArray());
        if (n.get("cover_image") == null || Store.s(n, "cover_image").isEmpty())
            for (JsonElement c : n.getAsJsonArray("content")) if (c.getAsString().matches("https?://\\S+")) { n.add("cover_image", c); break; }
        n.addProperty("updated_at", Store.now());
        return n;
    }

    static JsonArray asArr(JsonElement e) {
        if (e.isJsonArray()) return e.getAsJsonArray();
        JsonArray a = new JsonArray();
        a.add(e);
        return a;
    }

    private void content() {
        srv.get("api/home", "PageInfoModel<HomeData>", r -> {
            String q = r.s("q");
            boolean rec = r.i("recommended") == 1;
            return page(r, feed(r, x -> Store.i(x, "audited_status") >= 0 && (rec ? Store.i(x, "recommend_status") == 1 : eq(r, "city_code").test(x))
                    && text(q, "title").test(x)));
        });
        srv.get("api/users/follows", "PageInfoModel<HomeData>", r -> {
            List<Integer> ids = st.relIds("follow", "users", r.me());
            return page(r, feed(r, x -> ids.contains(Store.i(x, "user_id"))));
        });
        // notes
        srv.post("api/travels", "ReleaseTravelNotesResult", r -> {
            JsonObject n = saveNote(obj("user_id", r.me(), "created_by", r.me(), "type", 1, "views", 0, "votes_count", 0, "favorites_count", 0, "comments_count", 0,
                    "city_code", Store.s(r.user, "city_code"), "audited_status", 1), r);
            return view("travels", st.add("travels", n), r);
        });
        srv.put("api/travels/{id}", "ReleaseTravelNotesResult", r -> view("travels", saveNote(mine("travels", r, "游记"), r), r));
        srv.del("api/travels/{id}", "Any", r -> { st.tab("travels").remove(mine("travels", r, "游记")); return null; });
        srv.put("api/travels/{id}/upgrade", "Any", r -> {
            JsonObject n = mine("travels", r, "游记");
            for (String k : List.of("destination_code", "departure_date", "traveler", "last_days", "price")) if (r.p.containsKey(k)) n.addProperty(k, r.s(k));
            n.addProperty("type", 2); // the detail screen: 1 a plain note, else a 攻略 with its trip
            JsonObject g = region(r.s("destination_code"));
            if (g != null) n.addProperty("destination", Store.s(g, "name"));
            return null;
        });
        srv.get("api/travels/{id}", "TravelDetailData", r -> {
            JsonObject n = row("travels", r.id(), "游记");
            n.addProperty("views", Store.i(n, "views") + 1);
            return note(n, r);
        });
        srv.get("api/travels/{id}/edit", "TravelDetailData", r -> note(mine("travels", r, "游记"), r));
        srv.get("api/users/travels", "PageInfoModel<TravelData>", r -> page(r, newest(st.all("travels", x -> Store.i(x, "user_id") == r.me())), x -> note(x, r)));
        srv.get("api/users/{id}/travels", "PageInfoModel<TravelData>", r -> page(r, newest(st.all("travels", x -> Store.i(x, "user_id") == r.id())), x -> note(x, r)));
        srv.get("api/favorites/travels", "PageInfoModel<CollectData>", r ->
                page(r, st.relIds("favorite", "travels", r.me()).stream().map(i -> st.get("travels", i)).filter(Objects::nonNull).map(x -> view("travels", x, r)).collect(Collectors.toList())));
        toggle("api/travels/{id}/votes", "vote", "travels", "votes_count");
        toggle("api/travels/{id}/favorites", "favorite", "travels", "favorites_count");
        srv.get("api/travels/{id}/comments", "PageInfoModel<Comment>", r -> page(r, comments("travels", Store.id(row("travels", r.id(), "游记")), r)));
        srv.post("api/travels/{id}/comments", "Any", r -> addComment("travels", row("travels", r.id(), "游记"), r));
        // videos
        srv.post("api/short-videos", "VideoResult", r -> {
            JsonObject b = r.json();
            need(!Store.s(b, "video").isEmpty(), "请上传视频");
            JsonObject v = b.deepCopy();
            v.addProperty("user_id", r.me());
            v.addProperty("created_by", r.me());
            if (b.has("position") && b.get("position").isJsonObject()) v.addProperty("position", Store.s(b.getAsJsonObject("position"), "name"));
            for (String k : List.of("views", "votes_count", "favorites_count", "comments_count")) v.addProperty(k, 0);
            v.addProperty("audited_status", 1);
            return obj("id", Store.id(st.add("videos", v)));
        });
        srv.get("api/short-videos/{id}", "VideoData", r -> {
            JsonObject v = row("videos", r.id(), "视频");
            v.addProperty("views", Store.i(v, "views") + 1);
            JsonObject o = view("videos", v, r);
            if (v.has("related_product_id")) o.add("related_product", related(Store.i(v, "related_product_id"), r));
            return o;
        });
        srv.del("api/short-videos/{id}", "Any", r -> { st.tab("videos").remove(mine("videos", r, "视频")); return null; });
        srv.get("api/short-videos/{id}/comments", "PageInfoModel<Comment>", r -> page(r, comments("videos", Store.id(row("videos", r.id(), "视频")), r)));
        srv.post("api/short-videos/{id}/comments", "Comment", r -> addComment("videos", row("videos", r.id(), "视频"), r));
        toggle("api/short-videos/{id}/votes", "vote", "videos", "votes_count");
        toggle("api/short-videos/{id}/favorites", "favorite", "videos", "favorites_count");
        srv.get("api/users/short-videos", "PageInfoModel<HomeData>", r -> page(r, newest(st.all("videos", x -> Store.i(x, "user_id") == r.me())), x -> home("videos", x, r)));
        srv.get("api/users/{id}/short-videos", "PageInfoModel<HomeData>", r -> page(r, newest(st.all("videos", x -> Store.i(x, "user_id") == r.id())), x -> home("videos", x, r)));
        srv.get("api/favorites/short-videos", "PageInfoModel<HomeData>", r ->
                page(r, st.relIds("favorite", "videos", r.me()).stream().map(i -> st.get("videos", i)).filter(Objects::nonNull).map(x -> home("videos", x, r)).collect(Collectors.toList())));
        // comments
        toggle("api/comments/{id}/votes", "vote", "comments", "votes_count");
        srv.post("api/comments/{id}/comments", "Any", r -> addComment("comments", row("comments", r.id(), "评论"), r));
        srv.post("api/{reportType}/{id}/reports", "Any", r -> {
            st.add("reports", obj("target_type", r.s("reportType"), "target_id", r.id(), "type", r.s("type"), "user_id", r.me()));
            return null;
        });
        // tags
        srv.get("api/tags", "TagsData", r -> {
            Predicate<JsonObject> ty = x -> r.s("type").isEmpty() || Store.s(x, "type").equals(r.s("type"));
            return obj("private", arr(st.all("tags", x -> r.uid != null && Store.i(x, "user_id") == r.uid && ty.test(x))),
                    "public", arr(st.all("tags", x -> Store.i(x, "user_id") == 0 && ty.test(x))));
        });
        srv.post("api/tags", "AddTagData", r -> {
            need(!r.s("title").isBlank(), "请输入标签");
            return st.add("tags", obj("type", r.s("type"), "title", r.s("title"), "user_id", r.me(), "sort", 0, "status", 1));
        });
        srv.del("api/tags/{id}", "Any", r -> { st.tab("tags").remove(mine("tags", r, "标签")); return null; });
        // home extras
        srv.get("api/advertisement", "AdvertisementData", r -> st.find("ads", x -> true));
        srv.get("api/news", "PageInfoModel<NotifyData>", r -> page(r, newest(st.all("news", x -> true))));
        srv.get("api/news/top", "List<NotifyData>", r -> arr(newest(st.all("news", x -> true)).stream().limit(r.i("take") > 0 ? r.i("take") : 5).collect(Collectors.toList())));
        srv.get("api/searches", "List<HotSearchData>", r -> arr(st.all("searches", x -> !Store.s(x, "module").equals("question"))));
        srv.get("api/searches/question", "List<HotSearchData>", r -> hotQuestions());
        srv.get("api/notifications", "PageInfoModel<MessageData>", r -> {
            int me = r.me();
            List<JsonObject> mineN = newest(st.all("notifications", x -> Store.i(x, "user_id") == me));
            JsonObject pg = page(r, mineN, x -> x.deepCopy());
            for (JsonElement e : pg.getAsJsonArray("data")) st.get("notifications", Store.id(e.getAsJsonObject())).addProperty("read_at", Store.now());
            return pg;
        });
        srv.get("api/notifications/unread-number", "Int", r -> {
            int me = r.me();
            return st.all("notifications", x -> Store.i(x, "user_id") == me && Store.s(x, "read_at").isEmpty()).size();
        });
    }

    // ---------------- questions and answers
    JsonObject question(JsonObject q, Req r) {
        JsonObject o = view("questions", q, r);
        o.add("answers", arr(st.all("answers", a -> Store.i(a, "question_id") == Store.id(q)).stream().limit(3).collect(Collectors.toList())));
        return o;
    }

    JsonObject answer(JsonObject a, Req r) {
        JsonObject o = view("answers", a, r), q = st.get("questions", Store.i(a, "question_id"));
        if (q != null) o.add("question", obj("id", Store.id(q), "title", Store.s(q, "title"), "user_id", Store.i(q, "user_id"),
                "created_at", Store.s(q, "created_at"), "author", author(Store.i(q, "user_id"), r)));
        return o;
    }

    JsonArray hotQuestions() {
        return arr(st.tab("questions").stream().sorted(Comparator.comparingInt((JsonObject x) -> -Store.i(x, "views")))
                .limit(10).map(x -> { JsonObject o = x.deepCopy(); o.addProperty("module", "question"); o.addProperty("module_zh", "问答"); return o; }).collect(Collectors.toList()));
    }

    private void community() {
        srv.get("api/questions", "PageInfoModel<QuestionsData>", r -> page(r, newest(st.all("questions", eq(r, "city_code", "recommended=recommend_status")
                .and(text(r.s("q"), "title", "body")))), x -> question(x, r)));
        srv.post("api/questions", "Any", r -> {
            need(!r.s("title").isBlank(), "请输入问题");
            return question(st.add("questions", obj("title", r.s("title"), "body", r.s("body"), "city_code", r.s("city_code"), "user_id", r.me(), "created_by", r.me(),
                    "answers_count", 0, "views", 0, "votes_count", 0, "favorites_count", 0, "comments_count", 0, "recommend_status", 0)), r);
        });
        srv.get("api/questions/hottest", "List<HotSearchData>", r -> hotQuestions());
        srv.get("api/questions/{id}", "QuestionsData", r -> {
            JsonObject q = row("questions", r.id(), "问题");
            q.addProperty("views", Store.i(q, "views") + 1);
            return question(q, r);
        });
        srv.del("api/questions/{id}", "Any", r -> {
            JsonObject q = mine("questions", r, "问题");
            st.tab("questions").remove(q);
            st.tab("answers").removeIf(a -> Store.i(a, "question_id") == Store.id(q));
            return null;
        });
        toggle("api/questions/{id}/votes", "vote", "questions", "votes_count");
        toggle("api/questions/{id}/favorites", "favorite", "questions", "favorites_count");
        srv.get("api/questions/{id}/answers", "PageInfoModel<QuestionAnswerData>", r -> {
            List<JsonObject> a = newest(st.all("answers", x -> Store.i(x, "question_id") == r.id()));
            if (r.s("order").contains("vote") || r.s("order").contains("hot")) a.sort(Comparator.comparingInt(x -> -Store.i(x, "votes_count")));
            return page(r, a, x -> answer(x, r));
        });
        srv.post("api/questions/{id}/answers", "Any", r -> {
            JsonObject q = row("questions", r.id(), "问题");
            need(!r.s("body").isBlank(), "请输入回答");
            JsonObject a = st.add("answers", obj("question_id", Store.id(q), "body", r.s("body"), "user_id", r.me(), "created_by", r.me(), "votes_count", 0,
                    "favorites_count", 0, "comments_count", 0, "views", 0));
            q.addProperty("answers_count", Store.i(q, "answers_count") + 1);
            if (Store.i(q, "user_id") != r.uid) notify(Store.i(q, "user_id"), Store.s(r.user, "nickname") + " 回答了你的问题: " + Store.s(q, "title"), "questions", Store.id(q));
            return answer(a, r);
        });
        srv.put("api/questions/{qId}/answers/{aId}", "Any", r -> {
            JsonObject a = row("answers", r.i("aId"), "回答");
            need(Store.i(a, "user_id") == r.me(), "无权操作");
            a.addProperty("body", r.s("body"));
            a.addProperty("updated_at", Store.now());
            return answer(a, r);
        });
        srv.del("api/questions/{qId}/answers/{aId}", "Any", r -> {
            JsonObject a = row("answers", r.i("aId"), "回答"), q = st.get("questions", Store.i(a, "question_id"));
            need(Store.i(a, "user_id") == r.me(), "无权操作");
            st.tab("answers").remove(a);
            if (q != null) q.addProperty("answers_count", Math.max(0, Store.i(q, "answers_count") - 1));
            return null;
        });
        toggle("api/questions/{qId}/answers/{aId}/votes", "vote", "answers", "votes_count");
        srv.get("api/favorites/questions", "PageInfoModel<CollectQuestionData>", r ->
                page(r, st.relIds("favorite", "questions", r.me()).stream().map(i -> st.get("questions", i)).filter(Objects::nonNull).map(x -> view("questions", x, r)).collect(Collectors.toList())));
        srv.get("api/users/questions", "PageInfoModel<QuestionsData>", r -> page(r, newest(st.all("questions", x -> Store.i(x, "user_id") == r.me())), x -> question(x, r)));
        srv.get("api/users/{id}/questions", "PageInfoModel<QuestionsData>", r -> page(r, newest(st.all("questions", x -> Store.i(x, "user_id") == r.id())), x -> question(x, r)));
        srv.get("api/users/answers", "PageInfoModel<MyAnswerData>", r -> page(r, newest(st.all("answers", x -> Store.i(x, "user_id") == r.me())), x -> answer(x, r)));

        // circles (a reseller's client list shown on the store)
        srv.get("api/circles/unadded-users", "PageInfoModel<UserInfoData>", r -> {
            int me = r.me();
            Set<Integer> in = st.all("circles", c -> Store.i(c, "user_id") == me).stream().map(c -> Store.i(c, "friend_id")).collect(Collectors.toSet());
            return page(r, st.all("users", u -> Store.id(u) != me && !in.contains(Store.id(u)) && text(r.s("q"), "nickname", "username").test(u)
                    && Store.s(u, "mobile").contains(r.s("mobile"))));
        });
        srv.post("api/circles", "Any", r -> {
            int me = r.me();
            JsonObject f = st.find("users", u -> r.has("friend_id") ? Store.id(u) == r.i("friend_id") : Store.s(u, "mobile").equals(r.s("mobile")));
            need(f != null, "用户不存在");
            need(st.find("circles", c -> Store.i(c, "user_id") == me && Store.i(c, "friend_id") == Store.id(f)) == null, "已添加该用户");
            return st.add("circles", obj("user_id", me, "friend_id", Store.id(f), "recommend_status", 0, "recommend_at", ""));
        });
        srv.del("api/circles/{id}", "Any", r -> { st.tab("circles").remove(mine("circles", r, "成员")); return null; });
        srv.get("api/circles/friends", "List<CircleFriendsData>", r -> {
            int me = r.me();
            Map<String, List<JsonObject>> groups = new TreeMap<>();
            for (JsonObject c : st.all("circles", c -> Store.i(c, "user_id") == me)) {
                JsonObject o = circle(c);
                if (!text(r.s("q"), "nickname", "mobile").test(o)) continue;
                groups.computeIfAbsent(Store.s(o, "role_zh"), k -> new ArrayList<>()).add(o);
            }
            JsonArray a = new JsonArray();
            groups.forEach((k, v) -> a.add(obj("title", k, "data", arr(v))));
            return a;
        });
        srv.get("api/users/{id}/circle", "Any", r -> {
            List<JsonObject> rows = st.all("circles", c -> Store.i(c, "user_id") == r.id());
            if (r.p.containsKey("recommend"))
                return new Typed(arr(rows.stream().filter(c -> Store.i(c, "recommend_status") == 1).map(this::circle).collect(Collectors.toList())), "List<CircleListData>");
            return new Typed(page(r, rows, this::circle), "PageInfoModel<CircleListData>");
        });
        StubServer.Handler rec = r -> {
            JsonObject c = mine("circles", r, "成员");
            c.addProperty("recommend_status", r.verb.equals("POST") ? 1 : 0);
            c.addProperty("recommend_at", r.verb.equals("POST") ? Store.now() : "");
            return null;
        };
        srv.post("api/circles/{id}/recommends", "Any", rec);
        srv.del("api/circles/{id}/recommends", "Any", rec);

        // visitors and customers (CRM of people who looked at the caller's shop)
        srv.get("api/visitors", "PageInfoModel<VisitorsListData>", r -> page(r, newest(st.all("visitors", x -> Store.i(x, "supplier_id") == r.me())), x -> {
            JsonObject o = x.deepCopy(), c = st.get("customers", Store.i(x, "customer_id"));
            if (c != null) o.addProperty("customer_name", Store.s(c, "name"));
            return o;
        }));
        srv.post("api/customers", "Any", r -> {
            JsonObject c = r.fields();
            c.addProperty("user_id", r.me());
            c.addProperty("supplier_id", r.me());
            c.addProperty("sex_zh", Map.of("1", "男", "2", "女").getOrDefault(r.s("sex"), "未知"));
            st.add("customers", c);
            for (JsonObject v : st.all("visitors", v -> Store.s(v, "openid").equals(r.s("openid")) && Store.i(v, "supplier_id") == r.uid)) v.addProperty("customer_id", Store.id(c));
            return c;
        });
        srv.put("api/customers/{id}", "Any", r -> {
            JsonObject c = mine("customers", r, "客户");
            r.fields("id").entrySet().forEach(e -> c.add(e.getKey(), e.getValue()));
            c.addProperty("sex_zh", Map.of("1", "男", "2", "女").getOrDefault(Store.s(c, "sex"), "未知"));
            return c;
        });
        srv.get("api/customers/{id}/edit", "VisitorsCustomerData", r -> mine("customers", r, "客户"));

        // applications (becoming a guide, customizer, agency, supplier)
        srv.post("api/applications", "Any", r -> {
            int me = r.me();
            need(st.find("applications", a -> Store.i(a, "user_id") == me && Store.i(a, "audited_status") == 1) == null, "您已有待审核的申请");
            JsonObject a = r.fields();
            a.addProperty("user_id", me);
            a.addProperty("created_by", me);
            a.addProperty("from", Store.s(user(me), "role"));
            a.addProperty("mobile", r.has("mobile") ? r.s("mobile") : Store.s(user(me), "mobile"));
            return st.add("applications", audit(a));
        });
        srv.put("api/applications/{id}", "Any", r -> {
            JsonObject a = mine("applications", r, "申请");
            need(Store.i(a, "audited_status") != 2, "申请已通过");
            r.fields("id").entrySet().forEach(e -> a.add(e.getKey(), e.getValue()));
            return audit(a);
        });
        srv.get("api/users/applications/latest", "MorstNewApplyData", r -> {
            int me = r.me();
            List<JsonObject> l = newest(st.all("applications", a -> Store.i(a, "user_id") == me));
            if (l.isEmpty()) return null;
            JsonObject o = l.get(0).deepCopy();
            o.add("info", l.get(0).deepCopy());
            return o;
        });
    }

    private JsonObject audit(JsonObject a) {
        a.addProperty("audited_status", 1); // the app reads 1 pending, 2 passed, 3 refused
        a.addProperty("audited_status_zh", "待审核");
        a.addProperty("can_audit", 0);
        a.addProperty("audited_opinion", "");
        a.addProperty("updated_at", Store.now());
        return a;
    }

    private JsonObject circle(JsonObject c) {
        JsonObject u = user(Store.i(c, "friend_id")), o = u == null ? new JsonObject() : u.deepCopy();
        o.addProperty("id", Store.id(c));
        o.addProperty("friend_id", Store.i(c, "friend_id"));
        o.addProperty("user_id", Store.i(c, "user_id"));
        o.addProperty("recommend_status", Store.i(c, "recommend_status"));
        o.addProperty("recommend_at", Store.s(c, "recommend_at"));
        o.addProperty("created_at", Store.s(c, "created_at"));
        return o;
    }

    // ---------------- regions, configs, votes, points, uploads
    private void misc() {
        srv.get("api/provinces", "List<CityAreaData>", r -> arr(st.all("regions", x -> Store.i(x, "level") == 1)));
        srv.get("api/provinces/{code}/citys", "List<CityAreaData>", r -> arr(st.all("regions", x -> Store.s(x, "parent").equals(r.s("code")))));
        srv.get("api/citys", "List<CityData>", r -> arr(st.all("regions", x -> Store.i(x, "level") == 2)));
        srv.get("api/citys/hot", "List<CityAreaData>", r -> arr(st.all("regions", x -> Store.i(x, "hot") == 1)));
        srv.get("api/citys/{code}/districts", "List<CityAreaData>", r -> arr(st.all("regions", x -> Store.s(x, "parent").equals(r.s("code")))));
        srv.get("api/districts/{code}/bizdistricts", "List<CityAreaData>", r -> arr(st.all("regions", x -> Store.s(x, "parent").equals(r.s("code")))));

        srv.get("api/boutiques/configs", "List<TypeNameData>", r -> config("boutiques"));
        srv.get("api/reports/configs", "List<ReportData>", r -> config("reports"));
        // feedback: the list offers the kinds to choose from; a sent one is kept with its user
        srv.get("api/feedbacks", "PageInfoModel<FeedBackData>", r -> page(r, List.of(obj("id", 1, "type", "1", "type_zh", "功能建议", "body", ""),
                obj("id", 2, "type", "2", "type_zh", "问题反馈", "body", ""), obj("id", 3, "type", "3", "type_zh", "其他", "body", ""))));
        srv.post("api/feedbacks", "Any", r -> { st.add("feedbacks", obj("type", r.s("type"), "body", r.s("body"), "user_id", r.me())); return null; });
        srv.get("api/customized-guides/configs", "List<ConfigData>", r -> config("customized-guides"));
        srv.get("api/customizers/configs", "List<ConfigData>", r -> config("customizers"));
        srv.get("api/customized-travels/configs", "List<ConfigData>", r -> config("customized-travels"));
        srv.get("api/resources/configs", "List<TypeNameData>", r -> {
            JsonObject all = config("resources").getAsJsonObject();
            return all.has(norm(r.s("type"))) ? all.get(norm(r.s("type"))) : all.get("default");
        });
        srv.get("api/specialties/configs", "List<TypeNameData>", r -> config("specialties"));
        srv.get("api/{type}/configs", "List<TravelConfig>", r -> config("tours"));
        srv.get("api/orders/configs", "List<OrderConfigData>", r -> config("orders"));
        srv.get("api/evaluations/configs", "List<OrderConfigData>", r -> config("evaluations"));
        srv.get("api/orders/refund-reason", "ArrayList<String>", r -> config("refund-reason"));
        srv.get("api/customized-travels/contract", "ContractModel", r -> config("contract"));
        srv.get("api/templates", "List<QuotationModelData>", r -> arr(st.all("templates", eq(r, "module"))));

        // vote activities
        srv.get("api/activity/list", "VoteActivityList", r -> obj("data", page(r, newest(st.all("activities", x -> true))).get("data")));
        srv.get("api/activity/{id}/info", "VoteActivityInfo", r -> {
            JsonObject a = row("activities", r.id(), "活动");
            a.addProperty("visits", Store.i(a, "visits") + 1);
            JsonObject o = a.deepCopy();
            o.addProperty("participate_number", st.all("members", m -> Store.i(m, "activity_id") == r.id()).size());
            o.addProperty("nowtime", Store.now());
            return o;
        });
        srv.get("api/activity/{id}/member", "VoteMemberList", r -> {
            List<JsonObject> ms = st.all("members", m -> Store.i(m, "activity_id") == r.id() && (r.s("type").isEmpty() || Store.s(m, "type").equals(r.s("type"))));
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject m : ms) {
                JsonObject o = m.deepCopy(), u = user(Store.i(m, "user_id")), w = st.get(Store.s(m, "type").equals("short-video") ? "videos" : "travels", Store.i(m, "opus_id"));
                if (!r.s("keyword").isEmpty() && !Store.s(u, "nickname").contains(r.s("keyword")) && !Store.s(w, "title").contains(r.s("keyword"))) continue;
                o.add("user", obj("id", Store.id(u), "avatar", Store.s(u, "avatar"), "nickname", Store.s(u, "nickname"), "username", Store.s(u, "username")));
                o.add("participate", obj("id", Store.i(m, "opus_id"), "title", Store.s(w, "title"), "cover_image", Store.s(w, "cover_image")));
                o.addProperty("is_vote", st.has("vote", "members", Store.id(m), r.uid) ? 1 : 0);
                out.add(o);
            }
            out.sort(r.s("sort_type").equals("addtime") ? Comparator.comparing((JsonObject x) -> Store.s(x, "created_at")).reversed()
                    : Comparator.comparingInt((JsonObject x) -> -Store.i(x, "heat")));
            for (int i = 0; i < out.size(); i++) out.get(i).addProperty("sort", i + 1);
            return obj("data", page(r, out).get("data"));
        });
        srv.post("api/activity/{id}/member", "addActivityResult", r -> {
            JsonObject a = row("activities", r.id(), "活动");
            String type = r.s("type");
            JsonObject w = row(type.equals("short-video") ? "videos" : "travels", r.i("opus_id"), "作品");
            need(Store.i(w, "user_id") == r.me(), "只能用自己的作品参赛");
            need(st.find("members", m -> Store.i(m, "activity_id") == Store.id(a) && Store.i(m, "opus_id") == Store.id(w) && Store.s(m, "type").equals(type)) == null, "该作品已参赛");
            JsonObject m = st.add("members", obj("activity_id", Store.id(a), "opus_id", Store.id(w), "type", type, "user_id", r.me(), "heat", 0));
            return obj("id", Store.id(m), "activity_id", Store.id(a), "type", type);
        });
        srv.post("api/activity/{id}/vote", "VoteSucceedData", r -> {
            JsonObject m = row("members", r.i("member_id"), "参赛作品");
            need(Store.i(m, "activity_id") == r.id(), "参赛作品不在该活动中");
            need(st.toggle("vote", "members", m, r.me(), true, "heat"), "您已投过票");
            JsonObject a = st.get("activities", r.id());
            a.addProperty("vote_number", Store.i(a, "vote_number") + 1);
            return obj("score", score(r.me(), 1, "投票"));
        });

        // points and turntable
        srv.get("api/score/info", "IntegralInfo", r -> obj("user_score", Store.d(user(r.me()), "score"), "login_score", "5", "vedio_score", "10"));
        srv.get("api/score/rule", "List<IntegralRule>", r -> config("score-rules"));
        srv.get("api/score/record", "List<IntegralDetails>", r -> {
            int me = r.me();
            List<JsonObject> l = newest(st.all("scores", x -> Store.i(x, "user_id") == me && (r.s("type").isEmpty()
                    || (r.s("type").equals("income") ? Store.d(x, "number") > 0 : Store.d(x, "number") < 0))));
            return page(r, l).get("data");
        });
        srv.post("api/score/share", "Any", r -> score(r.me(), 2, "分享"));
        srv.get("api/turntables/ongoing", "TurntablesData", r -> st.find("turntables", x -> true));

        // uploads: "file" gives one object, "file[]" a list
        StubServer.Handler up = r -> {
            need(!r.files.isEmpty(), "请选择文件");
            List<JsonObject> out = r.files.stream().map(u -> saveUpload(st, srv.baseUrl(), u)).collect(Collectors.toList());
            boolean list = r.files.get(0).array;
            String item = r.path.endsWith("video") ? "UpdateLoadVideoResult" : "UpLoadPictureResult";
            return list ? new Typed(arr(out), "List<" + item + ">") : new Typed(out.get(0), item);
        };
        srv.post("service/upload/image", "Any", up);
        srv.post("service/upload/video", "Any", up);
    }

    int score(int uid, int n, String action) {
        JsonObject u = user(uid);
        u.addProperty("score", Store.i(u, "score") + n);
        st.add("scores", obj("user_id", uid, "number", n, "action_name", action));
        return n;
    }
}
