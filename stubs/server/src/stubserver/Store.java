// Stand-in for the app's server (not the real backend): the in-memory tables, loaded fresh from
// stubs/server/data/*.json at each start ({BASE} = this server's URL, {TODAY+n} = a date n days from
// the start) and never written back; plus the shape filler that gives
// every response field the app's entity classes declare a value of the declared JSON type.
package stubserver;

import com.google.gson.*;

import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.function.Predicate;
import java.util.stream.Collectors;

final class Store {
    final Map<String, List<JsonObject>> tables = new HashMap<>();
    final Map<String, Integer> seq = new HashMap<>();
    /** Relations of a user to a row: "vote:travels:5:2" (kind, table, row id, user id). */
    final Set<String> rel = new HashSet<>();
    final Map<String, Integer> tokens = new HashMap<>();
    final Map<Integer, String> passwords = new HashMap<>();
    final Map<String, String[]> sms = new HashMap<>();      // mobile:type -> {code, expiry millis}
    final Map<String, String> lastSms = new HashMap<>();    // mobile -> last code
    final Map<String, byte[]> files = new HashMap<>();      // uploads/<name> -> bytes
    JsonObject config = new JsonObject();
    JsonObject shapes = new JsonObject();
    final SecureRandom rnd = new SecureRandom();
    static final DateTimeFormatter TS = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    Store(Path dir, String base) throws Exception {
        List<Path> paths;
        try (var s = Files.list(dir)) { paths = s.filter(p -> p.toString().endsWith(".json")).sorted().collect(Collectors.toList()); }
        for (Path p : paths) {
            String name = p.getFileName().toString(), text = Files.readString(p, StandardCharsets.UTF_8).replace("{BASE}", base);
            java.util.regex.Matcher m = java.util.regex.Pattern.compile("\\{TODAY([+-]\\d+)?}").matcher(text);
            StringBuilder sb = new StringBuilder();
            while (m.find()) m.appendReplacement(sb, LocalDate.now().plusDays(m.group(1) == null ? 0 : Integer.parseInt(m.group(1))).toString());
            text = m.appendTail(sb).toString();
            JsonObject o = JsonParser.parseString(text).getAsJsonObject();
            if (name.equals("shapes.json")) { shapes = o; continue; }
            if (name.equals("configs.json")) { config = o; continue; }
            for (var e : o.entrySet()) for (JsonElement r : e.getValue().getAsJsonArray()) insert(e.getKey(), r.getAsJsonObject());
        }
        for (JsonObject u : tab("users")) {
            JsonElement pw = u.remove("password");
            if (pw != null) passwords.put(id(u), hash(pw.getAsString()));
        }
        for (JsonObject r : tab("relations")) rel.add(r.get("key").getAsString());
    }

    // ---- tables
    List<JsonObject> tab(String t) { return tables.computeIfAbsent(t, k -> new ArrayList<>()); }

    JsonObject get(String t, int id) {
        for (JsonObject r : tab(t)) if (id(r) == id) return r;
        return null;
    }

    JsonObject find(String t, Predicate<JsonObject> p) {
        for (JsonObject r : tab(t)) if (p.test(r)) return r;
        return null;
    }

    List<JsonObject> all(String t, Predicate<JsonObject> p) {
        return tab(t).stream().filter(p).collect(Collectors.toList());
    }

    private void insert(String t, JsonObject r) {
        int id = r.has("id") ? r.get("id").getAsInt() : seq.getOrDefault(t, 0) + 1;
        r.addProperty("id", id);
        seq.merge(t, id, Math::max);
        if (!r.has("created_at")) r.addProperty("created_at", now());
        tab(t).add(r);
    }

    JsonObject add(String t, JsonObject r) {
        r.remove("id");
        r.addProperty("created_at", now());
        r.addProperty("updated_at", now());
        insert(t, r);
        return r;
    }

    // ---- relations (toggles)
    boolean has(String kind, String t, int id, Integer uid) { return uid != null && rel.contains(kind + ":" + t + ":" + id + ":" + uid); }

    /** Sets or clears a relation and moves the row's counter; returns whether anything changed. */
    boolean toggle(String kind, String t, JsonObject row, int uid, boolean on, String counter) {
        String k = kind + ":" + t + ":" + id(row) + ":" + uid;
        boolean changed = on ? rel.add(k) : rel.remove(k);
        if (changed && counter != null) row.addProperty(counter, Math.max(0, i(row, counter) + (on ? 1 : -1)));
        return changed;
    }

    List<Integer> relIds(String kind, String t, int uid) {
        List<Integer> out = new ArrayList<>();
        String pre = kind + ":" + t + ":", suf = ":" + uid;
        for (String k : rel) if (k.startsWith(pre) && k.endsWith(suf)) out.add(Integer.parseInt(k.substring(pre.length(), k.length() - suf.length())));
        Collections.sort(out, Collections.reverseOrder());
        return out;
    }

    int count(String kind, String t, int id) {
        String pre = kind + ":" + t + ":" + id + ":";
        return (int) rel.stream().filter(k -> k.startsWith(pre)).count();
    }

    // ---- secrets
    String hash(String pw) {
        byte[] salt = new byte[8];
        rnd.nextBytes(salt);
        return hex(salt) + "$" + sha(hex(salt) + pw);
    }

    boolean checkPw(int uid, String pw) {
        String h = passwords.get(uid);
        return h != null && h.substring(h.indexOf('$') + 1).equals(sha(h.substring(0, h.indexOf('$')) + pw));
    }

    static String sha(String s) {
        try { return hex(MessageDigest.getInstance("SHA-256").digest(s.getBytes(StandardCharsets.UTF_8))); }
        catch (Exception e) { throw new IllegalStateException(e); }
    }

    static String hex(byte[] b) {
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }

    String token(int uid) {
        byte[] b = new byte[20];
        rnd.nextBytes(b);
        String t = hex(b);
        tokens.put(t, uid);
        return t;
    }

    // ---- value helpers
    static int id(JsonObject r) { return i(r, "id"); }

    static int i(JsonObject r, String k) {
        JsonElement e = r == null ? null : r.get(k);
        if (e == null || !e.isJsonPrimitive()) return 0;
        try { return (int) Math.round(e.getAsDouble()); } catch (NumberFormatException x) { return 0; }
    }

    static double d(JsonObject r, String k) {
        JsonElement e = r == null ? null : r.get(k);
        if (e == null || !e.isJsonPrimitive()) return 0;
        try { return e.getAsDouble(); } catch (NumberFormatException x) { return 0; }
    }

    static String s(JsonObject r, String k) {
        JsonElement e = r == null ? null : r.get(k);
        if (e == null || e.isJsonNull()) return "";
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static String now() { return LocalDateTime.now().format(TS); }

    static String today() { return LocalDate.now().toString(); }

    static double money(double v) { return Math.round(v * 100) / 100.0; }

    // ---- shapes: fill a value so that every field of the declared Kotlin type is present
    JsonElement fill(JsonElement v, String type, int depth) {
        if (type == null || type.equals("Any") || type.equals("Any?") || type.equals("T")) return v == null ? JsonNull.INSTANCE : v;
        boolean nullable = type.endsWith("?");
        String t = nullable ? type.substring(0, type.length() - 1) : type;
        if ((v == null || v.isJsonNull()) && nullable) return JsonNull.INSTANCE;
        int lt = t.indexOf('<');
        if (lt > 0) {
            String outer = t.substring(0, lt), inner = t.substring(lt + 1, t.length() - 1);
            if (outer.equals("PageInfoModel")) {
                JsonObject o = v != null && v.isJsonObject() ? v.getAsJsonObject() : new JsonObject(), out = new JsonObject();
                out.add("current_page", fill(o.get("current_page"), "Int", depth));
                out.add("last_page", fill(o.get("last_page"), "Int", depth));
                out.add("total", fill(o.get("total"), "Int", depth));
                out.add("data", fill(o.get("data"), "List<" + inner + ">", depth));
                return out;
            }
            JsonArray out = new JsonArray();
            if (v == null || v.isJsonNull()) return out;
            if (!v.isJsonArray()) { if (v.isJsonPrimitive() && v.getAsString().isEmpty()) return out; out.add(fill(v, inner, depth + 1)); return out; }
            for (JsonElement e : v.getAsJsonArray()) out.add(fill(e, inner, depth + 1));
            return out;
        }
        switch (t) {
            case "Int": case "Long": case "Double": case "Float": {
                double n = 0;
                if (v != null && v.isJsonPrimitive()) {
                    JsonPrimitive p = v.getAsJsonPrimitive();
                    if (p.isBoolean()) n = p.getAsBoolean() ? 1 : 0;
                    else try { n = Double.parseDouble(p.getAsString().trim()); } catch (NumberFormatException e) { n = 0; }
                }
                return t.equals("Int") || t.equals("Long") ? new JsonPrimitive(Math.round(n)) : new JsonPrimitive(n);
            }
            case "String": case "CharSequence":
                if (v == null || v.isJsonNull()) return new JsonPrimitive("");
                if (v.isJsonArray()) {
                    List<String> parts = new ArrayList<>();
                    for (JsonElement e : v.getAsJsonArray()) parts.add(e.isJsonPrimitive() ? e.getAsString() : e.toString());
                    return new JsonPrimitive(String.join(",", parts));
                }
                return v.isJsonPrimitive() ? v : new JsonPrimitive(v.toString());
            case "Boolean":
                if (v == null || !v.isJsonPrimitive()) return new JsonPrimitive(false);
                if (v.getAsJsonPrimitive().isBoolean()) return v;
                String b = v.getAsString();
                return new JsonPrimitive(b.equals("true") || (!b.isEmpty() && !b.equals("0") && !b.equals("false")));
            default:
                JsonElement sh = shapes.get(t);
                if (sh == null) return v == null ? JsonNull.INSTANCE : v;
                // an absent nested object stays null: the screens test these for null (express, my_grab, distributor...)
                if ((v == null || !v.isJsonObject()) && depth > 0) return JsonNull.INSTANCE;
                JsonObject src = v != null && v.isJsonObject() ? v.getAsJsonObject() : new JsonObject(), out = new JsonObject();
                for (var e : src.entrySet()) out.add(e.getKey(), e.getValue());
                for (var f : sh.getAsJsonObject().entrySet()) out.add(f.getKey(), fill(src.get(f.getKey()), f.getValue().getAsString(), depth + 1));
                return out;
        }
    }
}
