// Part of the replacement for the app's backend (stubs/server): the real server cannot be had here.
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Predicate;

import server.Server.Fail;

/**
 * The backend's tables (lists of maps, seeded from /seed.json), value helpers and the JSON shapes
 * the app reads that several endpoints share (image, region, user, lawyer, order).
 */
final class Db {
    static final String[] DONE = {"Completed", "UserCompleted", "Evaluationed"};
    final Map<String, List<Map<String, Object>>> tables = new LinkedHashMap<>();

    @SuppressWarnings("unchecked")
    Db(String seedJson) {
        JsonObject root = new JsonParser().parse(seedJson).getAsJsonObject();
        for (Map.Entry<String, JsonElement> e : root.entrySet()) {
            if (e.getKey().startsWith("_")) continue;
            Object v = java(e.getValue());
            List<Map<String, Object>> rows = new ArrayList<>();
            if (v instanceof Map) rows.add((Map<String, Object>) v);
            else for (Object o : (List<Object>) v) rows.add((Map<String, Object>) o);
            tables.put(e.getKey(), rows);
        }
    }

    List<Map<String, Object>> t(String name) {
        return tables.computeIfAbsent(name, k -> new ArrayList<>());
    }

    Map<String, Object> one(String table) {
        return t(table).get(0);
    }

    Map<String, Object> find(String table, int id) {
        for (Map<String, Object> row : t(table)) if (i(row.get("id")) == id) return row;
        return null;
    }

    Map<String, Object> need(String table, int id, String msg) {
        Map<String, Object> row = find(table, id);
        if (row == null) throw new Fail(422, msg);
        return row;
    }

    List<Map<String, Object>> where(String table, Predicate<Map<String, Object>> p) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> row : t(table)) if (p.test(row)) out.add(row);
        return out;
    }

    /** Stores a new row with the next id and a creation time. */
    Map<String, Object> add(String table, Map<String, Object> fields) {
        int max = 0;
        for (Map<String, Object> row : t(table)) max = Math.max(max, i(row.get("id")));
        Map<String, Object> row = m("id", max + 1);
        row.putAll(fields);
        row.putIfAbsent("created_at", now());
        t(table).add(row);
        return row;
    }

    // ---- shared JSON shapes -------------------------------------------------------------

    static Map<String, Object> img(Object v) {
        if (v == null || v instanceof Map) return asMap(v);
        String s = v.toString().trim();
        if (s.isEmpty()) return null;
        if (s.startsWith("{")) return asMap(java(new JsonParser().parse(s)));
        return m("image", s, "width", 100, "height", 100, "mime", "image/png");
    }

    Map<String, Object> region(Object id) {
        Map<String, Object> r = regionRow(i(id));
        return r == null ? null : m("id", r.get("id"), "name", r.get("name"));
    }

    @SuppressWarnings("unchecked")
    Map<String, Object> regionRow(int id) {
        if (id == 0) return null;
        for (Map<String, Object> p : t("regions")) {
            if (i(p.get("id")) == id) return p;
            for (Map<String, Object> c : (List<Map<String, Object>>) p.get("cityList")) {
                if (i(c.get("id")) == id) return c;
                for (Map<String, Object> a : (List<Map<String, Object>>) c.get("areaList")) if (i(a.get("id")) == id) return a;
            }
        }
        return null;
    }

    /** The display name of a case-type key (group or child); unknown keys come back unchanged. */
    @SuppressWarnings("unchecked")
    String caseName(Object key) {
        Map<String, Object> c = caseType(key);
        return c != null ? s(c.get("name")) : s(key);
    }

    @SuppressWarnings("unchecked")
    Map<String, Object> caseType(Object key) {
        if (key == null) return null;
        for (Map<String, Object> g : t("case_types")) {
            if (key.equals(g.get("key"))) return g;
            for (Map<String, Object> c : (List<Map<String, Object>>) g.get("child")) if (key.equals(c.get("key"))) return c;
        }
        return null;
    }

    /** A case-type filter (empty or "all" = any) against a stored key: the key itself or its group. */
    boolean caseMatches(String filter, Object key) {
        if (empty(filter) || "all".equals(filter)) return true;
        Map<String, Object> c = caseType(key);
        return filter.equals(key) || c != null && filter.equals(c.get("parent"));
    }

    String location(Map<String, Object> u) {
        StringBuilder sb = new StringBuilder();
        for (String k : new String[]{"province_id", "city_id", "area_id"}) {
            Map<String, Object> r = regionRow(i(u.get(k)));
            if (r != null) sb.append(sb.length() > 0 ? " " : "").append(r.get("name"));
        }
        return sb.toString();
    }

    boolean follows(int user, int target) {
        return !where("follows", f -> i(f.get("user_id")) == user && i(f.get("target_id")) == target).isEmpty();
    }

    static Map<String, Object> avatar(Map<String, Object> u) {
        Map<String, Object> a = img(u.get("avatar"));
        return a != null ? a : img("seed/avatar_default.png");
    }

    /** A user as nested in posts, comments, messages, follows and orders. */
    Map<String, Object> user(Map<String, Object> u, Map<String, Object> me) {
        if (u == null) return null;
        int id = i(u.get("id"));
        int my = me == null ? 0 : i(me.get("id"));
        boolean follow = my != 0 && follows(my, id);
        String mobile = s(u.get("mobile"));
        return m("id", id, "nickname", s(u.get("nickname")) == null ? "" : u.get("nickname"), "realname", u.get("realname"),
                "avatar", avatar(u), "gender", u.get("gender"), "role", u.get("role"), "working_status", u.get("working_status"),
                "accept_private_message", b(u.get("accept_private_message")),
                "is_stranger", my != id && !follow && !(my != 0 && follows(id, my)),
                "liked", follow, "collectioned", follow, "mobile", mobile,
                "vague_mobile", mobile != null && mobile.length() >= 7 ? mobile.substring(0, 3) + "****" + mobile.substring(mobile.length() - 4) : mobile,
                "location", location(u), "mobile_verified", mobile != null, "email_verified", false);
    }

    /** The lawyer summary of lists and details; case types as display names. */
    @SuppressWarnings("unchecked")
    Map<String, Object> lawyer(Map<String, Object> u) {
        Map<String, Object> l = asMap(u.get("lawyer"));
        Map<String, Object> lv = null;
        if (l != null) {
            List<Map<String, Object>> done = evaluations(i(u.get("id")));
            double sum = 0;
            for (Map<String, Object> o : done) sum += d(o.get("score"));
            List<String> names = new ArrayList<>();
            for (Object k : (List<Object>) l.getOrDefault("case_type", new ArrayList<>())) names.add(caseName(k));
            lv = m("user_id", u.get("id"), "practice_year", l.get("practice_year"), "practice_number", str(l.get("practice_number")),
                    "lawyer", str(l.get("lawyer")), "service_count", where("orders", o -> i(o.get("pick_user_id")) == i(u.get("id"))).size(),
                    "score", done.isEmpty() ? "5.0" : String.format(Locale.ROOT, "%.1f", sum / done.size()),
                    "introduction", str(l.get("introduction")), "case_type", names);
        }
        return m("id", u.get("id"), "nickname", u.get("nickname"), "realname", str(u.get("realname")), "avatar", avatar(u),
                "working_status", u.getOrDefault("working_status", "Free"), "gender", u.get("gender"),
                "share_uri", s(one("config").get("share_base")) + "lawyer/" + u.get("id"), "lawyer", lv,
                "province_id", i(u.get("province_id")), "city_id", i(u.get("city_id")), "area_id", i(u.get("area_id")),
                "province", region(u.get("province_id")), "city", region(u.get("city_id")), "area", region(u.get("area_id")));
    }

    List<Map<String, Object>> evaluations(int lawyerId) {
        return where("orders", o -> i(o.get("pick_user_id")) == lawyerId && "Evaluationed".equals(o.get("status")));
    }

    static String typeName(Object type) {
        switch (String.valueOf(type)) {
            case "CaseEntrust": return "案件委托";
            case "PictureConsulting": return "图文咨询";
            case "PhoneConsulting": return "电话咨询";
            case "CompanyPackage": return "企业服务套餐";
            case "MessageConsulting": return "留言咨询";
            default: return "充值";
        }
    }

    /** One order row as every order list reads it (case type as text, regions and users as objects). */
    @SuppressWarnings("unchecked")
    Map<String, Object> order(Map<String, Object> o, Map<String, Object> me) {
        Map<String, Object> v = new LinkedHashMap<>(o);
        v.remove("bidders");
        v.put("type_name", typeName(o.get("type")));
        v.put("case_type", o.get("case_type") == null ? null : caseName(o.get("case_type")));
        v.put("case_name", caseName(o.get("case_type")));
        v.put("price", money(d(o.get("price"))));
        for (String k : new String[]{"province", "city", "area"}) v.put(k, region(o.get(k + "_id")));
        v.put("user", user(find("users", i(o.get("user_id"))), me));
        v.put("pick_user_id", i(o.get("pick_user_id")));
        v.put("pick_user", user(find("users", i(o.get("pick_user_id"))), me));
        List<Object> bidders = (List<Object>) o.getOrDefault("bidders", new ArrayList<>());
        v.put("auction_number", bidders.size());
        v.put("is_apply", me != null && bidders.contains(i(me.get("id"))));
        List<Object> contract = (List<Object>) o.getOrDefault("contract", new ArrayList<>());
        List<Object> files = new ArrayList<>();
        for (Object f : contract) files.add(m("file", f));
        v.put("contract", contract);
        v.put("files", files);
        v.put("score", i(o.get("score")));
        v.putIfAbsent("updated_at", o.get("created_at"));
        return v;
    }

    // ---- value helpers ------------------------------------------------------------------

    static Map<String, Object> m(Object... kv) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int k = 0; k < kv.length; k += 2) map.put((String) kv[k], kv[k + 1]);
        return map;
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> asMap(Object o) {
        return (Map<String, Object>) o;
    }

    static String s(Object o) {
        if (o instanceof Double && ((Double) o) == Math.rint((Double) o)) return String.valueOf(((Double) o).longValue());
        return o == null ? null : o.toString();
    }

    static String str(Object o) {
        return o == null ? "" : s(o);
    }

    static int i(Object o) {
        return (int) d(o);
    }

    static double d(Object o) {
        if (o == null) return 0;
        if (o instanceof Number) return ((Number) o).doubleValue();
        String s = o.toString().trim();
        if (s.isEmpty()) return 0;
        try {
            return Double.parseDouble(s);
        } catch (NumberFormatException e) {
            throw new Fail(422, "参数格式错误");
        }
    }

    static boolean b(Object o) {
        return o instanceof Boolean ? (Boolean) o : "1".equals(s(o)) || "true".equals(s(o));
    }

    static boolean empty(Object o) {
        return o == null || o.toString().trim().isEmpty();
    }

    static String money(double v) {
        return String.format(Locale.ROOT, "%.2f", v);
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date());
    }

    /** JSON to plain Java: maps, lists, strings, booleans, Integer for whole numbers, else Double. */
    static Object java(JsonElement e) {
        if (e == null || e.isJsonNull()) return null;
        if (e.isJsonObject()) {
            Map<String, Object> map = new LinkedHashMap<>();
            for (Map.Entry<String, JsonElement> x : e.getAsJsonObject().entrySet()) map.put(x.getKey(), java(x.getValue()));
            return map;
        }
        if (e.isJsonArray()) {
            List<Object> list = new ArrayList<>();
            for (JsonElement x : e.getAsJsonArray()) list.add(java(x));
            return list;
        }
        JsonPrimitive p = e.getAsJsonPrimitive();
        if (p.isBoolean()) return p.getAsBoolean();
        if (p.isString()) return p.getAsString();
        double v = p.getAsDouble();
        return v == Math.rint(v) && Math.abs(v) < Integer.MAX_VALUE ? (Object) (int) v : (Object) v;
    }
}
