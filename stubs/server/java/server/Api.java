// Part of the replacement for the app's backend (stubs/server): the real server cannot be had here.
package server;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import server.Server.Fail;
import server.Server.Req;

import static server.Db.b;
import static server.Db.d;
import static server.Db.empty;
import static server.Db.i;
import static server.Db.img;
import static server.Db.m;
import static server.Db.s;
import static server.Db.str;
import static server.Server.page;

/** Sign-in, profile, follows, posts, messages, invitations, home page, lawyers and settings. */
final class Api {
    /**
     * The server whose routes this class fills and whose sms map holds the codes sent by
     * captcha/sms.
     */
    private final Server s;
    private final Db db;
    /**
     * Start offset of the rotation in index/lawyer/hot. It lives in the single instance that
     * register makes, so it carries over between requests and moves on by 2 with each call.
     */
    private int hotTurn;

    /**
     * Only register builds an Api. db is read from the server once here, so every handler works on
     * that same Db.
     */
    private Api(Server s) {
        this.s = s;
        this.db = s.db;
    }

    static void register(Server s) {
        // One instance serves all routes, which is why every request shares hotTurn.
        new Api(s).routes();
    }

    /** Fails with 422 unless code is the last one sent to mobile. */
    static void checkCode(Server s, Object mobile, Object code) {
        // Looks up the code that captcha/sms stored for this number; captcha/sms stores it under
        // the trimmed number.
        String sent = s.sms.get(s(mobile));
        // Fails when no code was given, none was sent to this number, or the trimmed input
        // differs. With "012345" stored, " 012345" passes and "12345" fails.
        if (empty(code) || sent == null || !sent.equals(s(code).trim())) throw new Fail(422, "验证码错误");
    }

    /**
     * Scans the users table in order. The first row whose mobile equals the argument wins, and a
     * null mobile gives null.
     */
    private Map<String, Object> byMobile(Object mobile) {
        for (Map<String, Object> u : db.t("users")) if (mobile != null && mobile.equals(u.get("mobile"))) return u;
        return null;
    }

    /**
     * Each call adds a fresh token row and keeps the older ones, so one user can be signed in from
     * several places at once. The registration_id is replaced only when the request carries one.
     */
    private Map<String, Object> login(Map<String, Object> u, Req r) {
        String token = Server.token();
        db.add("tokens", m("token", token, "user_id", u.get("id")));
        if (r.b("registration_id") != null) u.put("registration_id", r.b("registration_id"));
        return m("token", token);
    }

    /**
     * The default nickname uses the last four digits: "13800001234" becomes "用户1234", and a
     * shorter number is used whole. ref is the first 8 characters of a fresh token and appears in
     * the invite link of user/profile. password is null for accounts made by
     * auth/other/login/bind.
     */
    private Map<String, Object> newUser(String mobile, String password) {
        return db.add("users", m("mobile", mobile, "password", password, "nickname", "用户" + mobile.substring(Math.max(0, mobile.length() - 4)),
                "role", "User", "working_status", "Free", "accept_private_message", true, "is_first_login", true, "balance", 0,
                "ref", Server.token().substring(0, 8), "rong_token", Server.token()));
    }

    /**
     * Only a minimum length of 6 is checked. same is the confirmation field; passing null, as
     * auth/register does, skips the comparison.
     */
    private static void password(String p, String same) {
        if (p == null || p.length() < 6) throw new Fail(422, "密码请输入6~12位字母或数字");
        if (same != null && !same.equals(p)) throw new Fail(422, "两次密码输入不一致");
    }

    /**
     * Shared lookup for the post routes, so an unknown id fails with the same message everywhere.
     */
    private Map<String, Object> post(int id) {
        return db.need("posts", id, "帖子不存在");
    }

    /**
     * Builds the client view of a post on a copy of the row, so none of the added fields are
     * stored. my is 0 for an anonymous caller, which leaves liked and collectioned false.
     */
    private Map<String, Object> postView(Map<String, Object> p, Map<String, Object> me) {
        int id = i(p.get("id")), my = me == null ? 0 : i(me.get("id"));
        Map<String, Object> author = db.find("users", i(p.get("user_id")));
        Map<String, Object> v = new LinkedHashMap<>(p);
        v.put("user", db.user(author, me));
        v.put("user_type", author == null ? "User" : author.get("role"));
        v.put("picture", img(p.get("picture")));
        // A stored Map is passed through, a plain string is wrapped as {"video": value}, and an
        // empty value becomes null.
        v.put("video", empty(p.get("video")) ? null : p.get("video") instanceof Map ? p.get("video") : m("video", p.get("video")));
        // Like and collection counts are recounted from their tables on every view, so post/list
        // scans both tables once per listed post.
        v.put("great_number", db.where("likes", l -> i(l.get("post_id")) == id).size());
        v.put("collection_number", db.where("collections", l -> i(l.get("post_id")) == id).size());
        v.put("liked", !db.where("likes", l -> i(l.get("post_id")) == id && i(l.get("user_id")) == my).isEmpty());
        v.put("collectioned", !db.where("collections", l -> i(l.get("post_id")) == id && i(l.get("user_id")) == my).isEmpty());
        v.put("is_lock", b(p.get("is_lock")));
        // A share_base of B and a post id of 7 give B followed by "post/7".
        v.put("share_uri", s(db.one("config").get("share_base")) + "post/" + id);
        return v;
    }

    /**
     * Uses the same copy-and-extend pattern as postView. Sender and receiver are resolved through
     * db.user as me sees them.
     */
    private Map<String, Object> message(Map<String, Object> msg, Map<String, Object> me) {
        Map<String, Object> v = new LinkedHashMap<>(msg);
        v.put("user", db.user(db.find("users", i(msg.get("user_id"))), me));
        v.put("receiver", db.user(db.find("users", i(msg.get("receiver_id"))), me));
        return v;
    }

    /**
     * Reverses the list in place and returns it, so rows kept in insertion order come out newest
     * first. Every caller here passes a db.where result or a list built in the route, never a
     * table from db.t, which this would reorder.
     */
    private static <T> List<T> newestFirst(List<T> rows) {
        Collections.reverse(rows);
        return rows;
    }

    /**
     * A null value is never found, since none of the listed values is null.
     */
    private static boolean in(Object v, String... values) {
        return Arrays.asList(values).contains(v);
    }

    /**
     * A lawyer whose review is still Reviewing, or who never applied, is left out of the lawyer
     * listings and of index/lawyer/info.
     */
    private boolean certified(Map<String, Object> u) {
        return "Lawyer".equals(u.get("role")) && "Success".equals(u.get("review_status"));
    }

    /**
     * Each s.on call ties a method and path to a handler. A handler ends a request early by
     * throwing Fail with a status and message; otherwise its return value becomes the response
     * data.
     */
    @SuppressWarnings("unchecked")
    private void routes() {
        // ---- sign-in ----
        s.on("POST", "captcha/sms", r -> {
            // The query parameter is used first, then the body field.
            String mobile = r.q("mobile") != null ? r.q("mobile") : r.b("mobile");
            if (empty(mobile)) throw new Fail(422, "请输入手机号");
            // The code is six digits padded with zeros, so a draw of 42 gives "000042". It
            // replaces any earlier code for the number and is not returned to the caller.
            s.sms.put(mobile.trim(), String.format("%06d", Server.RANDOM.nextInt(1000000)));
            return m();
        });
        s.on("POST", "auth/login", r -> {
            Map<String, Object> u = byMobile(r.b("mobile"));
            // This is a plain equality check on the stored password. Accounts without one, as made
            // by the WeChat bind route, can never pass here.
            if (u == null || u.get("password") == null || !u.get("password").equals(r.b("password"))) throw new Fail(422, "手机号或密码错误");
            return login(u, r);
        });
        s.on("POST", "auth/login/smsvcode", r -> {
            // The code is checked before the account lookup, so a wrong code reports the code
            // error even for an unknown number.
            checkCode(s, r.b("mobile"), r.b("smsvcode"));
            Map<String, Object> u = byMobile(r.b("mobile"));
            if (u == null) throw new Fail(422, "该手机号尚未注册");
            return login(u, r);
        });
        // Checks run in this order: number present, code, number free, password. The response data
        // is null.
        s.on("POST", "auth/register", r -> {
            if (empty(r.b("mobile"))) throw new Fail(422, "请输入手机号");
            checkCode(s, r.b("mobile"), r.b("smsvcode"));
            if (byMobile(r.b("mobile")) != null) throw new Fail(422, "该手机号已注册");
            password(r.b("password"), null);
            newUser(r.b("mobile"), r.b("password"));
            return null;
        });
        // Unlike register, this route requires the passwordsame confirmation to match.
        s.on("POST", "auth/find/password", r -> {
            checkCode(s, r.b("mobile"), r.b("smsvcode"));
            Map<String, Object> u = byMobile(r.b("mobile"));
            if (u == null) throw new Fail(422, "该手机号尚未注册");
            password(r.b("password"), r.b("passwordsame"));
            u.put("password", r.b("password"));
            return null;
        });
        s.on("POST", "auth/other/login/validation", r -> {
            for (Map<String, Object> u : db.t("users")) {
                // An empty open_id or unionid is skipped, so it cannot match users who have none.
                // The first user matching either one is signed in.
                if (!empty(r.b("open_id")) && r.b("open_id").equals(u.get("open_id"))
                        || !empty(r.b("unionid")) && r.b("unionid").equals(u.get("unionid"))) {
                    Map<String, Object> v = login(u, r);
                    v.put("need_bind_phone", false);
                    return v;
                }
            }
            // Without a match the client gets need_bind_phone true and no token.
            return m("need_bind_phone", true, "token", null);
        });
        s.on("POST", "auth/other/login/bind", r -> {
            if (empty(r.b("mobile"))) throw new Fail(422, "请输入手机号");
            checkCode(s, r.b("mobile"), r.b("smsvcode"));
            if (empty(r.b("open_id"))) throw new Fail(422, "微信授权信息缺失");
            Map<String, Object> u = byMobile(r.b("mobile"));
            // An unknown number gets a new account with no password, which can only sign in
            // through WeChat or SMS.
            if (u == null) u = newUser(r.b("mobile"), null);
            if (!empty(r.b("nickname"))) u.put("nickname", r.b("nickname"));
            u.put("open_id", r.b("open_id"));
            // unionid is set even when the request lacks it, replacing any stored value. No token
            // is issued here, so signing in takes a later auth/other/login/validation call, which
            // now finds this user.
            u.put("unionid", r.b("unionid"));
            return m();
        });
        s.on("POST", "user/logout", r -> {
            // Only this request's token is removed, so the user's other sessions stay valid. With
            // an empty token nothing is removed.
            db.t("tokens").removeIf(t -> !r.token.isEmpty() && r.token.equals(t.get("token")));
            return m();
        });

        // ---- profile ----
        s.on("GET", "user/profile", r -> {
            Map<String, Object> u = r.me();
            // Starts from the view the user has of their own row; putAll then replaces or adds the
            // private fields below.
            Map<String, Object> v = db.user(u, u);
            Map<String, Object> l = (Map<String, Object>) u.get("lawyer");
            v.putAll(m("_id", u.get("id"), "avatar", img(u.get("avatar")), "province", db.region(u.get("province_id")),
                    "city", db.region(u.get("city_id")), "area", db.region(u.get("area_id")), "rong_token", u.get("rong_token"),
                    "share_uri", s(db.one("config").get("share_base")) + "invite?ref=" + u.get("ref"),
                    "review_status", u.get("review_status"), "is_first_login", b(u.get("is_first_login")),
                    "lawyer", l == null ? null : m("case_type", l.get("case_type"), "lawyer", str(l.get("lawyer")),
                            "practice_number", str(l.get("practice_number")), "practice_year", l.get("practice_year"),
                            "introduction", str(l.get("introduction")), "practice_inside_photo", img(l.get("practice_inside_photo")),
                            "practice_annual_inspection_photo", img(l.get("practice_annual_inspection_photo")))));
            // This is cleared after v was built, so the first profile fetch still reports true and
            // every later one reports false.
            u.put("is_first_login", false);
            return v;
        });
        s.on("POST", "user/change/info", r -> {
            Map<String, Object> u = r.me();
            if (!empty(r.b("nickname"))) u.put("nickname", r.b("nickname").trim());
            if (r.b("gender") != null) u.put("gender", r.b("gender"));
            // The three region ids are written on every call, so leaving them out of the request
            // overwrites the stored ones with whatever r.bi gives for a missing field.
            for (String k : new String[]{"province_id", "city_id", "area_id"}) u.put(k, r.bi(k));
            if (!empty(r.b("avatar"))) u.put("avatar", img(r.b("avatar")));
            if (r.b("accept_private_message") != null) u.put("accept_private_message", b(r.b("accept_private_message")));
            return m();
        });
        s.on("POST", "user/change/mobile", r -> {
            Map<String, Object> u = r.me();
            if (empty(r.b("mobile"))) throw new Fail(422, "请输入手机号");
            checkCode(s, r.b("mobile"), r.b("smsvcode"));
            Map<String, Object> other = byMobile(r.b("mobile"));
            // The caller's current number is allowed. Identity comparison works because both rows
            // come from the same table.
            if (other != null && other != u) throw new Fail(422, "该手机号已被使用");
            u.put("mobile", r.b("mobile"));
            return m();
        });
        s.on("POST", "user/change/password", r -> {
            Map<String, Object> u = r.me();
            // Accounts with no password, as made by bind, cannot change their password here.
            if (u.get("password") == null || !u.get("password").equals(r.b("password"))) throw new Fail(422, "原密码错误");
            password(r.b("new_password"), r.b("new_passwordsame"));
            u.put("password", r.b("new_password"));
            return m();
        });
        s.on("POST", "user/lawyer/certification", r -> {
            Map<String, Object> u = r.me();
            // A user whose application was never sent or ended in another status may apply again.
            // Nothing in these routes moves a user from Reviewing to Success.
            if ("Reviewing".equals(u.get("review_status")) || "Success".equals(u.get("review_status"))) throw new Fail(422, "认证信息已提交，请勿重复提交");
            for (String k : new String[]{"realname", "lawyer", "practice_number", "practice_year", "case_type"}) {
                if (empty(r.b(k))) throw new Fail(422, "请填写完整的认证信息");
            }
            if (empty(r.b("practice_inside_photo")) || empty(r.b("practice_annual_inspection_photo"))) throw new Fail(422, "请上传执业证照片");
            // case_type is a comma-separated list, so "1,2,3,4,5,6" gives six entries and fails
            // the check below.
            List<String> types = new ArrayList<>(Arrays.asList(r.b("case_type").split(",")));
            if (types.size() > 5) throw new Fail(422, "擅长领域最多选择5项");
            u.put("realname", r.b("realname"));
            if (r.b("gender") != null) u.put("gender", r.b("gender"));
            for (String k : new String[]{"province_id", "city_id", "area_id"}) u.put(k, r.bi(k));
            if (!empty(r.b("avatar"))) u.put("avatar", img(r.b("avatar")));
            // The lawyer details are kept as a nested map, which user/profile, the lawyer routes
            // and the bidder list read back.
            u.put("lawyer", m("lawyer", r.b("lawyer"), "practice_number", r.b("practice_number"), "practice_year", r.bi("practice_year"),
                    "introduction", str(r.b("introduction")), "case_type", types, "practice_inside_photo", img(r.b("practice_inside_photo")),
                    "practice_annual_inspection_photo", img(r.b("practice_annual_inspection_photo"))));
            u.put("review_status", "Reviewing");
            return m();
        });

        // ---- follows and collections ----
        s.on("GET", "post/user/info", r -> {
            // Public profile of any user, looked up by the query id. This route always blanks the
            // IM token.
            Map<String, Object> u = db.need("users", r.qi("id"), "用户不存在");
            Map<String, Object> v = db.user(u, r.user);
            v.put("post_count", db.where("posts", p -> i(p.get("user_id")) == i(u.get("id"))).size());
            v.put("rong_token", null);
            return v;
        });
        s.on("POST", "post/user/collection", r -> {
            // The target comes from the body id and must exist. Following twice adds no second
            // row.
            int me = i(r.me().get("id")), target = i(db.need("users", r.bi("id"), "用户不存在").get("id"));
            if (target == me) throw new Fail(422, "不能关注自己");
            if (!db.follows(me, target)) db.add("follows", m("user_id", me, "target_id", target));
            return m();
        });
        s.on("POST", "user/focus/cancel", r -> {
            int me = i(r.me().get("id"));
            // There is no existence check, so unfollowing someone not followed, or a deleted user,
            // removes nothing.
            db.t("follows").removeIf(f -> i(f.get("user_id")) == me && i(f.get("target_id")) == r.bi("user_id"));
            return m();
        });
        s.on("GET", "user/mine/focus-list", r -> {
            int me = i(r.me().get("id"));
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> f : newestFirst(db.where("follows", f -> i(f.get("user_id")) == me))) {
                // a followed user who is gone is still listed, with a null target
                Map<String, Object> target = db.find("users", i(f.get("target_id")));
                out.add(m("target_type", "User", "target_id", f.get("target_id"), "target", db.user(target, r.user)));
            }
            // The whole list is built before page(out, r) is applied to it.
            return page(out, r);
        });
        s.on("GET", "user/mine/collection-list", r -> {
            int me = i(r.me().get("id"));
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> c : newestFirst(db.where("collections", c -> i(c.get("user_id")) == me))) {
                Map<String, Object> p = db.find("posts", i(c.get("post_id")));
                // Unlike the follow list, this drops collections of deleted posts.
                if (p != null) out.add(m("target_type", "Post", "target_id", p.get("id"), "target", m("id", p.get("id"), "title", p.get("title"), "content", p.get("content"))));
            }
            return page(out, r);
        });
        s.on("POST", "user/collection/cancel", r -> {
            int me = i(r.me().get("id"));
            // Removing a collection that does not exist changes nothing.
            db.t("collections").removeIf(c -> i(c.get("user_id")) == me && i(c.get("post_id")) == r.bi("post_id"));
            return m();
        });

        // ---- posts ----
        s.on("GET", "post/list", r -> {
            String type = r.q("type"), title = r.q("title");
            // A userId of 0 means posts of every author.
            int userId = r.qi("user_id");
            // The title parameter matches a substring of the title or the content. Type
            // recommended keeps flagged posts, and type focus keeps posts of followed authors, or
            // nothing for an anonymous caller.
            List<Map<String, Object>> rows = newestFirst(db.where("posts", p ->
                    (userId == 0 || i(p.get("user_id")) == userId)
                            && (empty(title) || str(p.get("title")).contains(title) || str(p.get("content")).contains(title))
                            && (!"recommended".equals(type) || b(p.get("recommended")))
                            && (!"focus".equals(type) || r.user != null && db.follows(r.myId(), i(p.get("user_id"))))));
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> p : rows) out.add(postView(p, r.user));
            // List.sort is stable, so posts with equal like counts keep their newest-first order.
            // Likes of 2, 5, 2 (newest first) become 5, 2, 2, with the two 2s in their earlier
            // order.
            if ("hot".equals(type)) out.sort(Comparator.comparingInt(p -> -i(p.get("great_number"))));
            return page(out, r);
        });
        s.on("GET", "post/info", r -> postView(post(r.qi("id")), r.user));
        s.on("GET", "post/comments/list", r -> {
            // post() fails for an unknown id before any comments are read.
            int id = i(post(r.qi("id")).get("id"));
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> c : newestFirst(db.where("comments", c -> i(c.get("post_id")) == id))) {
                Map<String, Object> v = new LinkedHashMap<>(c);
                Map<String, Object> author = db.find("users", i(c.get("user_id")));
                v.put("user", db.user(author, r.user));
                v.put("user_type", author == null ? "User" : author.get("role"));
                out.add(v);
            }
            return page(out, r);
        });
        s.on("POST", "post/comments/save", r -> {
            Map<String, Object> me = r.me(), p = post(r.bi("id"));
            // The lock is checked before the content, so a locked post rejects even an empty
            // comment with the lock message.
            if (b(p.get("is_lock"))) throw new Fail(422, "该帖子已锁定，不能评论");
            if (empty(r.b("content"))) throw new Fail(422, "请输入评论内容");
            db.add("comments", m("post_id", p.get("id"), "user_id", me.get("id"), "content", r.b("content")));
            return m();
        });
        s.on("POST", "post/like", r -> {
            int me = i(r.me().get("id")), id = i(post(r.bi("id")).get("id"));
            // This toggles the like: removeIf reports whether a like existed, so the first call
            // likes and the second unlikes.
            if (!db.t("likes").removeIf(l -> i(l.get("user_id")) == me && i(l.get("post_id")) == id)) db.add("likes", m("user_id", me, "post_id", id));
            return m();
        });
        s.on("POST", "post/collection", r -> {
            int me = i(r.me().get("id")), id = i(post(r.bi("id")).get("id"));
            // This route only adds; user/collection/cancel removes a collection.
            if (db.where("collections", c -> i(c.get("user_id")) == me && i(c.get("post_id")) == id).isEmpty()) db.add("collections", m("user_id", me, "post_id", id));
            return m();
        });
        s.on("POST", "post/user/post", r -> {
            Map<String, Object> me = r.me();
            if (empty(r.b("title")) || empty(r.b("content"))) throw new Fail(422, "请输入标题和内容");
            db.add("posts", m("user_id", me.get("id"), "title", r.b("title"), "content", r.b("content"), "picture", img(r.b("picture")),
                    "video", empty(r.b("video")) ? null : r.b("video").trim().startsWith("{") ? img(r.b("video")) : r.b("video"),
                    "recommended", false, "is_lock", false));
            return m();
        });

        // ---- messages ----
        s.on("POST", "user/send/message", r -> {
            Map<String, Object> me = r.me(), to = db.need("users", r.bi("user_id"), "用户不存在");
            if (empty(r.b("content"))) throw new Fail(422, "请输入留言内容");
            // Identity comparison is enough here because both rows come from the users table.
            if (to == me) throw new Fail(422, "不能给自己发私信");
            // A message is refused only when the recipient has turned private messages off and
            // db.user marks the sender as a stranger to them.
            if (!b(to.get("accept_private_message")) && b(db.user(to, me).get("is_stranger"))) throw new Fail(422, "该用户不接受私信");
            db.add("direct_messages", m("user_id", me.get("id"), "receiver_id", to.get("id"), "title", r.b("title"), "content", r.b("content")));
            return m();
        });
        s.on("GET", "user/direct-message/user/list", r -> {
            int me = i(r.me().get("id"));
            Map<Integer, Map<String, Object>> last = new LinkedHashMap<>();
            // Messages are walked newest first, and putIfAbsent keeps the first one per partner.
            // Each partner therefore keeps their latest message, and the map is ordered by latest
            // activity. Sent to 5, received from 7, then sent to 5 again (oldest to newest) give
            // {5: third, 7: second}.
            for (Map<String, Object> msg : newestFirst(db.where("direct_messages", x -> i(x.get("user_id")) == me || i(x.get("receiver_id")) == me))) {
                last.putIfAbsent(i(msg.get("user_id")) == me ? i(msg.get("receiver_id")) : i(msg.get("user_id")), msg);
            }
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> msg : last.values()) out.add(message(msg, r.user));
            return page(out, r);
        });
        s.on("GET", "user/direct-message/list", r -> {
            int me = i(r.me().get("id")), other = r.qi("user_id");
            List<Object> out = new ArrayList<>();
            // Returns the whole thread in both directions, in stored order and without paging.
            for (Map<String, Object> msg : db.where("direct_messages", x -> i(x.get("user_id")) == me && i(x.get("receiver_id")) == other
                    || i(x.get("user_id")) == other && i(x.get("receiver_id")) == me)) out.add(message(msg, r.user));
            return out;
        });
        s.on("GET", "message/list", r -> {
            int me = i(r.me().get("id"));
            List<Object> out = new ArrayList<>();
            // A user_id of 0 marks a message for everyone.
            for (Map<String, Object> msg : newestFirst(db.where("system_messages", x -> i(x.get("user_id")) == 0 || i(x.get("user_id")) == me))) {
                Map<String, Object> v = new LinkedHashMap<>(msg);
                v.put("target", m("id", msg.get("target_id"), "type", msg.get("target_type")));
                out.add(v);
            }
            return page(out, r);
        });
        s.on("GET", "message/info", r -> {
            Map<String, Object> msg = db.need("system_messages", r.qi("id"), "消息不存在");
            return m("id", msg.get("id"), "title", msg.get("title"), "content", msg.get("content"), "created_at", msg.get("created_at"));
        });
        s.on("GET", "user/order-notice", r -> {
            int me = i(r.me().get("id"));
            // Counts the caller's completed orders plus orders waiting to be picked that name the
            // caller as lawyer and have no picker yet. me != 0 keeps an unset lawyer_id from
            // matching a caller whose id is 0.
            return m("count", db.where("orders", o -> i(o.get("user_id")) == me && "Completed".equals(o.get("status"))
                    || i(o.get("pick_user_id")) == 0 && "WaitePick".equals(o.get("status")) && i(o.get("lawyer_id")) == me && me != 0).size());
        });

        // ---- invitations ----
        s.on("GET", "user/invite/info", r -> {
            Map<String, Object> me = r.me();
            double sum = 0;
            for (Map<String, Object> w : db.where("invite_rewards", w -> i(w.get("user_id")) == i(me.get("id")))) sum += d(w.get("amount"));
            // invite_count is the number of users whose invited_by is the caller, and
            // invite_amount is the sum of all the caller's reward amounts.
            return m("ref", me.get("ref"), "invite_count", db.where("users", u -> i(u.get("invited_by")) == i(me.get("id"))).size(), "invite_amount", sum);
        });
        s.on("GET", "user/invite/user-list", r -> {
            int me = i(r.me().get("id"));
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> u : newestFirst(db.where("users", u -> i(u.get("invited_by")) == me))) {
                double sum = 0;
                for (Map<String, Object> w : db.where("invite_rewards", w -> i(w.get("invitee_id")) == i(u.get("id")))) sum += d(w.get("amount"));
                // The reward is summed over the invitee's reward rows and truncated to an int, so
                // 12.9 shows as 12.
                out.add(m("id", u.get("id"), "nickname", u.get("nickname"), "avatar", Db.avatar(u), "created_at", u.get("created_at"), "reward", (int) sum));
            }
            return page(out, r);
        });
        s.on("GET", "user/invite/order-list", r -> {
            int me = i(r.me().get("id")), invitee = r.qi("user_id");
            List<Object> out = new ArrayList<>();
            // A user_id of 0 lists rewards from every invitee. If the order is gone, price and
            // order are null.
            for (Map<String, Object> w : newestFirst(db.where("invite_rewards", w -> i(w.get("user_id")) == me && (invitee == 0 || i(w.get("invitee_id")) == invitee)))) {
                Map<String, Object> o = db.find("orders", i(w.get("order_id")));
                out.add(m("id", w.get("id"), "amount", Db.money(d(w.get("amount"))), "price", o == null ? null : Db.money(d(o.get("price"))),
                        "order", o == null ? null : db.order(o, r.user)));
            }
            return page(out, r);
        });

        // ---- home, lawyers, entrusts ----
        s.on("GET", "app/banner", r -> {
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> bn : db.where("banners", x -> r.q("location") == null || i(x.get("location")) == r.qi("location"))) {
                // getOrDefault falls back to the banner's own id only when target_id is absent,
                // not when it is stored as null.
                out.add(m("id", bn.getOrDefault("target_id", bn.get("id")), "type", bn.get("type"), "uri", bn.get("uri"), "picture", img(bn.get("picture"))));
            }
            return out;
        });
        s.on("GET", "index/latest-deal", r -> {
            List<Object> out = new ArrayList<>();
            // Takes orders of the four listed types that are not WaitePay, Refused or Cancel,
            // newest first. Adding stops at 10 entries, but every order is still scanned.
            for (Map<String, Object> o : newestFirst(db.where("orders", o -> !in(o.get("status"), "WaitePay", "Refused", "Cancel") && in(o.get("type"), "CaseEntrust", "PictureConsulting", "PhoneConsulting", "CompanyPackage")))) {
                Map<String, Object> u = db.user(db.find("users", i(o.get("user_id"))), null);
                // Orders whose buyer db.user returns null for are skipped.
                if (u != null && out.size() < 10) out.add(u.get("vague_mobile") + " 成功购买了" + Db.typeName(o.get("type")));
            }
            return out;
        });
        s.on("GET", "index/popular-consultation", r -> {
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> h : db.t("hot_case_types")) out.add(m("case_type", h.get("key"), "case_type_name", db.caseName(h.get("key"))));
            return out;
        });
        s.on("GET", "index/entrust/hot", r -> {
            List<Object> out = new ArrayList<>();
            // Same data as index/popular-consultation, with the name under case_name instead of
            // case_type_name.
            for (Map<String, Object> h : db.t("hot_case_types")) out.add(m("case_type", h.get("key"), "case_name", db.caseName(h.get("key"))));
            return out;
        });
        s.on("GET", "index/lawyer/hot", r -> {
            List<Object> all = new ArrayList<>();
            for (Map<String, Object> u : db.where("users", this::certified)) all.add(db.lawyer(u));
            if (all.isEmpty()) return all;
            List<Object> out = new ArrayList<>();
            // Takes two lawyers from hotTurn onward, wrapping around. With 3 lawyers, successive
            // calls show indexes 0 and 1, then 2 and 0, then 1 and 2. With one lawyer, only that
            // one is shown.
            for (int k = 0; k < Math.min(2, all.size()); k++) out.add(all.get((hotTurn + k) % all.size()));
            hotTurn += 2;
            return out;
        });
        s.on("GET", "index/lawyer/list", r -> {
            String key = r.q("case_type"), sort = r.q("practice_year");
            List<Map<String, Object>> rows = db.where("users", u -> {
                if (!certified(u)) return false;
                // Each region filter applies only when its query id is nonzero.
                for (String k : new String[]{"province_id", "city_id", "area_id"}) if (r.qi(k) != 0 && i(u.get(k)) != r.qi(k)) return false;
                // A lawyer passes when any of their case types matches the query; otherwise
                // db.caseMatches(key, null) decides.
                for (Object k : (List<Object>) Db.asMap(u.get("lawyer")).get("case_type")) if (db.caseMatches(key, k)) return true;
                return db.caseMatches(key, null);
            });
            // Any other practice_year value keeps table order. desc works by negating the years in
            // the comparator.
            if ("asc".equals(sort) || "desc".equals(sort)) {
                rows.sort(Comparator.comparingDouble(u -> d(Db.asMap(u.get("lawyer")).get("practice_year")) * ("asc".equals(sort) ? 1 : -1)));
            }
            List<Object> out = new ArrayList<>();
            // Paging is applied to the user rows first, so db.lawyer runs only for the lawyers on
            // the page.
            for (Map<String, Object> u : page(rows, r)) out.add(db.lawyer(u));
            return out;
        });
        s.on("GET", "index/lawyer/info", r -> {
            Map<String, Object> u = db.find("users", r.qi("id"));
            // Uncertified users are reported as missing, the same as unknown ids.
            if (u == null || !certified(u)) throw new Fail(422, "律师不存在");
            return db.lawyer(u);
        });
        s.on("GET", "index/lawyer/evaluation", r -> {
            List<Object> out = new ArrayList<>();
            List<Map<String, Object>> rows = db.evaluations(r.qi("id"));
            // Sorting by the evaluated_at string and then reversing gives newest first when the
            // stored timestamps sort as strings.
            rows.sort(Comparator.comparing(o -> str(o.get("evaluated_at"))));
            for (Map<String, Object> o : newestFirst(rows)) {
                out.add(m("user_id", o.get("user_id"), "score", str(o.get("score")), "evaluation", o.get("evaluation"),
                        "created_at", o.getOrDefault("evaluated_at", o.get("created_at")), "user", db.user(db.find("users", i(o.get("user_id"))), r.user)));
            }
            return page(out, r);
        });
        s.on("GET", "index/entrust/list", r -> {
            List<Object> out = new ArrayList<>();
            // Lists only case entrusts still waiting to be picked, filtered by case type.
            for (Map<String, Object> o : newestFirst(db.where("orders", o -> "CaseEntrust".equals(o.get("type")) && "WaitePick".equals(o.get("status"))
                    && db.caseMatches(r.q("case_type"), o.get("case_type"))))) {
                out.add(db.order(o, r.user));
            }
            return page(out, r);
        });
        s.on("GET", "index/entrust/info", r -> {
            Map<String, Object> o = db.find("orders", r.qi("id"));
            if (o == null || !"CaseEntrust".equals(o.get("type"))) throw new Fail(422, "委托不存在");
            // Every view adds 1 to browse_number on the stored row.
            o.put("browse_number", i(o.get("browse_number")) + 1);
            List<Object> bidders = new ArrayList<>();
            // bidders holds user ids. Ids of deleted users are skipped, and a bidder with no
            // lawyer map gets a placeholder with 0 years and no case types.
            for (Object id : (List<Object>) o.getOrDefault("bidders", new ArrayList<>())) {
                Map<String, Object> u = db.find("users", i(id));
                if (u == null) continue;
                Map<String, Object> l = db.lawyer(u);
                Map<String, Object> lv = Db.asMap(l.get("lawyer"));
                bidders.add(m("user_id", u.get("id"), "user", m("id", u.get("id"), "realname", l.get("realname"), "avatar", img(u.get("avatar")),
                        "lawyer", lv == null ? m("user_id", u.get("id"), "practice_year", 0, "case_type", new ArrayList<>()) : lv)));
            }
            // Here a user with no avatar has it null, as the real backend answers, not the default picture.
            Map<String, Object> order = db.order(o, r.user);
            ((Map<String, Object>) order.get("user")).put("avatar", img(db.find("users", i(o.get("user_id"))).get("avatar")));
            // The response pairs the order with its bidders, which go under the key lawyer.
            return m("order", order, "lawyer", bidders);
        });

        // ---- settings and places ----
        s.on("GET", "system/config", r -> {
            Map<String, Object> out = new LinkedHashMap<>();
            // Every config value is turned into a string with s, whatever type it is stored as.
            for (Map.Entry<String, Object> e : db.one("config").entrySet()) out.put(e.getKey(), s(e.getValue()));
            return out;
        });
        // These three routes return the data as stored, with no view fields added.
        s.on("GET", "customer-service/info", r -> db.one("customer_service"));
        s.on("GET", "location/list", r -> db.t("regions"));
        s.on("GET", "case-type/list", r -> db.t("case_types"));
    }
}
