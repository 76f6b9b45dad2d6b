// Stands in for the subscription SDK's server (membership products, orders and their progress,
// memberships, redeem codes, points balance, contracts, the windows' configs and banners: GET or POST {base}/v1|v2/...json,
// answered as {code: 0, data} or {code: 1, error_code, message}), over State's seeded
// subscription data; and the pay SDK's cashier ({base}/payment/cashier/...json, answered as
// {code: 100000, msg, data}): an order's channels and the pay parameters a channel's app would take.
// An order stays unpaid: no pay app is here, and only a test's own State.markPaid may pay it.
package stubserver;

import static stubserver.StubServer.m;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import stubserver.State.Order;

final class SubscriptionHandler {
    /** A refusal in the SDK's own envelope. */
    static final class Refusal extends RuntimeException {
        final String code;

        Refusal(String code, String message) {
            super(message);
            this.code = code;
        }
    }

    interface Call {
        Object answer(Map<String, String> q, String uid) throws Exception;
    }

    private static final Map<String, Call> CALLS = new HashMap<>();

    private SubscriptionHandler() {}

    static void register(State s) {
        CALLS.clear();
        // The config server's window configs (themes and the scenes built on them), each value sent as
        // its JSON text; a caller whose etag is current is told nothing changed.
        CALLS.put("/v1/app-config/all-configs", (q, uid) -> {
            List<Object> configs = new ArrayList<>();
            for (JsonElement e : s.subscription.getAsJsonArray("window_configs")) {
                JsonObject c = e.getAsJsonObject();
                configs.add(m("key", c.get("key").getAsString(), "scene_biz_code", c.get("scene_biz_code").getAsString(),
                        "value", c.get("value").toString()));
            }
            String etag = Integer.toHexString(configs.hashCode());
            boolean current = etag.equals(q.get("etag"));
            return m("is_etag_not_change", current, "configs", current ? List.of() : configs, "etag", etag);
        });
        CALLS.put("/v2/promote/get_redeem_prefix.json", (q, uid) -> m("redeem_code_length", s.subscription.get("redeem_code_length").getAsInt(),
                "prefix_list", s.subscription.get("redeem_prefix")));
        CALLS.put("/v2/promote/use_redeem_code.json", (q, uid) -> s.redeem(me(uid), q.getOrDefault("redeem_code", "").trim()));
        // Membership products of an entrance, and the one group the pay window shows.
        Call vip = (q, uid) -> m("data", products(s, "vip_products"), "products", products(s, "vip_products"));
        for (String path : List.of("/v2/entrance/products_by_biz_code.json", "/v2/entrance/products.json", "/v2/product/list.json"))
            CALLS.put(path, vip);
        // The products that unlock a function (the function window), and the use of it, which only a member may make.
        CALLS.put("/v2/entrance/products_by_function.json", (q, uid) -> m("sub_info", m("title", "", "title_explain", "",
                "explain_line", false, "select", 0, "products", products(s, "vip_products")), "function_info",
                m("function_code", q.getOrDefault("function_code", ""), "function_name", "", "function_type", 0, "free_limit", 0), "style", 0));
        CALLS.put("/v2/function/user/consume.json", (q, uid) -> m("result", Boolean.TRUE.equals(vipInfo(s, uid).get("is_vip"))));
        CALLS.put("/v2/entrance/products_group.json", (q, uid) -> m("entrance_biz_code", q.getOrDefault("entrance_biz_code", ""),
                "product_list", List.of(m("tab_title", "Membership", "select", 1, "products", products(s, "vip_products")))));
        // The purchase sheet's categories: the membership products and the points packages.
        CALLS.put("/v2/entrance/entrance_category_list_by_group.json", (q, uid) -> m("data", List.of(
                m("category_name", "Membership", "entrance_biz_code", "belrovio.vip", "category_type", 1, "default_select", 1,
                        "scribe_product", m("product_list", List.of(m("tab_title", "Membership", "select", 1, "products", products(s, "vip_products"))))),
                m("category_name", "Points", "entrance_biz_code", "belrovio.points", "category_type", 2, "default_select", 0,
                        "meidou_product", products(s, "point_products")))));
        // The windows' marketing module: the seed's banners at the top of the membership windows, each an image.
        CALLS.put("/v2/entrance/marketing/get_marketing_module.json", (q, uid) -> {
            List<Object> banners = new ArrayList<>();
            for (JsonElement e : s.subscription.getAsJsonArray("marketing_banners")) {
                JsonObject b = e.getAsJsonObject();
                banners.add(m("material_type", 1, "promote_material_id", b.get("id").getAsLong(), "banner_title", b.get("title").getAsString(),
                        "file_url", s.url("marketing/" + b.get("id").getAsLong() + ".png"), "skip_url", ""));
            }
            return m("marketing_info", m("top_banner_position", m("material_list", banners)));
        });
        CALLS.put("/v1/meidou/entrance/products_by_biz_code.json", (q, uid) -> m("data", products(s, "point_products"),
                "products", products(s, "point_products")));
        CALLS.put("/v2/transaction/create.json", (q, uid) -> {
            Order o = s.order(me(uid), required(q, "product_id"));
            return m("transaction_id", o.id, "transaction_type", o.points > 0 ? 1 : 2, "financial_content", "order:" + o.id,
                    "pay_mode", o.points > 0 ? 1 : 2);
        });
        CALLS.put("/v2/transaction/progress_check.json", (q, uid) -> {
            Order o = s.orders.get(required(q, "transaction_id"));
            if (o == null) throw new Refusal("B0200", "no such order");
            return m("transaction_id", Long.parseLong(o.id), "transaction_type", o.points > 0 ? 1 : 2,
                    "transaction_status", o.paid ? 2 : 1, "delivery_status", o.paid ? 1 : 0, "pay_status", o.paid ? 1 : 0, "resume", false);
        });
        Call vipInfo = (q, uid) -> vipInfo(s, uid);
        for (String path : List.of("/v2/user/vip_info.json", "/v2/user/vip_info_by_group.json", "/v2/user/login_vip_check.json")) {
            CALLS.put(path, vipInfo);
        }
        CALLS.put("/v2/user/info_by_entrance.json", (q, uid) -> m("vip_info", vipInfo(s, uid)));
        CALLS.put("/v1/meidou/account/balance.json", (q, uid) -> m("balance", s.user(me(uid)).points));
        CALLS.put("/v1/virtual/account/balance.json", (q, uid) -> {
            // The points sit in the one account the caller names: the meiye entity when it names one.
            int points = s.user(me(uid)).points;
            boolean meiye = !q.getOrDefault("meiye_entity_id", "").isEmpty();
            return m("meidou_balance", meiye ? 0 : points, "meiye_balance", meiye ? points : 0, "total_amount", points);
        });
        // The balance's detail (the page's balance dialog): every point is available and none expires.
        CALLS.put("/v1/virtual/account/balance/query_detail.json", (q, uid) -> {
            int points = s.user(me(uid)).points;
            return m("total_amount", points, "meidou_available_amount", points, "meiye_available_amount", 0, "meiye_forever_amount", 0,
                    "meiye_follow_amount", 0, "my_credits", "0", "meiye_day_num_list", List.of(), "meiye_day_num_without_follow_list", List.of());
        });
        Call contracts = (q, uid) -> m("data", contracts(s, uid));
        for (String path : List.of("/v2/contract/sub/get_valid_contract.json", "/v2/contract/sub/get_all_valid_contract.json",
                "/v2/contract/sub/valid_contract_by_group.json")) CALLS.put(path, contracts);
        // Ending a contract: the membership runs to its end and is not renewed.
        Call endContract = (q, uid) -> {
            Order o = s.orders.get(required(q, "contract_id"));
            if (o == null || !o.uid.equals(me(uid))) throw new Refusal("B0200", "no such contract");
            o.renewing = false;
            return m();
        };
        for (String path : List.of("/v2/contract/sub/un_sign.json", "/v2/contract/sub/relieve_contract.json")) CALLS.put(path, endContract);
        // The cashier: the order named by the content that /v2/transaction/create.json handed out.
        CASHIER.clear();
        CASHIER.put("/payment/cashier/config_query.json", q -> {
            Order o = cashierOrder(s, q);
            JsonObject p = s.product(o.productId);
            return m("subject", p.get("product_name").getAsString(), "price", String.format("%.2f", p.get("price").getAsLong() / 100.0),
                    "symbol", "¥", "payment", List.of("alipay", "weixin"), "payment_show", List.of(), "default_pay_channel", "weixin",
                    "alipay_marketing_tip", "", "weixin_marketing_tip", "", "huabei_marketing_tip", "");
        });
        Cashier pay = q -> {
            Order o = cashierOrder(s, q);
            String channel = q.getOrDefault("pay_channel", "");
            if (channel.equals("weixin")) {
                return m("weixin", m("appid", "wx-belrovio", "partnerid", "belrovio", "prepayid", "prepay-" + o.id, "noncestr", o.id,
                        "timestamp", Long.toString(System.currentTimeMillis() / 1000), "package", "Sign=WXPay", "sign", "unsigned"));
            }
            return m(channel.equals("huabei") ? "huabei" : "alipay", m("alipay_content", "out_trade_no=" + o.id + "&total_amount="
                    + s.product(o.productId).get("price").getAsLong()));
        };
        CASHIER.put("/payment/cashier/pay.json", pay);
        CASHIER.put("/payment/cashier/agreement.json", pay);
        StubServer.context("/payment/", SubscriptionHandler::cashier);
        StubServer.context("/v1/", SubscriptionHandler::handle);
        StubServer.context("/v2/", SubscriptionHandler::handle);
    }

    interface Cashier {
        Object answer(Map<String, String> q) throws Exception;
    }

    private static final Map<String, Cashier> CASHIER = new HashMap<>();

    private static Order cashierOrder(State s, Map<String, String> q) {
        String content = q.getOrDefault("content", "");
        Order o = content.startsWith("order:") ? s.orders.get(content.substring("order:".length())) : null;
        if (o == null) throw new Refusal("B0200", "no such order");
        return o;
    }

    private static void cashier(HttpExchange exchange) throws IOException {
        try (exchange) {
            Map<String, String> q = new HashMap<>();
            form(exchange.getRequestURI().getRawQuery(), q);
            form(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), q);
            Cashier call = CASHIER.get(exchange.getRequestURI().getPath());
            Map<String, Object> body;
            State s = StubServer.state();
            synchronized (s) {
                try {
                    if (call == null) throw new Refusal("B0404", "unknown path");
                    body = m("code", 100000, "msg", "ok", "data", call.answer(q));
                } catch (Exception error) {
                    body = m("code", 100001, "msg", error.getMessage());
                }
            }
            byte[] bytes = StubServer.GSON.toJson(body).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, bytes.length);
            exchange.getResponseBody().write(bytes);
        }
    }

    private static String me(String uid) {
        if (uid == null) throw new Refusal("A0100", "not logged in");
        return uid;
    }

    private static String required(Map<String, String> q, String key) {
        String value = q.get(key);
        if (value == null || value.isBlank()) throw new Refusal("10003", key + " is required");
        return value.trim();
    }

    /** The seed's products of one kind, each with its price written out. */
    private static List<Object> products(State s, String kind) {
        List<Object> out = new ArrayList<>();
        for (JsonElement e : s.subscription.getAsJsonArray(kind)) {
            JsonObject p = e.getAsJsonObject().deepCopy();
            long price = p.get("price").getAsLong();
            p.addProperty("app_id", s.subscription.get("app_id").getAsString());
            p.addProperty("platform", 1);
            p.addProperty("money_symbol", "¥");
            p.addProperty("money_unit", "CNY");
            p.addProperty("price_show_text", String.format("¥%.2f", price / 100.0));
            p.addProperty("show_name", p.get("product_name").getAsString());
            String shown = String.format("%.2f", price / 100.0);
            p.addProperty("format_price_no_symbol", shown);
            JsonObject priced = new JsonObject();
            priced.addProperty("price", price);
            priced.addProperty("original_price", p.get("original_price").getAsLong());
            priced.addProperty("money_unit", "CNY");
            priced.addProperty("money_symbol", "¥");
            priced.addProperty("format_price", "¥" + shown);
            priced.addProperty("format_price_no_symbol", shown);
            priced.addProperty("format_original_price_no_symbol", String.format("%.2f", p.get("original_price").getAsLong() / 100.0));
            p.add("product_price", priced);
            // A points package names the points it adds.
            if (p.has("points")) {
                JsonObject rights = new JsonObject();
                rights.addProperty("count", p.get("points").getAsString());
                p.add("meidou_rights", rights);
            }
            out.add(p);
        }
        return out;
    }

    private static Map<String, Object> vipInfo(State s, String uid) {
        long now = System.currentTimeMillis(), until = uid == null ? 0 : s.vipUntil.getOrDefault(uid, 0L);
        boolean vip = until > now;
        boolean renewing = s.orders.values().stream().anyMatch(o -> o.paid && o.renewing && o.uid.equals(uid));
        return m("account_type", 1, "account_id", uid == null ? "" : uid, "is_vip", vip, "use_vip", vip, "limit_type", 0,
                "valid_time", vip ? now : 0, "invalid_time", until, "derive_type", vip ? 1 : 0, "derive_type_name", vip ? "Member" : "",
                "have_valid_contract", renewing, "show_renew_flag", !vip, "in_trial_period", false, "trial_period_invalid_time", 0,
                "sub_type", vip ? 1 : 0, "expire_days", vip ? (int) ((until - now) / 86_400_000L) : 0, "sub_type_name", vip ? "Member" : "",
                "active_promotion_status", 0, "active_product_d", 0, "active_order_id", 0, "show_tips", "", "question_mark_flag", false,
                "multi_level_user_identity_text", List.of(), "active_third_product_id", "", "active_sub_period", 0,
                "active_sub_period_duration", 0, "in_grace_period", false, "grace_period_invalid_time", 0);
    }

    /** The paid membership orders that still renew, as contracts. */
    private static List<Object> contracts(State s, String uid) {
        List<Object> out = new ArrayList<>();
        for (Order o : s.orders.values()) {
            if (uid == null || !o.paid || !o.renewing || !o.uid.equals(uid)) continue;
            JsonObject p = s.product(o.productId);
            out.add(m("contract_id", o.id, "app_id", s.subscription.get("app_id").getAsString(), "vip_group", "",
                    "plan_amount", p.get("price").getAsLong(), "valid_time", o.paidAt, "invalid_time", s.vipUntil.getOrDefault(uid, 0L),
                    "money_unit", "CNY", "money_symbol", "¥", "product_name", p.get("product_name").getAsString(),
                    "sub_period", p.get("sub_period").getAsInt(), "sub_period_duration", p.get("sub_period_duration").getAsInt(),
                    "user_contract_status", 1, "commodity_id", o.productId, "receiver_type", 1, "receiver_id", uid, "receiver_gid", "",
                    "next_withhold_time", s.vipUntil.getOrDefault(uid, 0L), "pay_channel", "wechat", "vip_name", "Member", "vip_desc", ""));
        }
        return out;
    }

    private static void handle(HttpExchange exchange) throws IOException {
        try (exchange) {
            String path = exchange.getRequestURI().getPath();
            Map<String, String> q = new HashMap<>();
            form(exchange.getRequestURI().getRawQuery(), q);
            form(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), q);
            Call call = CALLS.get(path);
            Map<String, Object> body;
            State s = StubServer.state();
            synchronized (s) {
                try {
                    if (call == null) throw new Refusal("B0404", "unknown path " + path);
                    String token = exchange.getRequestHeaders().getFirst("Access-Token");
                    String uid = token == null ? null : s.tokens.get(token);
                    body = m("code", 0, "data", call.answer(q, uid));
                } catch (Refusal refusal) {
                    body = m("code", 1, "error_code", refusal.code, "message", refusal.getMessage());
                } catch (StubServer.ApiError error) {
                    body = m("code", 1, "error_code", "B0200", "message", error.getMessage());
                } catch (Exception error) {
                    body = m("code", 1, "error_code", "10003", "message", error.toString());
                }
            }
            byte[] bytes = StubServer.GSON.toJson(body).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, bytes.length);
            exchange.getResponseBody().write(bytes);
        }
    }

    private static void form(String text, Map<String, String> into) {
        if (text == null || text.isEmpty()) return;
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                into.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
    }
}
