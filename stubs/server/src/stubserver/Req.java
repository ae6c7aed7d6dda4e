// Stand-in for the app's server (not the real backend): one parsed request — path variables, query,
// form, multipart (text parts and files) and JSON body, read the way the app's Retrofit calls send them.
package stubserver;

import com.google.gson.*;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.*;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Req {
    final String verb, path;
    final Map<String, String> pv = new HashMap<>();
    final Map<String, List<String>> p = new LinkedHashMap<>();
    final List<Upload> files = new ArrayList<>();
    private final Set<String> arrayParams = new HashSet<>();
    JsonElement body;
    Integer uid;
    JsonObject user;
    String token, bearer;

    static final class Upload {
        String field, filename, type;
        boolean array;
        byte[] data;
    }

    /** A business answer other than success: HTTP 200 with this code and message. */
    static final class Biz extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int code;
        Biz(int code, String msg) { super(msg); this.code = code; }
    }

    static Biz err(String msg) { return new Biz(1, msg); }

    Req(String verb, String path, String query, String contentType, byte[] raw) {
        this.verb = verb;
        this.path = path;
        parseForm(query);
        String ct = contentType == null ? "" : contentType.toLowerCase(Locale.ROOT);
        if (raw.length == 0) return;
        if (ct.startsWith("multipart/")) parseMultipart(raw, contentType);
        else if (ct.contains("json")) body = JsonParser.parseString(new String(raw, StandardCharsets.UTF_8));
        else {
            String s = new String(raw, StandardCharsets.UTF_8).trim();
            if (s.startsWith("{") || s.startsWith("[")) body = JsonParser.parseString(s);
            else parseForm(s);
        }
        if (body != null && body.isJsonObject())
            for (var e : body.getAsJsonObject().entrySet())
                if (e.getValue().isJsonPrimitive() && !p.containsKey(e.getKey())) put(e.getKey(), e.getValue().getAsString());
    }

    private void put(String k, String v) {
        Matcher m = Pattern.compile("^(.+)\\[\\d*]$").matcher(k);
        if (m.matches()) arrayParams.add(k = m.group(1));
        p.computeIfAbsent(k, x -> new ArrayList<>()).add(v);
    }

    private void parseForm(String s) {
        if (s == null || s.isEmpty()) return;
        for (String kv : s.split("&")) {
            if (kv.isEmpty()) continue;
            int eq = kv.indexOf('=');
            String k = dec(eq < 0 ? kv : kv.substring(0, eq)), v = eq < 0 ? "" : dec(kv.substring(eq + 1));
            put(k, v);
        }
    }

    private static String dec(String s) {
        try { return URLDecoder.decode(s, StandardCharsets.UTF_8); } catch (IllegalArgumentException e) { return s; }
    }

    private void parseMultipart(byte[] raw, String ct) {
        Matcher bm = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(ct);
        if (!bm.find()) return;
        byte[] delim = ("--" + bm.group(1)).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(raw, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < raw.length && raw[start] == '-' && raw[start + 1] == '-') break;
            start += 2; // CRLF
            int next = indexOf(raw, delim, start);
            if (next < 0) break;
            int headEnd = indexOf(raw, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headEnd < 0 || headEnd > next) break;
            String head = new String(raw, start, headEnd - start, StandardCharsets.UTF_8);
            byte[] data = Arrays.copyOfRange(raw, headEnd + 4, Math.max(headEnd + 4, next - 2));
            Matcher nm = Pattern.compile("name=\"([^\"]*)\"").matcher(head), fm = Pattern.compile("filename=\\s*\"([^\"]*)\"").matcher(head);
            Matcher tm = Pattern.compile("(?i)content-type:\\s*([^\\r\\n]+)").matcher(head);
            String name = nm.find() ? nm.group(1) : "";
            if (fm.find()) {
                Upload u = new Upload();
                u.array = name.endsWith("[]");
                u.field = u.array ? name.substring(0, name.length() - 2) : name;
                u.filename = fm.group(1);
                u.type = tm.find() ? tm.group(1).trim() : "application/octet-stream";
                u.data = data;
                files.add(u);
            } else {
                String v = new String(data, StandardCharsets.UTF_8);
                if (v.length() >= 2 && v.startsWith("\"") && v.endsWith("\"")) v = v.substring(1, v.length() - 1);
                put(name, v);
            }
            pos = next;
        }
    }

    private static int indexOf(byte[] a, byte[] b, int from) {
        outer:
        for (int i = Math.max(0, from); i <= a.length - b.length; i++) {
            for (int j = 0; j < b.length; j++) if (a[i + j] != b[j]) continue outer;
            return i;
        }
        return -1;
    }

    // ---- accessors
    boolean has(String k) { return p.containsKey(k) && !s(k).isEmpty(); }

    String s(String k) {
        if (pv.containsKey(k)) return pv.get(k);
        List<String> l = p.get(k);
        return l == null || l.isEmpty() ? "" : l.get(0);
    }

    List<String> l(String k) {
        List<String> out = new ArrayList<>();
        for (String v : p.getOrDefault(k, List.of())) if (!v.isEmpty()) out.add(v);
        return out;
    }

    int i(String k) {
        try { return (int) Math.round(Double.parseDouble(s(k).trim())); } catch (NumberFormatException e) { return 0; }
    }

    double d(String k) {
        try { return Double.parseDouble(s(k).trim()); } catch (NumberFormatException e) { return 0; }
    }

    int id() { return i("id"); }

    JsonObject json() { return body != null && body.isJsonObject() ? body.getAsJsonObject() : new JsonObject(); }

    JsonArray jsonArr() { return body != null && body.isJsonArray() ? body.getAsJsonArray() : new JsonArray(); }

    int me() {
        if (uid == null) throw new Biz(3001, "请先登录");
        return uid;
    }

    /** All scalar and list params as a JSON object (lists stay lists), for plain creates and updates. */
    JsonObject fields(String... skip) {
        JsonObject o = new JsonObject();
        Set<String> sk = new HashSet<>(Arrays.asList(skip));
        if (body != null && body.isJsonObject()) for (var e : body.getAsJsonObject().entrySet()) if (!sk.contains(e.getKey())) o.add(e.getKey(), e.getValue());
        for (var e : p.entrySet()) {
            if (sk.contains(e.getKey()) || o.has(e.getKey())) continue;
            List<String> v = e.getValue();
            if (v.size() == 1 && !isArrayParam(e.getKey())) o.addProperty(e.getKey(), v.get(0));
            else { JsonArray a = new JsonArray(); v.forEach(a::add); o.add(e.getKey(), a); }
        }
        return o;
    }

    boolean isArrayParam(String k) { return arrayParams.contains(k); }

}
