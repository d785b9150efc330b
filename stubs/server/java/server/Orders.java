// Part of the replacement for the app's backend (stubs/server): the real server cannot be had here.
package server;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import server.Server.Fail;
import server.Server.Req;

import static server.Db.d;
import static server.Db.empty;
import static server.Db.i;
import static server.Db.img;
import static server.Db.m;
import static server.Db.money;
import static server.Db.s;
import static server.Db.str;
import static server.Server.page;

/**
 * Orders and money: purchases (balance, Alipay, WeChat), the wallet, enterprise services, the
 * user's and the lawyer's order lists and the order life cycles.
 */
final class Orders {
    private final Server s;
    private final Db db;

    private Orders(Server s) {
        this.s = s;
        this.db = s.db;
    }

    static void register(Server s) {
        new Orders(s).routes();
    }

    private void transaction(Object userId, String type, boolean increase, double amount, Object orderId) {
        db.add("transactions", m("user_id", userId, "type", type, "data_type", increase ? "increase" : "decrease",
                "amount", money(amount), "order_id", orderId == null ? 0 : orderId));
    }

    private void credit(Object userId, double amount, String type, Object orderId) {
        Map<String, Object> u = db.find("users", i(userId));
        if (u == null || amount <= 0) return;
        u.put("balance", Math.round((d(u.get("balance")) + amount) * 100) / 100.0);
        transaction(userId, type, true, amount, orderId);
    }

    private static String paidStatus(Map<String, Object> o) {
        return "CompanyPackage".equals(o.get("type")) ? "Payed" : "WaitePick";
    }

    /**
     * Pays an order (stored already, or new when fresh): Balance is checked and moved at once and
     * the order leaves WaitePay; AliPay answers an order string and WechatPay a pay request, and
     * the order stays WaitePay, for nothing here can confirm those.
     */
    private Object pay(Req r, Map<String, Object> o, boolean fresh) {
        Map<String, Object> me = r.me();
        String type = r.b("pay_type") == null ? "WechatPay" : r.b("pay_type");
        if (!Arrays.asList("WechatPay", "AliPay", "Balance").contains(type) || "Balance".equals(type) && "Recharge".equals(o.get("type"))) {
            throw new Fail(422, "不支持的支付方式");
        }
        double price = d(o.get("price"));
        if ("Balance".equals(type)) {
            Api.checkCode(s, me.get("mobile"), r.b("smsvcode"));
            double balance = d(me.get("balance"));
            if (balance + 1e-9 < price) throw new Fail(422, "余额不足");
            me.put("balance", Math.round((balance - price) * 100) / 100.0);
        }
        if (fresh) o = numbered(db.add("orders", o));
        o.put("pay_type", type);
        if ("Balance".equals(type)) {
            transaction(me.get("id"), "余额支付-" + Db.typeName(o.get("type")), false, price, o.get("id"));
            o.put("status", paidStatus(o));
            o.put("updated_at", Db.now());
            return m();
        }
        if ("AliPay".equals(type)) {
            // In this stub the Alipay order string ends in a fixed sign=unsigned and never gets a
            // real signature. Alipay's app payment only accepts an order string signed with the
            // merchant's key, so the app can read this reply but Alipay would reject it.
            return "app_id=2019000000000000&method=alipay.trade.app.pay&charset=utf-8&out_trade_no=" + o.get("order_sn")
                    + "&total_amount=" + money(price) + "&subject=" + Db.typeName(o.get("type")) + "&sign=unsigned";
        }
        String nonce = Server.token().substring(0, 16);
        // This stub builds the WeChat Pay request from fixed appid, partnerid and prepayid values,
        // and its sign is only a marker followed by the nonce. WeChat Pay needs a prepay id from
        // its own order API and a signature made with the merchant key before the WeChat client
        // will accept the request.
        return m("appid", "wx0000000000000000", "partnerid", "1500000000", "prepayid", "wx" + o.get("order_sn"), "package", "Sign=WXPay",
                "packageValue", "Sign=WXPay", "noncestr", nonce, "timestamp", String.valueOf(System.currentTimeMillis() / 1000), "sign", "UNSIGNED" + nonce);
    }

    private static Map<String, Object> numbered(Map<String, Object> o) {
        o.put("order_sn", s(o.get("created_at")).replaceAll("\\D", "") + String.format("%04d", i(o.get("id"))));
        return o;
    }

    private Map<String, Object> newOrder(Req r, String type, double price) {
        return m("type", type, "user_id", r.me().get("id"), "status", "WaitePay", "price", Math.round(price * 100) / 100.0,
                "case_type", empty(r.b("case_type")) ? null : r.b("case_type"), "province_id", r.bi("province_id"),
                "city_id", r.bi("city_id"), "area_id", r.bi("area_id"), "pick_user_id", 0);
    }

    private Map<String, Object> consulting(String type) {
        for (Map<String, Object> c : db.t("consulting")) if (c.get("type").equals(type)) return c;
        throw new Fail(422, "咨询类型不存在");
    }

    private String consultPrice(String type, int lawyerId) {
        Map<String, Object> l = lawyerId == 0 ? null : db.find("users", lawyerId);
        Object own = l == null || l.get("lawyer") == null ? null : Db.asMap(l.get("lawyer")).get(type + "_price");
        return money(d(own != null ? own : consulting(type).get("price")));
    }

    private Object buyConsult(Req r, String kind) {
        int lawyerId = r.bi("id");
        if (lawyerId != 0) {
            Map<String, Object> l = db.find("users", lawyerId);
            if (l == null || !"Success".equals(l.get("review_status"))) throw new Fail(422, "律师不存在");
            if (lawyerId == r.myId()) throw new Fail(422, "不能向自己咨询");
        }
        int number = Math.max(1, r.bi("number"));
        Map<String, Object> o = newOrder(r, kind.equals("picture_consulting") ? "PictureConsulting" : "PhoneConsulting", d(consultPrice(kind, lawyerId)) * number);
        o.put("lawyer_id", lawyerId);
        o.put("number", number);
        if (kind.equals("phone_consulting")) {
            o.put("contact_mobile", empty(r.b("contact_mobile")) ? r.me().get("mobile") : r.b("contact_mobile"));
        }
        return pay(r, o, true);
    }

    private Map<String, Object> casePrice(Object key) {
        Map<String, Object> c = db.caseType(key);
        Object price = c != null && c.get("price") != null ? c.get("price") : db.one("config").get("entrust_price");
        return m("price", money(d(price)), "img", img(db.one("config").get("pay_image")));
    }

    private Map<String, Object> mine(Req r, String type) {
        Map<String, Object> o = db.find("orders", r.bi("id"));
        if (o == null || i(o.get("user_id")) != r.myId() || type != null && !type.equals(o.get("type"))) throw new Fail(422, "订单不存在");
        return o;
    }

    private Map<String, Object> lawyer(Req r) {
        Map<String, Object> me = r.me();
        if (!"Success".equals(me.get("review_status"))) throw new Fail(422, "您还不是认证律师");
        return me;
    }

    private Map<String, Object> assigned(Req r, Map<String, Object> me) {
        Map<String, Object> o = db.find("orders", r.bi("id"));
        if (o == null || i(o.get("pick_user_id")) != i(me.get("id"))) throw new Fail(422, "订单不存在");
        return o;
    }

    private static void status(Map<String, Object> o, String status) {
        o.put("status", status);
        o.put("updated_at", Db.now());
    }

    private static boolean in(Object status, String... statuses) {
        return Arrays.asList(statuses).contains(status);
    }

    /** My orders of one kind, filtered by status tab and order number, newest first. */
    private List<Object> list(Req r, Predicate<Map<String, Object>> which, String statusKey) {
        String status = r.q(statusKey), sn = r.q("order_sn");
        List<Map<String, Object>> rows = db.where("orders", o -> which.test(o)
                && (empty(status) || "--".equals(status) || status.equals(o.get("status"))
                || "Completed".equals(status) && in(o.get("status"), Db.DONE)
                || "Payed".equals(status) && !"WaitePay".equals(o.get("status"))
                || "Paying".equals(status) && "WaitePay".equals(o.get("status"))
                || "Overdue".equals(status) && in(o.get("status"), "Overdue", "Cancel"))
                && (empty(sn) || str(o.get("order_sn")).contains(sn.trim())));
        Collections.reverse(rows);
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> o : page(rows, r)) out.add(db.order(o, r.user));
        return out;
    }

    private Predicate<Map<String, Object>> ofMine(Req r, String type) {
        int me = i(r.me().get("id"));
        return o -> type.equals(o.get("type")) && i(o.get("user_id")) == me;
    }

    /** Consultations a lawyer sees: asked of him, or open to all (no lawyer named) while unpicked. */
    private Predicate<Map<String, Object>> ofLawyer(Req r, String type) {
        int me = i(lawyer(r).get("id"));
        return o -> type.equals(o.get("type")) && i(o.get("user_id")) != me && (i(o.get("pick_user_id")) == me
                || i(o.get("pick_user_id")) == 0 && (i(o.get("lawyer_id")) == me || i(o.get("lawyer_id")) == 0 && "WaitePick".equals(o.get("status"))));
    }

    @SuppressWarnings("unchecked")
    private void routes() {
        // ---- prices ----
        s.on("GET", "consulting/info", r -> {
            Map<String, Object> c = consulting(r.q("type"));
            return m("id", c.get("id"), "name", c.get("name"), "denominated_type_name", c.get("denominated_type_name"),
                    "introduction", c.get("introduction"), "price", consultPrice(r.q("type"), r.qi("lawyer_id")),
                    "recommended_figure", img(c.get("recommended_figure")), "created_at", c.get("created_at"));
        });
        s.on("GET", "order/case-price", r -> {
            r.me();
            return casePrice(r.q("case_type"));
        });

        // ---- purchases ----
        s.on("POST", "order/case-entrust", r -> {
            if (db.caseType(r.b("case_type")) == null) throw new Fail(422, "请选择案件类型");
            if (r.bi("province_id") == 0) throw new Fail(422, "请选择所在区域");
            if (empty(r.b("contact_name")) || empty(r.b("contact_mobile"))) throw new Fail(422, "请填写联系人和联系电话");
            if (empty(r.b("describe"))) throw new Fail(422, "请填写案情描述");
            int premium = Math.max(0, r.bi("user_premium"));
            Map<String, Object> o = newOrder(r, "CaseEntrust", d(casePrice(r.b("case_type")).get("price")) + premium);
            o.putAll(m("contact_name", r.b("contact_name"), "contact_mobile", r.b("contact_mobile"), "contact_address", r.b("contact_address"),
                    "describe", r.b("describe"), "user_premium", premium, "bidders", new ArrayList<>(), "browse_number", 0, "contract", new ArrayList<>()));
            return pay(r, o, true);
        });
        s.on("POST", "order/picture-consulting", r -> buyConsult(r, "picture_consulting"));
        s.on("POST", "order/phone-consulting", r -> buyConsult(r, "phone_consulting"));
        s.on("POST", "order/company-service/package", r -> {
            Map<String, Object> c = db.need("company_services", r.bi("id"), "服务不存在");
            Map<String, Object> o = newOrder(r, "CompanyPackage", d(c.get("price")));
            o.putAll(m("target_id", c.get("id"), "denominated_type_name", c.get("denominated_type_name"), "details", c.get("name"),
                    "service_price", money(d(c.get("price")))));
            return pay(r, o, true);
        });
        s.on("POST", "order/pay", r -> {
            Map<String, Object> o = db.find("orders", r.bi("order_id"));
            if (o == null || i(o.get("user_id")) != i(r.me().get("id"))) throw new Fail(422, "订单不存在");
            if (!"WaitePay".equals(o.get("status"))) throw new Fail(422, "订单已支付或已失效");
            return pay(r, o, false);
        });
        s.on("POST", "user/recharge", r -> {
            if (r.bi("amount") <= 0) throw new Fail(422, "请输入充值金额");
            return pay(r, newOrder(r, "Recharge", r.bi("amount")), true);
        });
        s.on("POST", "order/company-service/message-consulting", r -> {
            Map<String, Object> c = db.need("company_services", r.bi("id"), "服务不存在");
            if (empty(r.b("company_name")) || empty(r.b("contact_name")) || empty(r.b("contact_mobile"))) throw new Fail(422, "请填写公司名称、联系人和联系电话");
            numbered(db.add("orders", m("type", "MessageConsulting", "user_id", r.me().get("id"), "status", "WaitePick", "price", 0,
                    "target_id", c.get("id"), "company_name", r.b("company_name"), "contact_name", r.b("contact_name"),
                    "contact_mobile", r.b("contact_mobile"), "describe", r.b("describe"), "pick_user_id", 0)));
            return m();
        });

        // ---- wallet ----
        s.on("GET", "user/wallet", r -> {
            if (r.user == null) return m("balance_available", "0.00", "balance_locked", "0.00");
            double locked = 0;
            for (Map<String, Object> w : db.where("withdrawals", w -> i(w.get("user_id")) == r.myId() && "Reviewing".equals(w.get("status")))) {
                locked += d(w.get("amount"));
            }
            return m("balance_available", money(d(r.user.get("balance"))), "balance_locked", money(locked));
        });
        s.on("GET", "user/withdrawal-account/list", r -> {
            int me = i(r.me().get("id"));
            return db.where("withdrawal_accounts", a -> i(a.get("user_id")) == me);
        });
        s.on("POST", "user/withdrawal-account/add", r -> {
            Map<String, Object> me = r.me();
            if (empty(r.b("name")) || empty(r.b("bank")) || empty(r.b("account"))) throw new Fail(422, "请填写完整的银行卡信息");
            db.add("withdrawal_accounts", m("user_id", me.get("id"), "name", r.b("name"), "bank", r.b("bank"), "account", r.b("account")));
            return m();
        });
        s.on("POST", "user/withdrawal", r -> {
            Map<String, Object> me = r.me();
            Api.checkCode(s, me.get("mobile"), r.b("smsvcode"));
            Map<String, Object> account = db.find("withdrawal_accounts", r.bi("account_id"));
            if (account == null || i(account.get("user_id")) != i(me.get("id"))) throw new Fail(422, "请选择提现账户");
            double amount = d(r.b("amount"));
            if (amount <= 0) throw new Fail(422, "请输入提现金额");
            double fee = Math.round(amount * (int) d(db.one("config").get("withdrawal_fee"))) / 100.0;
            double balance = d(me.get("balance"));
            if (amount + fee > balance + 1e-9) throw new Fail(422, "可提现余额不足");
            me.put("balance", Math.round((balance - amount - fee) * 100) / 100.0);
            Map<String, Object> w = db.add("withdrawals", m("user_id", me.get("id"), "account_id", account.get("id"), "amount", money(amount),
                    "fee", money(fee), "status", "Reviewing"));
            transaction(me.get("id"), "提现", false, amount, null);
            if (fee > 0) transaction(me.get("id"), "提现手续费", false, fee, null);
            return m("id", w.get("id"));
        });
        s.on("GET", "user/transaction/list", r -> {
            int me = i(r.me().get("id"));
            List<Map<String, Object>> rows = db.where("transactions", t -> i(t.get("user_id")) == me);
            Collections.reverse(rows);
            return page(rows, r);
        });

        // ---- enterprise services ----
        s.on("GET", "index/company-service", r -> services(db.t("company_services")));
        s.on("GET", "index/company-service/list", r -> page(services(db.t("company_services")), r));
        s.on("GET", "index/company-service/info", r -> services(Collections.singletonList(db.need("company_services", r.qi("id"), "服务不存在"))).get(0));
        s.on("GET", "user/order/company-package/list", r -> list(r, ofMine(r, "CompanyPackage"), "type"));
        s.on("GET", "user/order/message-consulting/list", r -> list(r, ofMine(r, "MessageConsulting"), "status"));

        // ---- the user's orders ----
        s.on("GET", "user/order/picture-consulting/list", r -> list(r, ofMine(r, "PictureConsulting"), "status"));
        s.on("GET", "user/order/phone-consulting/list", r -> list(r, ofMine(r, "PhoneConsulting"), "status"));
        s.on("GET", "user/order/case-entrust/list", r -> list(r, ofMine(r, "CaseEntrust"), "status"));
        s.on("POST", "user/order/selected/lawyer", r -> {
            Map<String, Object> o = mine(r, "CaseEntrust");
            if (!"WaitePick".equals(o.get("status"))) throw new Fail(422, "当前订单状态不能选择律师");
            if (!((List<Object>) o.get("bidders")).contains(r.bi("lawyer_id"))) throw new Fail(422, "该律师未申请此委托");
            o.put("pick_user_id", r.bi("lawyer_id"));
            status(o, "Ongoing");
            credit(o.get("pick_user_id"), Math.round(d(o.get("price")) * d(db.one("config").get("first_proportion"))) / 100.0, "委托首期收入", o.get("id"));
            return m();
        });
        s.on("POST", "user/order/change/lawyer", r -> {
            Map<String, Object> o = mine(r, "CaseEntrust");
            if (!"Ongoing".equals(o.get("status"))) throw new Fail(422, "当前订单状态不能更换律师");
            if (!((List<Object>) o.get("bidders")).contains(r.bi("lawyer_id"))) throw new Fail(422, "该律师未申请此委托");
            if (i(o.get("pick_user_id")) == r.bi("lawyer_id")) throw new Fail(422, "该律师已是当前委托律师");
            o.put("pick_user_id", r.bi("lawyer_id"));
            o.put("contract", new ArrayList<>());
            status(o, "Ongoing");
            return m();
        });
        s.on("POST", "user/order/complete", r -> {
            Map<String, Object> o = mine(r, "CaseEntrust");
            if (!in(o.get("status"), "Ongoing", "Completed")) throw new Fail(422, "当前订单状态不能确认完成");
            status(o, "UserCompleted");
            credit(o.get("pick_user_id"), Math.round(d(o.get("price")) * d(db.one("config").get("newxt_proportion"))) / 100.0, "委托尾款收入", o.get("id"));
            return m();
        });
        s.on("POST", "user/order/evaluation", r -> {
            Map<String, Object> o = mine(r, null);
            if (!(o.get("type").equals("CaseEntrust") ? "UserCompleted" : "Completed").equals(o.get("status")) || i(o.get("pick_user_id")) == 0) {
                throw new Fail(422, "当前订单不能评价");
            }
            if (r.bi("score") < 0 || r.bi("score") > 5) throw new Fail(422, "评分应为0到5分");
            if (empty(r.b("evaluation"))) throw new Fail(422, "请输入评价内容");
            o.put("score", r.bi("score"));
            o.put("evaluation", r.b("evaluation"));
            o.put("evaluated_at", Db.now());
            status(o, "Evaluationed");
            return m();
        });

        // ---- the lawyer's orders ----
        s.on("GET", "user/lawyer/order/case-entrust/list", r -> {
            int me = i(lawyer(r).get("id"));
            String tab = r.q("status");
            return list(r, o -> "CaseEntrust".equals(o.get("type")) && i(o.get("user_id")) != me && ("WaitePick".equals(tab)
                    || i(o.get("pick_user_id")) == me || "Overdue".equals(tab) && ((List<Object>) o.get("bidders")).contains(me)), "status");
        });
        s.on("POST", "user/lawyer/order/case/apply", r -> {
            Map<String, Object> me = lawyer(r), o = db.find("orders", r.bi("id"));
            if (o == null || !"CaseEntrust".equals(o.get("type"))) throw new Fail(422, "订单不存在");
            if (!"WaitePick".equals(o.get("status"))) throw new Fail(422, "该委托已停止申请");
            if (i(o.get("user_id")) == i(me.get("id"))) throw new Fail(422, "不能申请自己的委托");
            List<Object> bidders = (List<Object>) o.get("bidders");
            if (bidders.contains(me.get("id"))) throw new Fail(422, "您已申请过该委托");
            bidders.add(me.get("id"));
            return m();
        });
        s.on("POST", "user/lawyer/order/upload/contract", r -> {
            Map<String, Object> o = assigned(r, lawyer(r));
            if (!"Ongoing".equals(o.get("status"))) throw new Fail(422, "当前订单状态不能上传合同");
            Object parsed = empty(r.b("file")) ? null : Db.java(new com.google.gson.JsonParser().parse(r.b("file")));
            List<Object> contract = new ArrayList<>();
            if (parsed instanceof List) for (Object f : (List<Object>) parsed) if (img(f) != null) contract.add(img(f));
            if (contract.isEmpty()) throw new Fail(422, "请选择合同图片");
            o.put("contract", contract);
            o.put("updated_at", Db.now());
            return m();
        });
        s.on("POST", "user/lawyer/order/complete", r -> {
            Map<String, Object> o = assigned(r, lawyer(r));
            if (!"Ongoing".equals(o.get("status"))) throw new Fail(422, "当前订单状态不能完成");
            if ("CaseEntrust".equals(o.get("type")) && ((List<Object>) o.get("contract")).isEmpty()) throw new Fail(422, "请先上传合同");
            status(o, "Completed");
            return m();
        });
        s.on("GET", "user/lawyer/order/phone-consulting/list", r -> list(r, ofLawyer(r, "PhoneConsulting"), "status"));
        s.on("GET", "user/lawyer/order/picture-consulting/list", r -> list(r, ofLawyer(r, "PictureConsulting"), "status"));
        s.on("POST", "user/lawyer/order/receive", r -> {
            Map<String, Object> o = consultFor(r);
            o.put("pick_user_id", r.myId());
            status(o, "Ongoing");
            return m();
        });
        s.on("POST", "user/lawyer/order/refused", r -> {
            Map<String, Object> o = consultFor(r);
            if (i(o.get("lawyer_id")) == 0) throw new Fail(422, "系统派单不能拒绝");
            status(o, "Refused");
            credit(o.get("user_id"), d(o.get("price")), "退款-" + Db.typeName(o.get("type")), o.get("id"));
            return m();
        });
    }

    /** A consultation waiting for this lawyer (named, or open to all). */
    private Map<String, Object> consultFor(Req r) {
        Map<String, Object> o = db.find("orders", r.bi("id"));
        if (o == null || !ofLawyer(r, String.valueOf(o.get("type"))).test(o) || !in(o.get("type"), "PhoneConsulting", "PictureConsulting")) {
            throw new Fail(422, "订单不存在");
        }
        if (!"WaitePick".equals(o.get("status"))) throw new Fail(422, "订单状态已变更");
        return o;
    }

    private List<Object> services(List<Map<String, Object>> rows) {
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> c : rows) {
            out.add(m("id", c.get("id"), "name", c.get("name"), "price", money(d(c.get("price"))), "denominated_type_name", c.get("denominated_type_name"),
                    "introduction", c.get("introduction"), "recommended_figure", img(c.get("recommended_figure"))));
        }
        return out;
    }
}
