// Part of the replacement for the app's backend (stubs/server): the real server cannot be had here.
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

/**
 * The app's backend, replaced: an in-process HTTP server on a free loopback port, with data in
 * memory seeded from /seed.json. Every reply is HTTP 200 with {"status","code","message","data"}:
 * status 200, 422 (a message for the user) or 401 (no or unknown token on a protected call).
 */
public final class Server {
    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    static final SecureRandom RANDOM = new SecureRandom();
    private static final Pattern BEARER = Pattern.compile("^bearer\\s*(\\S*)$", Pattern.CASE_INSENSITIVE);

    final Db db;
    final Map<String, String> sms = new HashMap<>();
    final Map<String, byte[]> files = new HashMap<>();
    final Set<String> seedImages = new HashSet<>();
    private final Map<String, Handler> routes = new HashMap<>();
    private HttpServer http;

    interface Handler {
        Object handle(Req r) throws Exception;
    }

    /** A reply the user reads: status 422 (or 401) with its message. */
    static final class Fail extends RuntimeException {
        final int status;

        Fail(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    /** A reply that is not the JSON envelope (pictures). */
    static final class Raw {
        final String type;
        final byte[] bytes;

        Raw(String type, byte[] bytes) {
            this.type = type;
            this.bytes = bytes;
        }
    }

    private Server(String seed) {
        db = new Db(seed);
        collectImages(db.tables);
        seedImages.add(Db.s(db.one("config").get("pay_image")));
        seedImages.add("seed/avatar_default.png");
        Api.register(this);
        Orders.register(this);
        on("POST", "upload/image", this::upload);
        on("GET", "invite/qrcode", r -> new Raw("image/png", png(String.valueOf(r.q("ref")), true)));
    }

    /** Starts a server with fresh data from the seed, on 127.0.0.1 and a free port. */
    public static Server start() {
        try (InputStream in = Server.class.getResourceAsStream("/seed.json")) {
            Server s = new Server(new String(readAll(in), StandardCharsets.UTF_8));
            s.http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            s.http.createContext("/", s::serve);
            s.http.start();
            return s;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    /** The code the SMS service would have sent to this mobile (null if none was asked for). */
    public synchronized String lastSmsCode(String mobile) {
        return sms.get(mobile);
    }

    /** The live tables (users, tokens, orders, transactions, posts, ...), each a list of rows. */
    public Map<String, List<Map<String, Object>>> db() {
        return db.tables;
    }

    void on(String method, String path, Handler h) {
        routes.put(method + " api/" + path, h);
    }

    private void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().replaceFirst("^/+", "");
        int http = 200;
        Object reply;
        try {
            synchronized (this) {
                if (path.startsWith("storage/")) {
                    String p = path.substring(8);
                    byte[] b = files.containsKey(p) ? files.get(p) : seedImages.contains(p) ? png(p, false) : null;
                    reply = b == null ? null : new Raw(!files.containsKey(p) || p.endsWith(".png") ? "image/png" : "image/jpeg", b);
                    if (b == null) http = 404;
                } else {
                    Handler h = routes.get(ex.getRequestMethod() + " " + path);
                    if (h == null) {
                        http = 404;
                        reply = envelope(404, "接口不存在", null);
                    } else {
                        reply = envelope(200, "ok", h.handle(new Req(this, ex)));
                    }
                }
            }
        } catch (Fail f) {
            reply = envelope(f.status, f.status == 401 ? "Unauthenticated" : f.getMessage(), null);
        } catch (Exception e) {
            e.printStackTrace();
            http = 500;
            reply = envelope(500, String.valueOf(e), null);
        }
        byte[] out = reply instanceof Raw ? ((Raw) reply).bytes
                : reply == null ? new byte[0] : GSON.toJson(reply).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", reply instanceof Raw ? ((Raw) reply).type : "application/json; charset=utf-8");
        ex.sendResponseHeaders(http, out.length == 0 ? -1 : out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private static Object envelope(int status, String message, Object data) {
        if (data instanceof Raw) return data;
        return Db.m("status", status, "code", 0, "message", message, "data", data);
    }

    /** Stores an uploaded picture (multipart field "file") and answers its image object. */
    private Object upload(Req r) {
        r.me();
        if (r.file == null || r.file.length == 0) throw new Fail(422, "请选择要上传的图片");
        String ext = r.fileType != null && r.fileType.contains("png") ? "png" : "jpeg";
        String path = "uploads/" + new SimpleDateFormat("yyyyMMdd", Locale.ROOT).format(new Date()) + "/" + token().substring(0, 16) + "." + ext;
        files.put(path, r.file);
        int w = 0, h = 0;
        try {
            BufferedImage im = ImageIO.read(new java.io.ByteArrayInputStream(r.file));
            if (im != null) { w = im.getWidth(); h = im.getHeight(); }
        } catch (IOException ignored) {
        }
        return Db.m("image", path, "width", w, "height", h, "mime", "image/" + ext);
    }

    @SuppressWarnings("unchecked")
    private void collectImages(Object o) {
        if (o instanceof Map) {
            for (Map.Entry<String, Object> e : ((Map<String, Object>) o).entrySet()) {
                if ("image".equals(e.getKey()) && e.getValue() instanceof String) seedImages.add((String) e.getValue());
                else collectImages(e.getValue());
            }
        } else if (o instanceof List) for (Object x : (List<Object>) o) collectImages(x);
    }

    /** A small generated picture: one solid colour from the name, or a square code pattern for a QR. */
    static byte[] png(String name, boolean code) {
        int n = code ? 25 : 1, cell = code ? 8 : 96;
        BufferedImage im = new BufferedImage(n * cell, n * cell, BufferedImage.TYPE_INT_RGB);
        int hash = name.hashCode();
        Color solid = new Color(0x40 + (hash & 0x7f), 0x40 + ((hash >> 8) & 0x7f), 0x40 + ((hash >> 16) & 0x7f));
        java.util.Random bits = new java.util.Random(hash);
        for (int y = 0; y < n; y++) {
            for (int x = 0; x < n; x++) {
                boolean corner = (x < 7 || x >= n - 7) && y < 7 || x < 7 && y >= n - 7;
                int rgb = !code ? solid.getRGB() : (corner ? (x % 6 == 0 || y % 6 == 0 || (x % 6 > 1 && x % 6 < 5 && y % 6 > 1 && y % 6 < 5)) : bits.nextBoolean()) ? 0 : 0xffffff;
                for (int dy = 0; dy < cell; dy++) for (int dx = 0; dx < cell; dx++) im.setRGB(x * cell + dx, y * cell + dy, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(im, "png", out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }

    static String token() {
        StringBuilder sb = new StringBuilder();
        for (int k = 0; k < 32; k++) sb.append(Integer.toHexString(RANDOM.nextInt(16)));
        return sb.toString();
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    /** The first page (page=1) and the following ones, ten rows each. */
    static <T> List<T> page(List<T> rows, Req r) {
        int page = Math.max(1, r.qi("page")), from = Math.min(rows.size(), (page - 1) * 10);
        return new ArrayList<>(rows.subList(from, Math.min(rows.size(), from + 10)));
    }

    /** One request: query, body (JSON, form or multipart) and the signed-in user, if any. */
    static final class Req {
        final Map<String, String> query = new HashMap<>();
        final Map<String, Object> body = new HashMap<>();
        final Map<String, Object> user;
        final String token;
        byte[] file;
        String fileType;

        @SuppressWarnings("unchecked")
        Req(Server s, HttpExchange ex) throws IOException {
            form(ex.getRequestURI().getRawQuery(), query);
            byte[] raw = readAll(ex.getRequestBody());
            String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type")).toLowerCase(Locale.ROOT);
            String text = new String(raw, StandardCharsets.UTF_8).trim();
            if (type.startsWith("multipart/")) multipart(raw, type);
            else if (type.contains("x-www-form-urlencoded")) form(text, body);
            else if (text.startsWith("{")) body.putAll((Map<String, Object>) Db.java(new JsonParser().parse(text)));
            String auth = ex.getRequestHeaders().getFirst("Authorization");
            Matcher m = BEARER.matcher(auth == null ? "" : auth.trim());
            token = m.matches() ? m.group(1) : "";
            Map<String, Object> u = null;
            for (Map<String, Object> t : s.db.t("tokens")) {
                if (!token.isEmpty() && token.equals(t.get("token"))) u = s.db.find("users", Db.i(t.get("user_id")));
            }
            user = u;
        }

        /** The signed-in user; a missing or unknown token gets status 401. */
        Map<String, Object> me() {
            if (user == null) throw new Fail(401, "Unauthenticated");
            return user;
        }

        int myId() {
            return user == null ? 0 : Db.i(user.get("id"));
        }

        String q(String k) {
            return query.get(k);
        }

        int qi(String k) {
            return Db.i(query.get(k));
        }

        String b(String k) {
            return Db.s(body.get(k));
        }

        int bi(String k) {
            return Db.i(body.get(k));
        }

        private static void form(String s, Map<? super String, ? super String> into) throws IOException {
            if (s == null || s.isEmpty()) return;
            for (String pair : s.split("&")) {
                int eq = pair.indexOf('=');
                String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                into.put(k, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }

        private void multipart(byte[] raw, String type) {
            Matcher bm = Pattern.compile("boundary=\"?([^\";]+)").matcher(type);
            if (!bm.find()) return;
            byte[] sep = ("--" + bm.group(1)).getBytes(StandardCharsets.ISO_8859_1);
            int at = indexOf(raw, sep, 0);
            while (at >= 0) {
                int start = at + sep.length + 2, next = indexOf(raw, sep, start);
                if (next < 0) break;
                int headEnd = indexOf(raw, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
                if (headEnd < 0 || headEnd > next) break;
                String head = new String(raw, start, headEnd - start, StandardCharsets.UTF_8);
                byte[] part = java.util.Arrays.copyOfRange(raw, headEnd + 4, Math.max(headEnd + 4, next - 2));
                Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(head);
                String field = name.find() ? name.group(1) : "";
                if (head.contains("filename=")) {
                    if (file == null || "file".equals(field)) {
                        file = part;
                        Matcher ct = Pattern.compile("(?i)content-type:\\s*(\\S+)").matcher(head);
                        fileType = ct.find() ? ct.group(1).toLowerCase(Locale.ROOT) : null;
                    }
                } else body.put(field, new String(part, StandardCharsets.UTF_8));
                at = next;
            }
        }

        private static int indexOf(byte[] a, byte[] b, int from) {
            outer:
            for (int k = from; k <= a.length - b.length; k++) {
                for (int j = 0; j < b.length; j++) if (a[k + j] != b[j]) continue outer;
                return k;
            }
            return -1;
        }
    }
}
