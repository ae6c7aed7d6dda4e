// Stand-in for the app's server (not the real backend): products (tours with departures, hotels with
// room calendars, tickets, specialties, member-shop items), resellers' stores (distributions), materials,
// cart, orders with amounts computed from stored prices, payment parameters (billing stays unpaid until
// StubServer.markPaid), refunds, evaluations, wallet and withdrawals, coupons and shop aggregates.
package stubserver;

import com.google.gson.*;

import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.YearMonth;
import java.util.*;
import java.util.stream.Collectors;

import static stubserver.Api.*;

/**
 * Registers, through routes(), the product, store, cart, address, order, payment and wallet
 * handlers on the shared StubServer, all of which read and write the JSON tables of one Store. A
 * purchase goes through buy(), which prices the product from its stored rows, applies a coupon and
 * hands the amount to order(), which files the order as UNPAID. No pay route sets PAID; they only
 * record the pay type and build parameters, and markPaid moves an UNPAID order to PAID. The
 * buyer's received call then runs complete(), which credits earnings that wallet() sums against
 * withdrawals. Tour departures and room night stock are worked out on each call from the product
 * and the open orders, not stored.
 */
final class Trade {
    static final int TO_DO = 0, UNPAID = 1, PAID = 2, SHIPPED = 3, DONE = 4, EVALUATED = 5, REFUNDING = 6, REFUNDED = 7, CLOSED = 99;
    static final Map<Integer, String[]> STATUS = Map.of(TO_DO, new String[]{"to_do", "待确认"}, UNPAID, new String[]{"to_be_paid", "待付款"},
            PAID, new String[]{"paid", "已付款"}, SHIPPED, new String[]{"shipped", "已发货"}, DONE, new String[]{"completed", "已完成"},
            EVALUATED, new String[]{"evaluated", "已评价"}, REFUNDING, new String[]{"refunding", "退款中"}, REFUNDED, new String[]{"refunded", "已退款"},
            CLOSED, new String[]{"cancelled", "已取消"});
    static final Set<String> TOURS = Set.of("tour-group", "tour-surround", "tour-special");
    private final Api a;
    private final StubServer srv;
    private final Store st;

    Trade(Api a) { this.a = a; this.srv = a.srv; this.st = a.st; }

    // ================= orders: creation, state, payment
    static JsonObject order(Store st, int buyer, String type, String typeZh, int orderableId, String orderableType, int seller, double amount,
                            JsonElement product, String start, String end) {
        // the snapshot takes the shape the order screens parse it as, by order type
        String shape = TOURS.contains(type) ? "OrderProductStandard" : type.equals("hotel") || type.equals("homestay") ? "OrderHotelProductRoom|OrderProductRoom"
                : type.equals("plan") ? "List<OrderProductRoom>" : type.equals("customized-travel") ? "OrderTravelCustomResultData"
                : type.equals("customized-guide") ? "OrderGuideCustomData" : type.equals("guide") ? "AppointmentGuide" : "SpecialtyProductData|OrderProductRoom";
        for (String t : shape.split("\\|")) product = st.fill(product, t, 0);
        JsonObject p = product != null && product.isJsonObject() ? product.getAsJsonObject() : new JsonObject();
        JsonObject o = obj("number", "O" + Store.now().replaceAll("\\D", "") + String.format("%04d", st.rnd.nextInt(10000)), "user_id", buyer,
                "type", type, "type_zh", typeZh, "orderable_id", orderableId, "orderable_type", orderableType, "seller_id", seller, "supplier_id", seller,
                "vendor_id", seller, "amount", Store.money(amount), "title", Store.s(p, "title"), "cover_image", Store.s(p, "cover_image").isEmpty()
                        ? Store.s(p, "cover_iamge") : Store.s(p, "cover_image"), "start_date", start, "end_date", end, "quantity", Math.max(1, Store.i(p, "quantity")),
                "product", product, "evaluation", new JsonArray(), "deleted_by", new JsonArray(), "refund_audited_status", 0);
        set(o, UNPAID);
        st.add("orders", o);
        return o;
    }

    static void set(JsonObject o, int status) {
        o.addProperty("status", status);
        o.addProperty("status_en", STATUS.get(status)[0]);
        o.addProperty("status_zh", STATUS.get(status)[1]);
        o.addProperty("updated_at", Store.now());
    }

    static JsonObject brief(JsonObject o) {
        JsonObject b = o.deepCopy();
        b.remove("product");
        return b;
    }

    static void markPaid(Store st, String key) {
        JsonObject o = st.find("orders", x -> Store.s(x, "number").equals(key) || String.valueOf(Store.id(x)).equals(key));
        if (o == null) throw new IllegalArgumentException("no order " + key);
        if (Store.i(o, "status") != UNPAID) throw new IllegalStateException("order " + key + " is " + Store.s(o, "status_en"));
        set(o, PAID);
        o.addProperty("paid_at", Store.now());
        o.addProperty("pay_time", Store.now());
        o.addProperty("paid_amount", Store.d(o, "amount"));
        if (!o.has("paid_type")) o.addProperty("paid_type", 1);
        o.addProperty("paid_type_zh", Store.i(o, "paid_type") == 2 ? "微信支付" : "支付宝");
        o.addProperty("out_trade_no", "T" + Store.s(o, "number"));
        st.add("notifications", obj("user_id", Store.i(o, "seller_id"), "notifiable_id", Store.i(o, "seller_id"), "notifiable_type", "users", "type", "orders",
                "content", "订单 " + Store.s(o, "number") + " 已付款", "target_id", Store.id(o), "read_at", ""));
    }

    /** An order is done: the supplier is credited the cost, the reseller the margin. */
    static void complete(Store st, JsonObject o) {
        set(o, DONE);
        o.addProperty("completed_at", Store.now());
        double amount = Store.d(o, "paid_amount") > 0 ? Store.d(o, "paid_amount") : Store.d(o, "amount"), cost = Store.d(o, "purchase_amount");
        int reseller = Store.i(o, "reseller_id"), supplier = Store.i(o, "supplier_id");
        if (reseller > 0 && reseller != supplier && cost > 0) {
            earn(st, supplier, "commission", o, cost, 0);
            earn(st, reseller, "distribution", o, amount - cost, amount - cost);
        } else earn(st, supplier, "commission", o, amount, 0);
    }

    private static void earn(Store st, int uid, String kind, JsonObject o, double settle, double profit) {
        if (uid == 0) return;
        st.add("earnings", obj("user_id", uid, "kind", kind, "order_id", Store.id(o), "order_number", Store.s(o, "number"), "order_title", Store.s(o, "title"),
                "order_type", Store.s(o, "type"), "order_type_zh", Store.s(o, "type_zh"), "order_amount", Store.d(o, "amount"), "purchase_amount", Store.d(o, "purchase_amount"),
                "settlement_amount", Store.money(settle), "distribution_actual_amount", Store.money(settle), "profit", Store.money(profit), "commission", kind.equals("commission") ? Store.money(settle) : 0,
                "distributor_id", Store.i(o, "reseller_id"), "reseller_id", Store.i(o, "reseller_id"), "ordered_at", Store.s(o, "created_at"),
                "ordered_by", Store.i(o, "user_id"), "settled_at", Store.now(), "status", 1, "status_zh", "已结算"));
    }

    JsonObject orderView(JsonObject o, Req r) {
        JsonObject v = o.deepCopy();
        int s = Store.i(o, "status");
        boolean buyer = r.uid != null && r.uid == Store.i(o, "user_id");
        v.addProperty("can_cancel", buyer && (s == UNPAID || s == TO_DO) ? 1 : 0);
        v.addProperty("can_cancel_order", buyer && (s == UNPAID || s == TO_DO) ? 1 : 0);
        v.addProperty("can_refund", buyer && (s == PAID || s == SHIPPED) ? 1 : 0);
        v.addProperty("can_cancel_refund_applied", buyer && s == REFUNDING ? 1 : 0);
        v.addProperty("can_receive", buyer && (s == PAID || s == SHIPPED) && !Store.s(o, "shipping_address").isEmpty() ? 1 : 0);
        v.addProperty("can_delete", buyer && (s == CLOSED || s == DONE || s == EVALUATED || s == REFUNDED) ? 1 : 0);
        if (s == UNPAID) v.addProperty("auto_close_time", LocalDateTime.parse(Store.s(o, "created_at"), Store.TS).plusMinutes(30).format(Store.TS)); // pay within 30 minutes
        v.addProperty("status_desc", STATUS.get(s)[1]);
        v.addProperty("status_zh_desc", STATUS.get(s)[1]);
        if (Store.s(o, "type").equals("customized-guide") && (s == DONE || s == EVALUATED)) v.addProperty("status", s == DONE ? 3 : 9); // the guide-order screen's numbers
        v.add("seller", a.author(Store.i(o, "seller_id"), r));
        v.add("author", a.author(Store.i(o, "seller_id"), r));
        v.add("vendor", a.author(Store.i(o, "supplier_id"), r));
        return v;
    }

    private JsonObject myOrder(Req r) {
        JsonObject o = a.row("orders", r.id(), "订单");
        need(Store.i(o, "user_id") == r.me() || Store.i(o, "seller_id") == r.uid || Store.i(o, "reseller_id") == r.uid || Store.i(o, "supplier_id") == r.uid, "无权查看该订单");
        return o;
    }

    private JsonObject buyerOrder(Req r) {
        JsonObject o = a.row("orders", r.id(), "订单");
        need(Store.i(o, "user_id") == r.me(), "无权操作");
        return o;
    }

    private JsonObject ordersPage(Req r, boolean mall, boolean sold) {
        int me = r.me();
        String range = r.s("time-range");
        String since = range.equals("week") ? LocalDate.now().minusWeeks(1).toString() : range.equals("month") ? LocalDate.now().minusMonths(1).toString()
                : range.equals("three-months") ? LocalDate.now().minusMonths(3).toString() : range.equals("year") ? LocalDate.now().minusYears(1).toString() : "";
        List<JsonObject> l = newest(st.all("orders", o -> (sold ? Store.i(o, "seller_id") == me || Store.i(o, "reseller_id") == me : Store.i(o, "user_id") == me)
                && (mall == (Store.i(o, "mall") == 1)) && !o.getAsJsonArray("deleted_by").contains(new JsonPrimitive(me))
                && eq(r, "status_en", "type").test(o) && Store.s(o, "created_at").compareTo(since) >= 0));
        return page(r, l, o -> orderView(o, r));
    }

    /** The caller's unpaid orders named by the path id or by ids[], marked with the chosen pay type (1 Alipay, 2 WeChat). */
    private List<JsonObject> toPay(Req r, int type) {
        List<JsonObject> os = new ArrayList<>();
        for (String id : r.pv.containsKey("id") ? List.of(r.s("id")) : r.l("ids")) {
            JsonObject o = st.get("orders", Integer.parseInt(id.trim()));
            need(o != null && Store.i(o, "user_id") == r.me(), "订单不存在");
            need(Store.i(o, "status") == UNPAID, "订单当前状态不能支付");
            o.addProperty("paid_type", type);
            os.add(o);
        }
        need(!os.isEmpty(), "请选择订单");
        return os;
    }

    private static String tradeNo(List<JsonObject> os) { return os.stream().map(o -> Store.s(o, "number")).collect(Collectors.joining("_")); }

    private JsonObject wx(List<JsonObject> os) {
        // The prepayid here is built from a hash of the order numbers, and the sign is a hash of
        // the listed fields with a fixed appid and partnerid and no merchant key. In WeChat Pay,
        // the unified-order API issues the prepayid, and the sign is computed with the merchant's
        // API key. So these parameters were never issued by the WeChat service.
        String no = tradeNo(os), nonce = Store.sha(no + System.nanoTime()).substring(0, 32), ts = String.valueOf(System.currentTimeMillis() / 1000), prepay = "wx" + Store.sha(no).substring(0, 30);
        String sign = Store.sha("appid=wxstubappid&noncestr=" + nonce + "&package=Sign=WXPay&partnerid=1900000000&prepayid=" + prepay + "&timestamp=" + ts).substring(0, 32).toUpperCase();
        return obj("appid", "wxstubappid", "partnerid", "1900000000", "prepayid", prepay, "timestamp", ts, "noncestr", nonce, "package", "Sign=WXPay", "sign", sign);
    }

    private String ali(List<JsonObject> os) {
        double sum = os.stream().mapToDouble(o -> Store.d(o, "amount")).sum();
        String biz = "{\"out_trade_no\":\"" + tradeNo(os) + "\",\"total_amount\":\"" + String.format("%.2f", sum) + "\",\"subject\":\"" + Store.s(os.get(0), "title") + "\"}";
        // The query declares sign_type RSA2, but the sign appended below is Store.sha of the query
        // alone, made with no private key. Alipay expects an RSA2 signature made with the app's
        // private key.
        String q = "app_id=2021000000000000&biz_content=" + java.net.URLEncoder.encode(biz, StandardCharsets.UTF_8) + "&charset=utf-8&method=alipay.trade.app.pay&sign_type=RSA2&timestamp="
                + java.net.URLEncoder.encode(Store.now(), StandardCharsets.UTF_8) + "&version=1.0";
        return q + "&sign=" + Store.sha(q);
    }

    private void payments() {
        srv.put("api/orders/{id}/pay/wechat", "WXPayParam", r -> wx(toPay(r, 2)));
        srv.put("api/mall-orders/{id}/pay/wechat", "WXPayParam", r -> wx(toPay(r, 2)));
        srv.put("api/orders/{id}/pay/alipay", "String", r -> ali(toPay(r, 1)));
        srv.put("api/mall-orders/{id}/pay/alipay", "String", r -> ali(toPay(r, 1)));
        srv.put("api/orders/pay-multiple/wechat", "WXPayParam", r -> wx(toPay(r, 2)));
        srv.put("api/orders/pay-multiple/alipay", "ALiPayParam", r -> obj("qrCode", ali(toPay(r, 1))));
        // the app reports the SDK's success; the billing stand-ins never pay, so this answers whether the order really is paid
        srv.put("api/orders/{id}/pay/{type}/notify", "Boolean", r -> Store.i(buyerOrder(r), "status") == PAID);
    }

    private void orderRoutes() {
        srv.get("api/users/orders", "PageInfoModel<OrderItemData>", r -> ordersPage(r, false, false));
        srv.get("api/users/orders/service", "PageInfoModel<OrderItemData>", r -> ordersPage(r, false, true));
        srv.get("api/users/mall-orders", "PageInfoModel<OrderItemData>", r -> ordersPage(r, true, false));
        srv.get("api/orders/{id}", "OrderItemData", r -> orderView(myOrder(r), r));
        srv.get("api/mall-orders/{id}", "OrderItemData", r -> {
            // the member-shop order screen numbers its states from 102 (to_do 102, to_be_paid 103)
            JsonObject v = orderView(myOrder(r), r);
            v.addProperty("status", 102 + Store.i(v, "status"));
            return v;
        });
        srv.put("api/orders/{id}/cancel", "Any", r -> {
            JsonObject o = buyerOrder(r);
            need(Store.i(o, "status") == UNPAID || Store.i(o, "status") == TO_DO, "订单当前状态不能取消");
            set(o, CLOSED);
            release(o);
            return null;
        });
        srv.del("api/orders/{id}", "Any", r -> {
            JsonObject o = buyerOrder(r);
            int s = Store.i(o, "status");
            need(s == CLOSED || s == DONE || s == EVALUATED || s == REFUNDED, "订单当前状态不能删除");
            o.getAsJsonArray("deleted_by").add(r.uid);
            return null;
        });
        srv.put("api/orders/{id}/refund-applications", "Any", r -> {
            JsonObject o = buyerOrder(r);
            need(Store.i(o, "status") == PAID || Store.i(o, "status") == SHIPPED, "订单当前状态不能退款");
            need(!r.s("refund_applied_reason").isBlank() || Store.s(o, "type").equals("sight"), "请选择退款原因"); // the ticket refund asks no reason
            o.addProperty("status_before_refund", Store.i(o, "status"));
            o.addProperty("refund_applied_reason", r.s("refund_applied_reason"));
            o.add("refund_applied_cert", r.fields().has("refund_applied_cert") ? asArr(r.fields().get("refund_applied_cert")) : new JsonArray());
            o.addProperty("refund_applied_at", Store.now());
            o.addProperty("refund_audited_status", 0);
            o.addProperty("refund_audited_status_zh", "待审核");
            set(o, REFUNDING);
            a.notify(Store.i(o, "seller_id"), "订单 " + Store.s(o, "number") + " 申请退款", "orders", Store.id(o));
            return null;
        });
        srv.del("api/orders/{id}/refund-applications", "Any", r -> {
            JsonObject o = buyerOrder(r);
            need(Store.i(o, "status") == REFUNDING, "没有进行中的退款申请");
            set(o, Store.i(o, "status_before_refund"));
            o.addProperty("refund_audited_status_zh", "已撤销");
            return null;
        });
        srv.put("api/orders/{id}/received", "Any", r -> {
            JsonObject o = buyerOrder(r);
            need(Store.i(o, "status") == PAID || Store.i(o, "status") == SHIPPED, "订单当前状态不能确认收货");
            o.addProperty("received_at", Store.now());
            complete(st, o);
            if (!Store.s(o, "shipping_address").isEmpty()) { o.addProperty("status_en", "received"); o.addProperty("status_zh", "已收货"); }
            return null;
        });
        srv.post("api/orders/{id}/evaluations", "Any", r -> {
            JsonObject o = buyerOrder(r);
            need(Store.i(o, "status") == DONE, "订单完成后才能评价");
            JsonObject e = r.fields();
            e.addProperty("order_id", Store.id(o));
            e.addProperty("user_id", r.uid);
            e.addProperty("target_user_id", Store.i(o, "seller_id"));
            e.addProperty("created_at", Store.now());
            if (e.has("tags")) e.add("tags", asArr(e.get("tags")));
            o.getAsJsonArray("evaluation").add(st.add("evaluations", e));
            set(o, EVALUATED);
            return null;
        });
    }

    /** Gives back what an unpaid order held: guide days and its coupon. */
    private void release(JsonObject o) {
        if (o.has("schedule_ids")) for (JsonElement id : o.getAsJsonArray("schedule_ids")) {
            JsonObject s = st.get("schedules", id.getAsInt());
            if (s != null) s.addProperty("status", 1);
        }
        JsonObject c = st.get("coupons", Store.i(o, "user_coupon_id"));
        if (c != null) { c.addProperty("status", 1); c.addProperty("status_zh", "未使用"); }
    }

    // ================= products
    JsonObject product(int id) { return a.row("products", id, "商品"); }

    boolean distributed(JsonObject p, Req r) {
        return r.uid != null && st.find("distributions", d -> Store.i(d, "user_id") == r.uid && Store.i(d, "product_id") == Store.id(p)) != null;
    }

    /** A product as list rows and details read it; through a store row (distribution) its id is the row's. */
    JsonObject pview(JsonObject p, JsonObject dist, Req r) {
        JsonObject o = a.view("products", p, r);
        o.addProperty("is_distribute", distributed(p, r) ? 1 : 0);
        o.addProperty("commission", Store.money(Store.d(p, "price") - Store.d(p, "purchase_price")));
        o.addProperty("sale_price", Store.d(p, "price"));
        o.addProperty("show_price", Store.d(p, "show_price") > 0 ? Store.d(p, "show_price") : Store.d(p, "price"));
        o.addProperty("distributable_id", Store.id(p));
        o.addProperty("link_id", Store.id(p));
        o.addProperty("sales_volume", st.all("orders", x -> Store.i(x, "orderable_id") == Store.id(p) && Store.s(x, "orderable_type").equals("products") && Store.i(x, "status") >= PAID && Store.i(x, "status") < CLOSED).size());
        if (dist != null) {
            o.addProperty("id", Store.id(dist));
            o.addProperty("distribution_id", Store.id(dist));
            if (Store.d(dist, "sale_price") > 0) { o.addProperty("price", Store.d(dist, "sale_price")); o.addProperty("sale_price", Store.d(dist, "sale_price")); }
            o.addProperty("topped_status", Store.i(dist, "topped_status"));
            o.add("distributor", a.author(Store.i(dist, "user_id"), r));
        }
        if (Store.s(p, "type").equals("hotel") || Store.s(p, "type").equals("homestay")) o.add("rooms", rooms(p, r.s("start_date"), r.s("end_date")));
        o.add("comments", arr(a.comments("products", Store.id(p), r)));
        return o;
    }

    JsonObject detail(JsonObject p, JsonObject dist, Req r) {
        p.addProperty("views", Store.i(p, "views") + 1);
        JsonObject o = pview(p, dist, r);
        if (TOURS.contains(Store.s(p, "type"))) o.add("teams", teams(p, YearMonth.now().toString()));
        o.addProperty("today", Store.today());
        return o;
    }

    JsonArray rooms(JsonObject p, String start, String end) {
        int nights = nights(start, end);
        JsonArray out = new JsonArray();
        for (JsonObject rm : st.all("rooms", x -> Store.i(x, "hotel_id") == Store.id(p))) {
            JsonObject o = rm.deepCopy();
            for (String k : List.of("id", "hotel_id")) o.addProperty(k, Store.s(rm, k));
            for (String k : List.of("price", "purchase_price")) o.addProperty(k, String.valueOf(Store.money(Store.d(rm, k) * nights))); // for the stay asked
            o.addProperty("check_in_date", start);
            o.addProperty("departure_date", end);
            o.addProperty("total", String.valueOf(Store.money(Store.d(rm, "price") * nights)));
            o.addProperty("quantity1", "1");
            o.addProperty("quantity2", String.valueOf(nights));
            o.addProperty("checked", false);
            out.add(o);
        }
        return out;
    }

    static int nights(String start, String end) {
        try { return Math.max(1, LocalDate.parse(start).until(LocalDate.parse(end)).getDays()); } catch (Exception e) { return 1; }
    }

    /** Departures of a tour: every team_every days from tomorrow for 120 days; id = epochDay*10000 + product id. */
    JsonArray teams(JsonObject p, String month) {
        YearMonth ym = YearMonth.parse(month.length() > 7 ? month.substring(0, 7) : month);
        JsonObject t = p.has("team") ? p.getAsJsonObject("team") : new JsonObject();
        int every = Math.max(1, Store.i(t, "every"));
        JsonArray out = new JsonArray();
        LocalDate first = LocalDate.now().plusDays(1);
        for (int d = 1; d <= ym.lengthOfMonth(); d++) {
            LocalDate day = ym.atDay(d);
            if (day.isBefore(first) || day.isAfter(first.plusDays(120)) || first.until(day).getDays() % every != 0) continue;
            out.add(team(p, day));
        }
        return out;
    }

    JsonObject team(JsonObject p, LocalDate day) {
        JsonObject t = p.has("team") ? p.getAsJsonObject("team").deepCopy() : new JsonObject();
        int id = (int) day.toEpochDay() * 10000 + Store.id(p), qty = Math.max(1, Store.i(t, "quantity"));
        int sold = st.all("orders", o -> Store.i(o, "team_id") == id && Store.i(o, "status") != CLOSED && Store.i(o, "status") != REFUNDED)
                .stream().mapToInt(o -> Store.i(o, "people")).sum();
        t.addProperty("id", id);
        t.addProperty("boutique_id", Store.id(p));
        t.addProperty("tour_id", Store.id(p));
        t.addProperty("day", day.toString());
        t.addProperty("travel_date", day.toString());
        t.addProperty("day_zh", day.getMonthValue() + "月" + day.getDayOfMonth() + "日");
        t.addProperty("week", day.getDayOfWeek().getValue());
        t.addProperty("week_zh", Travel.WEEK[day.getDayOfWeek().getValue() - 1]);
        t.addProperty("price", Store.d(t, "adult_sale_price"));
        t.addProperty("purchase_price", Store.d(t, "adult_purchase_price"));
        t.addProperty("quantity", qty);
        t.addProperty("ordered_quantity", sold);
        t.addProperty("remainder_quantity", Math.max(0, qty - sold));
        t.addProperty("status", qty > sold ? 1 : 0);
        t.addProperty("date_status", qty > sold ? "可预订" : "已满");
        t.addProperty("title", Store.s(p, "title"));
        return t;
    }

    /** Per-night calendar of a room: the room price, stock minus booked rooms. */
    JsonArray calendar(JsonObject room, String month) {
        YearMonth ym = YearMonth.parse(month.length() > 7 ? month.substring(0, 7) : month);
        JsonArray out = new JsonArray();
        for (int d = 1; d <= ym.lengthOfMonth(); d++) out.add(night(room, ym.atDay(d)));
        return out;
    }

    JsonObject night(JsonObject room, LocalDate day) {
        int qty = Math.max(1, Store.i(room, "quantity"));
        int booked = st.all("orders", o -> Store.i(o, "room_id") == Store.id(room) && Store.i(o, "status") != CLOSED && Store.i(o, "status") != REFUNDED
                && Store.s(o, "start_date").compareTo(day.toString()) <= 0 && Store.s(o, "end_date").compareTo(day.toString()) > 0).stream().mapToInt(o -> Store.i(o, "quantity")).sum();
        return obj("id", (int) day.toEpochDay(), "room_id", Store.id(room), "title", Store.s(room, "title"), "checkin_date", day.toString(), "price", Store.d(room, "price"),
                "purchase_price", Store.d(room, "purchase_price"), "quantity", qty, "ordered_quantity", booked, "remainder_quantity", Math.max(0, qty - booked),
                "can_order", !day.isBefore(LocalDate.now()) && qty > booked ? 1 : 0, "week", day.getDayOfWeek().getValue(), "week_zh", Travel.WEEK[day.getDayOfWeek().getValue() - 1], "select", 0);
    }

    /** Creates an order for a product, directly (purchase prices) or through a store row / the member shop (sale prices). */
    JsonObject buy(Req r, JsonObject p, JsonObject dist, boolean mall) {
        int me = r.me();
        JsonObject b = r.json();
        for (var e : r.fields().entrySet()) if (!b.has(e.getKey())) b.add(e.getKey(), e.getValue());
        boolean sale = dist != null || mall;
        String type = Store.s(p, "type");
        double amount, cost;
        JsonObject snap = pview(p, dist, r), extra = new JsonObject();
        snap.remove("comments");
        String start = Store.s(b, "start_date"), end = Store.s(b, "end_date");
        int qty = Math.max(1, Store.i(b, "quantity"));
        if (TOURS.contains(type)) {
            int teamId = Store.i(b, "team_id");
            need(teamId % 10000 == Store.id(p), "请选择出发日期");
            LocalDate day = LocalDate.ofEpochDay(teamId / 10000);
            JsonObject t = team(p, day);
            need(!day.isBefore(LocalDate.now().plusDays(1)), "该团期已截止");
            int adults = Math.max(1, Store.i(b, "adult_quantity")), kids = Store.i(b, "child_quantity"), rooms = Store.i(b, "room_quantity");
            need(Store.i(t, "remainder_quantity") >= adults + kids, "余位不足");
            String k = sale ? "sale" : "purchase";
            double ap = Store.d(t, "adult_" + k + "_price"), cp = Store.d(t, "child_" + k + "_price"), rp = Store.d(t, "room_" + k + "_price");
            amount = adults * ap + kids * cp + rooms * rp;
            cost = adults * Store.d(t, "adult_purchase_price") + kids * Store.d(t, "child_purchase_price") + rooms * Store.d(t, "room_purchase_price");
            JsonArray pk = new JsonArray();
            for (JsonElement e : b.has("packages") && b.get("packages").isJsonArray() ? b.getAsJsonArray("packages") : new JsonArray()) {
                JsonObject want = e.getAsJsonObject();
                if (Store.i(want, "quantity") <= 0) continue;
                for (JsonElement have : p.has("package_info") ? p.getAsJsonArray("package_info") : new JsonArray())
                    if (Store.s(have.getAsJsonObject(), "id").equals(Store.s(want, "id"))) {
                        JsonObject h = have.getAsJsonObject().deepCopy();
                        h.addProperty("quantity", Store.i(want, "quantity"));
                        amount += Store.d(h, sale ? "price" : "purchase_price") * Store.i(want, "quantity");
                        cost += Store.d(h, "purchase_price") * Store.i(want, "quantity");
                        pk.add(h);
                    }
            }
            need(amount > 0, "请选择出行人数");
            start = end = day.toString();
            qty = adults + kids;
            extra = obj("team_id", teamId, "people", adults + kids);
            snap = obj("id", Store.id(p), "title", Store.s(p, "title"), "cover_image", Store.s(p, "cover_image"), "type", type, "type_zh", Store.s(p, "type_zh"),
                    "adult_price", ap, "child_price", cp, "room_price", rp, "adult_quantity", adults, "child_quantity", kids, "room_quantity", rooms, "quantity", qty,
                    "start_date", start, "package_info", pk, "child", arr(List.of(obj("title", "成人", "price", ap, "quantity", adults), obj("title", "儿童", "price", cp, "quantity", kids),
                            obj("title", "单房差", "price", rp, "quantity", rooms))), "traveler_info", b.has("travelers") ? b.get("travelers") : new JsonArray(), "price", ap,
                    "purchase_price", Store.d(t, "adult_purchase_price"), "show_price", ap, "amount", Store.money(amount), "author", a.author(Store.i(p, "user_id"), r),
                    "service_phone", Store.s(a.user(Store.i(p, "user_id")), "mobile"));
        } else if (type.equals("hotel") || type.equals("homestay")) {
            JsonObject room = st.get("rooms", Store.i(b, "room_id"));
            need(room != null && Store.i(room, "hotel_id") == Store.id(p), "请选择房型");
            LocalDate s0, e0;
            try { s0 = LocalDate.parse(start); e0 = LocalDate.parse(end); } catch (Exception x) { throw Req.err("请选择入住和离店日期"); }
            need(e0.isAfter(s0) && !s0.isBefore(LocalDate.now()), "入住日期不正确");
            amount = 0;
            cost = 0;
            JsonArray cal = new JsonArray();
            for (LocalDate d = s0; d.isBefore(e0); d = d.plusDays(1)) {
                JsonObject n = night(room, d);
                need(Store.i(n, "remainder_quantity") >= qty, d + " 房间不足");
                amount += (sale ? Store.d(n, "price") : Store.d(n, "purchase_price") > 0 ? Store.d(n, "purchase_price") : Store.d(n, "price")) * qty;
                cost += Store.d(n, "purchase_price") * qty;
                cal.add(n);
            }
            if (sale && dist != null && Store.d(dist, "sale_price") > 0 && Store.d(p, "price") > 0) amount = amount * Store.d(dist, "sale_price") / Store.d(p, "price");
            extra = obj("room_id", Store.id(room));
            snap = obj("id", Store.id(p), "title", Store.s(p, "title") + " " + Store.s(room, "title"), "cover_image", Store.s(p, "cover_image"), "type", type,
                    "type_zh", Store.s(p, "type_zh"), "room_info", objs(rooms(p, start, end)).filter(x -> Store.id(x) == Store.id(room)).findFirst().orElse(null),
                    "calendar_info", cal, "child", arr(List.of(obj("id", Store.s(room, "id"), "title", Store.s(room, "title"), "price", Store.s(room, "price"),
                            "purchase_price", Store.s(room, "purchase_price"), "quantity1", String.valueOf(qty), "quantity2", String.valueOf(cal.size()), "check_in_date", start,
                            "departure_date", end, "bed_type", Store.s(room, "bed_type"), "total_fee", String.valueOf(Store.money(amount))))), "bed_info", b.has("bed_info") ? b.get("bed_info") : new JsonArray(), "traveler_info", b.has("travelers") ? b.get("travelers") : new JsonArray(),
                    "quantity", qty, "price", Store.d(room, "price"), "purchase_price", Store.d(room, "purchase_price"), "show_price", Store.d(room, "price"), "amount", Store.money(amount),
                    "author", a.author(Store.i(p, "user_id"), r), "expected_arrival_time", Store.s(b, "expected_arrival_time"), "bed_type", Store.s(room, "bed_type"),
                    "capacity", Store.s(room, "capacity"), "breakfast", Store.s(room, "breakfast"), "builtuparea", Store.s(room, "builtuparea"),
                    "service_phone", Store.s(a.user(Store.i(p, "user_id")), "mobile"));
        } else {
            double unit = sale ? (dist != null && Store.d(dist, "sale_price") > 0 ? Store.d(dist, "sale_price") : Store.d(p, "price"))
                    : Store.d(p, "purchase_price") > 0 ? Store.d(p, "purchase_price") : Store.d(p, "price");
            amount = unit * qty;
            cost = Store.d(p, "purchase_price") * qty;
            if (Store.s(p, "source_type").equals("tty")) {
                need(!start.isEmpty() && !start.startsWith(LocalDate.now().minusDays(1).toString()) && start.compareTo(Store.today()) >= 0, "请选择游玩日期");
                end = Store.s(b, "expire_date").isEmpty() ? start : Store.s(b, "expire_date");
            }
            if (b.has("address_id") && Store.i(b, "address_id") > 0) {
                JsonObject ad = st.get("user_addresses", Store.i(b, "address_id"));
                need(ad != null && Store.i(ad, "user_id") == me, "请选择收货地址");
                double freight = r.path.startsWith("api/cart") ? Store.d(p, "postage") * qty : 0; // only the cart's form shows postage
                amount += freight;
                extra = obj("shipping_name", Store.s(ad, "name"), "shipping_mobile", Store.s(ad, "mobile"), "shipping_address", Store.s(ad, "full_address"),
                        "contact_address", Store.s(ad, "full_address"), "freight_amount", freight);
            }
            snap.addProperty("quantity", qty);
            snap.addProperty("price", unit);
            snap.addProperty("show_price", unit);
            snap.addProperty("amount", Store.money(amount));
            snap.addProperty("start_date", start);
            snap.addProperty("end_date", end);
            snap.addProperty("template_title", Store.s(p, "postage_title"));
            snap.addProperty("service_phone", Store.s(a.user(Store.i(p, "user_id")), "mobile"));
        }
        double deduction = 0;
        if (Store.i(b, "coupon_id") > 0) {
            JsonObject c = st.get("coupons", Store.i(b, "coupon_id"));
            need(c != null && Store.i(c, "user_id") == me && Store.i(c, "status") == 1, "优惠券不可用");
            deduction = Math.min(amount, Store.d(c, "denomination"));
            c.addProperty("status", 2);
            c.addProperty("status_zh", "已使用");
            amount -= deduction;
        }
        int seller = dist != null ? Store.i(dist, "user_id") : Store.i(p, "user_id");
        JsonObject o = order(st, me, type, Store.s(p, "type_zh"), Store.id(p), "products", seller, amount, snap, start, end);
        for (var e : extra.entrySet()) o.add(e.getKey(), e.getValue());
        o.addProperty("quantity", qty);
        o.addProperty("supplier_id", Store.i(p, "user_id"));
        o.addProperty("vendor_id", Store.i(p, "user_id"));
        o.addProperty("reseller_id", dist != null ? Store.i(dist, "user_id") : 0);
        o.addProperty("purchase_amount", Store.money(cost));
        o.addProperty("deduction_amount", deduction);
        o.addProperty("user_coupon_id", Store.i(b, "coupon_id"));
        o.addProperty("mall", mall ? 1 : 0);
        for (String k : List.of("contact", "contact_phone", "remarks")) o.addProperty(k, Store.s(b, k));
        o.add("supplement", obj("check_in_name", Store.s(b, "contact"), "number_of_adults", Store.s(b, "number_of_adults"), "number_of_children", Store.s(b, "number_of_children")));
        return o;
    }

    private JsonObject dist(Req r) { return a.row("distributions", r.id(), "店铺商品"); }

    private JsonObject distribute(int uid, JsonObject p, double purchase, double sale) {
        JsonObject d = st.find("distributions", x -> Store.i(x, "user_id") == uid && Store.i(x, "product_id") == Store.id(p));
        if (d == null) d = st.add("distributions", obj("user_id", uid, "product_id", Store.id(p), "type", Store.s(p, "type"), "topped_status", 0));
        if (sale > 0) {
            need(sale >= Store.d(p, "purchase_price"), "售价不能低于采购价");
            d.addProperty("sale_price", sale);
        }
        if (purchase > 0) d.addProperty("purchase_price", purchase);
        return d;
    }

    JsonObject hot(JsonObject p, Req r, String kind) {
        JsonObject o = pview(p, null, r);
        o.addProperty(kind.equals("new") ? "newable_id" : "explosivable_id", Store.id(p));
        o.addProperty("explosivable_type", Store.s(p, "type"));
        o.addProperty("ticket_id", Store.s(p, "source_type").equals("tty") ? Store.id(p) : 0);
        return o;
    }

    List<JsonObject> sorted(List<JsonObject> l, Req r) {
        String s = r.s("price_sort");
        if (s.contains("asc") || s.equals("1")) l.sort(Comparator.comparingDouble(x -> Store.d(x, "price")));
        else if (s.contains("desc") || s.equals("2")) l.sort(Comparator.comparingDouble(x -> -Store.d(x, "price")));
        return l;
    }

    private boolean listed(JsonObject p) { return Store.i(p, "audited_status") != 1 && Store.i(p, "offlined_status") == 0; }

    /** The resource library a list asks for by category: "1" the caller's own resources (any audit state), else the public ones. */
    private boolean library(JsonObject p, Req r) {
        return r.s("category").equals("1") ? Store.i(p, "user_id") == r.me() && Store.i(p, "offlined_status") == 0 : listed(p);
    }

    private void products() {
        srv.get("api/explosive-products/top", "List<DistributionHotData>", r -> arr(st.all("products", p -> Store.i(p, "is_hot") == 1 && listed(p)).stream()
                .limit(r.i("take") > 0 ? r.i("take") : 6).map(p -> hot(p, r, "hot")).collect(Collectors.toList())));
        srv.get("api/new-products/top", "List<DistributionHotData>", r -> arr(newest(st.all("products", p -> Store.i(p, "is_new") == 1 && listed(p))).stream()
                .limit(r.i("take") > 0 ? r.i("take") : 6).map(p -> hot(p, r, "new")).collect(Collectors.toList())));
        srv.get("api/{kind}", "Any", r -> {
            String t = r.s("kind");
            if (t.equals("explosive-products") || t.equals("new-products")) {
                String flag = t.startsWith("new") ? "is_new" : "is_hot";
                return new Typed(page(r, st.all("products", p -> Store.i(p, flag) == 1 && listed(p) && eq(r, "type", "city_code").test(p) && text(r.s("q"), "title").test(p)),
                        p -> hot(p, r, t.startsWith("new") ? "new" : "hot")), "PageInfoModel<DistributionHotData>");
            }
            List<String> days = Arrays.asList(r.s("last_days").split(",")), dest = Arrays.asList(r.s("destination_ids").split(","));
            List<JsonObject> l = st.all("products", p -> sameType(Store.s(p, "type"), t) && listed(p) && text(r.s("q"), "title", "keyword").test(p)
                    && eq(r, "departure_province_code", "departure_city_code", "departure_code", "trick", "supplier=user_id").test(p)
                    && (r.s("last_days").isEmpty() || days.contains(Store.s(p, "last_days")))
                    && (r.s("destination_ids").isEmpty() || dest.stream().anyMatch(d -> Store.s(p, "destination_ids").contains(d)))
                    && (r.s("travel_date").isEmpty() || objs(teams(p, r.s("travel_date"))).anyMatch(x -> Store.s(x, "day").equals(r.s("travel_date")))));
            return new Typed(page(r, sorted(l, r), p -> pview(p, null, r)), "PageInfoModel<BoutiquesData>");
        });
        srv.get("api/tour-surrounds/recommends", "List<BoutiquesData>", r -> arr(st.all("products", p -> Store.s(p, "type").equals("tour-surround") && listed(p)
                && (r.s("destination_code").isEmpty() || Store.s(p, "destination_code").contains(r.s("destination_code")))).stream()
                .limit(r.i("take") > 0 ? r.i("take") : 5).map(p -> pview(p, null, r)).collect(Collectors.toList())));
        srv.get("api/{type}/{id}", "ButionDetailData", r -> detail(product(r.id()), null, r));
        srv.get("api/{type}/{id}/teams/{month}", "List<TeamData>", r -> teams(product(r.id()), r.s("month")));
        srv.get("api/{type}-rooms/{id}/calendars", "List<ResCalendarsData>", r -> calendar(a.row("rooms", r.id(), "房型"), r.s("month").isEmpty() ? YearMonth.now().toString() : r.s("month")));
        srv.get("api/ticket/{id}/teams/calendar", "List<TicketCalData>", r -> {
            JsonObject p = product(r.id());
            String m = r.s("month").length() >= 7 ? r.s("month") : r.s("year") + "-" + (r.s("month").length() == 1 ? "0" : "") + r.s("month");
            YearMonth ym = YearMonth.parse(m.substring(0, 7));
            JsonArray out = new JsonArray();
            for (int d = 1; d <= ym.lengthOfMonth(); d++) {
                LocalDate day = ym.atDay(d);
                if (day.isBefore(LocalDate.now())) continue;
                out.add(obj("id", (int) day.toEpochDay(), "boutique_id", Store.id(p), "tour_id", Store.id(p), "day", day.toString(), "travel_date", day.toString(),
                        "day_zh", day.getMonthValue() + "月" + day.getDayOfMonth() + "日", "price", Store.d(p, "price"), "purchase_price", Store.d(p, "purchase_price"),
                        "adult_sale_price", Store.d(p, "price"), "adult_purchase_price", Store.d(p, "purchase_price"), "quantity", 999, "remainder_quantity", 999, "status", 1,
                        "date_status", "可预订", "week", day.getDayOfWeek().getValue(), "week_zh", Travel.WEEK[day.getDayOfWeek().getValue() - 1], "title", Store.s(p, "title")));
            }
            return out;
        });
        srv.get("api/ticket/getticketdetail", "SightResult", r -> {
            JsonObject p = product(r.i("goods_id")), d = p.deepCopy();
            d.addProperty("goods_name", Store.s(p, "title"));
            d.addProperty("goods_title", Store.s(p, "title"));
            d.addProperty("image", Store.s(p, "cover_image"));
            d.addProperty("brief", Store.s(p, "description"));
            d.addProperty("nett_price", Store.d(p, "purchase_price"));
            d.addProperty("original_price", Store.d(p, "show_price"));
            JsonArray dp = new JsonArray();
            for (int i = 0; i < 30; i++) dp.add(obj("date", LocalDate.now().plusDays(i).toString(), "value", obj("market_price", Store.d(p, "show_price"),
                    "suggest_price", Store.d(p, "price"), "price", Store.d(p, "purchase_price"), "stock", 999)));
            d.add("date_prices", dp);
            d.add("supplier_list", arr(List.of(obj("address", Store.s(p, "address")))));
            return obj("success", true, "list", arr(List.of(d)));
        });
        // resources (hotels, homestays, sights, food, features, specialties)
        srv.get("api/resources", "PageInfoModel<ResData>", r -> page(r, sorted(st.all("products", p -> !TOURS.contains(Store.s(p, "type")) && library(p, r)
                && eq(r, "type", "city_code", "bizdistrict_code", "hotel_facility", "homestay_facility", "cuisine", "playway", "region", "types").test(p)
                && text(r.s("q"), "title", "address").test(p)), r), p -> pview(p, null, r)));
        srv.get("api/specialties", "PageInfoModel<ResData>", r -> page(r, sorted(st.all("products", p -> Store.s(p, "type").equals("specialty") && library(p, r)
                && eq(r, "city_code", "bizdistrict_code", "region", "types").test(p) && text(r.s("q"), "title").test(p)), r), p -> pview(p, null, r)));
        srv.get("api/resources/top", "List<ResData>", r -> arr(st.all("products", p -> !TOURS.contains(Store.s(p, "type")) && listed(p) && eq(r, "type", "city_code").test(p)
                && (!r.has("explosive_status") || Store.i(p, "is_hot") == r.i("explosive_status"))).stream().limit(r.i("take") > 0 ? r.i("take") : 6)
                .map(p -> pview(p, null, r)).collect(Collectors.toList())));
        for (String t : List.of("api/resources/{id}", "api/specialties/{id}")) srv.get(t, "ResData", r -> detail(product(r.id()), null, r));
        srv.del("api/resources/{id}", "Any", r -> {
            JsonObject p = product(r.id());
            need(Store.i(p, "user_id") == r.me(), "无权操作");
            p.addProperty("offlined_status", 1);
            st.tab("distributions").removeIf(d -> Store.i(d, "product_id") == Store.id(p));
            return null;
        });
        srv.put("api/resources/{id}/auditable", "Any", r -> {
            JsonObject p = product(r.id());
            need(Store.i(p, "user_id") == r.me(), "无权操作");
            p.addProperty("audited_status", 1);
            p.addProperty("audited_status_zh", "审核中");
            return null;
        });
        srv.post("api/third-goods/checkPrice", "CheckResult", r -> obj("result", r.d("price") >= Math.max(r.d("purchase_price"), Store.d(product(r.i("product_id")), "purchase_price"))));
        // favorites and shares on products
        for (String t : List.of("api/{type}/{id}/favorites", "api/resources/{id}/favorites", "api/specialties/{id}/favorites"))
            a.toggle(t, "favorite", "products", "favorites_count");
        srv.get("api/favorites/{type}", "PageInfoModel<BoutiquesData>", r -> favs(r, r.s("type")));
        srv.get("api/favorites/resources", "PageInfoModel<ResData>", r -> favs(r, ""));
        srv.get("api/favorites/specialties", "PageInfoModel<ResData>", r -> favs(r, "specialty"));
        StubServer.Handler share = r -> {
            JsonObject p = product(r.id());
            p.addProperty("shares_count", Store.i(p, "shares_count") + 1);
            if (r.uid != null) a.score(r.uid, 1, "分享商品");
            JsonObject d = r.uid == null ? null : st.find("distributions", x -> Store.i(x, "user_id") == r.uid && Store.i(x, "product_id") == Store.id(p));
            return pview(p, d, r);
        };
        srv.post("api/{type}/{id}/shares", "ButionDetailData|ResData", share);
        srv.post("api/resources/{id}/shares", "ResData", share);
        // orders on products
        srv.post("api/{type}/{id}/orders", "ResReultOrderData", r -> brief(buy(r, product(r.id()), null, false)));
        srv.post("api/resources/{id}/orders", "ResReultOrderData", r -> brief(buy(r, product(r.id()), null, false)));
        srv.post("api/specialties/{id}/orders", "ResReultOrderData", r -> brief(buy(r, product(r.id()), null, false)));
        srv.post("api/distributions/{id}/orders", "ResReultOrderData", r -> { JsonObject d = dist(r); return brief(buy(r, product(Store.i(d, "product_id")), d, false)); });
        srv.post("api/malls/{id}/orders", "ResReultOrderData", r -> {
            JsonObject p = product(r.id());
            need(Store.i(p, "mall") == 1, "该商品不在会员商城");
            return brief(buy(r, p, null, true));
        });
        srv.post("api/plans/{id}/orders", "ResReultOrderData", r -> {
            JsonObject plan = a.row("plans", r.id(), "方案");
            double amount = 0;
            JsonArray snap = new JsonArray();
            for (JsonElement e : r.jsonArr()) {
                JsonObject it = e.getAsJsonObject(), p = st.get("products", Store.i(it, "id")), line = it.deepCopy();
                need(p != null, "资源不存在");
                double sum = 0;
                JsonArray kids = it.has("child") && it.get("child").isJsonArray() ? it.getAsJsonArray("child") : new JsonArray();
                for (JsonElement c : kids) {
                    JsonObject ch = c.getAsJsonObject(), room = st.get("rooms", Store.i(ch, "id"));
                    need(room != null && Store.i(room, "hotel_id") == Store.id(p), "房型不存在");
                    sum += Store.d(room, "purchase_price") * Math.max(1, Store.i(ch, "quantity1")) * Math.max(1, Store.i(ch, "quantity2"));
                }
                if (kids.size() == 0) sum = Store.d(p, "purchase_price") * Math.max(1, Store.i(it, "quantity"));
                line.addProperty("amount", Store.money(sum));
                line.addProperty("title", Store.s(p, "title"));
                line.addProperty("cover_image", Store.s(p, "cover_image"));
                line.addProperty("type", Store.s(p, "type"));
                line.addProperty("type_zh", Store.s(p, "type_zh"));
                line.add("author", a.author(Store.i(p, "user_id"), r));
                amount += sum;
                snap.add(line);
            }
            need(snap.size() > 0, "请选择要采购的资源");
            JsonObject o = order(st, r.me(), "plan", "方案采购", Store.id(plan), "plans", Store.i(plan, "user_id"), amount, snap, Store.s(plan, "begin_date"), Store.s(plan, "end_date"));
            o.addProperty("title", Store.s(plan, "title"));
            return brief(o);
        });
    }

    private JsonObject favs(Req r, String type) {
        return page(r, st.relIds("favorite", "products", r.me()).stream().map(i -> st.get("products", i))
                .filter(p -> p != null && (type.isEmpty() ? !TOURS.contains(Store.s(p, "type")) : sameType(Store.s(p, "type"), type))).map(p -> pview(p, null, r)).collect(Collectors.toList()));
    }

    // ================= stores (distributions), materials, member shop
    private void stores() {
        srv.post("api/{type}/{id}/distributions", "Any", r -> { distribute(r.me(), product(r.id()), 0, 0); return null; });
        srv.post("api/specialties/{id}/distributions", "Any", r -> { distribute(r.me(), product(r.id()), r.d("purchase_price"), r.d("sale_price")); return null; });
        srv.post("api/resources/{id}/distributions", "Any", r -> { distribute(r.me(), product(r.id()), r.d("purchase_price"), r.d("sale_price")); return null; });
        StubServer.Handler batch = r -> {
            need(!r.l("ids").isEmpty(), "请选择商品");
            for (String id : r.l("ids")) distribute(r.me(), product(Integer.parseInt(id.trim())), 0, 0);
            return null;
        };
        srv.post("api/{type}/distributions", "Any", batch);
        srv.post("api/resources/distributions", "Any", batch);
        srv.get("api/distributions/{id}", "ButionDetailData|ResData", r -> { JsonObject d = dist(r); return detail(product(Store.i(d, "product_id")), d, r); });
        srv.del("api/distributions/{id}", "Any", r -> {
            JsonObject d = dist(r);
            need(Store.i(d, "user_id") == r.me(), "无权操作");
            st.tab("distributions").remove(d);
            return null;
        });
        StubServer.Handler top = r -> {
            JsonObject d = dist(r);
            need(Store.i(d, "user_id") == r.me(), "无权操作");
            d.addProperty("topped_status", r.verb.equals("PUT") ? 1 : 0);
            d.addProperty("topped_at", Store.now());
            return obj("result", true, "topped_status", Store.i(d, "topped_status"));
        };
        srv.put("api/distributions/{id}/topped", "doTopData", top);
        srv.del("api/distributions/{id}/topped", "doTopData", top);
        srv.get("api/users/{id}/distributions", "PageInfoModel<ResData>", r -> {
            List<JsonObject> l = new ArrayList<>();
            List<String> days = Arrays.asList(r.s("last_days").split(","));
            for (JsonObject d : st.all("distributions", d -> Store.i(d, "user_id") == r.id())) {
                JsonObject p = st.get("products", Store.i(d, "product_id"));
                if (p == null || !listed(p) || !eq(r, "type", "city_code", "bizdistrict_code", "departure_province_code", "departure_city_code", "departure_code",
                        "hotel_facility", "homestay_facility", "cuisine", "playway", "region", "types").test(p) || !text(r.s("q"), "title").test(p)
                        || !r.s("destination_code").isEmpty() && !Store.s(p, "destination_code").contains(r.s("destination_code"))
                        || !r.s("last_days").isEmpty() && !days.contains(Store.s(p, "last_days"))) continue;
                JsonObject o = pview(p, d, r);
                o.addProperty("user_id", Store.i(d, "user_id")); // a shop row belongs to its distributor, who may remove it
                l.add(o);
            }
            sorted(l, r);
            if (r.s("price_sort").isEmpty()) l.sort(Comparator.comparingInt((JsonObject x) -> -Store.i(x, "topped_status")));
            return page(r, l);
        });
        // materials: a user's own library of resource descriptions
        srv.get("api/materials", "PageInfoModel<ResData>", r -> page(r, newest(st.all("materials", m -> eq(r, "type", "city_code", "bizdistrict_code").test(m)
                && text(r.s("q"), "title").test(m) && (r.d("lowest_price") <= 0 || Store.d(m, "price") >= r.d("lowest_price"))
                && (r.d("highest_price") <= 0 || Store.d(m, "price") <= r.d("highest_price")))), m -> a.view("materials", m, r)));
        srv.get("api/users/materials", "PageInfoModel<ResData>", r -> page(r, newest(st.all("materials", m -> Store.i(m, "user_id") == r.me()
                && eq(r, "type", "city_code", "bizdistrict_code").test(m) && text(r.s("q"), "title").test(m))), m -> a.view("materials", m, r)));
        srv.post("api/materials", "Any", r -> {
            JsonObject m = r.json().deepCopy();
            need(!Store.s(m, "title").isBlank(), "请输入名称");
            m.addProperty("user_id", r.me());
            m.addProperty("type", r.s("type"));
            m.addProperty("cover_image", m.has("images") && m.getAsJsonArray("images").size() > 0 ? m.getAsJsonArray("images").get(0).getAsString() : "");
            place(m);
            return st.add("materials", m);
        });
        srv.get("api/materials/{id}", "ResData", r -> a.view("materials", a.row("materials", r.id(), "素材"), r));
        srv.put("api/materials/{id}", "Any", r -> {
            JsonObject m = a.mine("materials", r, "素材");
            r.json().entrySet().forEach(e -> m.add(e.getKey(), e.getValue()));
            place(m);
            return null;
        });
        srv.del("api/materials/{id}", "Any", r -> { st.tab("materials").remove(a.mine("materials", r, "素材")); return null; });
        // member shop
        srv.get("api/malls", "PageInfoModel<ResData>", r -> page(r, st.all("products", p -> Store.i(p, "mall") == 1 && listed(p) && eq(r, "type").test(p)), p -> pview(p, null, r)));
        srv.get("api/malls/{id}", "RightsResData|ButionDetailData", r -> detail(product(r.id()), null, r));
        srv.get("api/malls/aggregate-page", "RightsShopData", r -> {
            Map<String, List<JsonObject>> g = new HashMap<>();
            for (JsonObject p : st.all("products", p -> Store.i(p, "mall") == 1 && listed(p))) {
                String t = Store.s(p, "type"), k = TOURS.contains(t) ? "tour" : t.equals("hotel") || t.equals("homestay") ? "hotel" : "life";
                g.computeIfAbsent(k, x -> new ArrayList<>()).add(p);
            }
            return obj("banner", arr(st.tab("ads").stream().map(x -> obj("id", Store.id(x), "image", Store.s(x, "image"))).collect(Collectors.toList())),
                    "hotel", arr(g.getOrDefault("hotel", List.of())), "tour", arr(g.getOrDefault("tour", List.of())), "life", arr(g.getOrDefault("life", List.of())));
        });
        srv.get("api/users/coupons", "List<CouponsItemData>", r -> {
            int me = r.me();
            return page(r, st.all("coupons", c -> Store.i(c, "user_id") == me && (r.s("status").isEmpty() || Store.s(c, "status").equals(Map.of("unused", "1", "used", "2").getOrDefault(r.s("status"), r.s("status")))))).get("data");
        });
        srv.get("api/users/vip", "CouponsLevelData", r -> {
            JsonObject u = a.user(r.me()), lv = st.get("user_levels", Math.max(1, Store.i(u, "level_id")));
            Map<String, Integer> n = new TreeMap<>();
            for (JsonObject c : st.all("coupons", c -> Store.i(c, "user_id") == r.uid && Store.i(c, "status") == 1)) n.merge(Store.s(c, "module_en"), 1, Integer::sum);
            JsonArray cs = new JsonArray();
            n.forEach((k, v) -> cs.add(obj("module", k.equals("tour") ? "tournum" : k, "module_zh", Map.of("tour", "旅游券", "hotel", "酒店券", "life", "生活券").getOrDefault(k, k), "count", v)));
            return obj("coupons", cs, "expiration_date", Store.s(u, "vip_expired_at"), "vip", lv);
        });
        srv.get("api/{user_id}/homeContent", "TogetherShopData", r -> {
            int uid = r.i("user_id");
            a.row("users", uid, "用户");
            Map<String, JsonArray> g = new LinkedHashMap<>();
            for (JsonObject d : st.all("distributions", d -> Store.i(d, "user_id") == uid)) {
                JsonObject p = st.get("products", Store.i(d, "product_id"));
                if (p == null) continue;
                g.computeIfAbsent(Store.s(p, "type_zh"), k -> new JsonArray()).add(obj("id", Store.id(d), "goods_id", String.valueOf(Store.id(d)), "title", Store.s(p, "title"),
                        "goods_title", Store.s(p, "title"), "goods_image", Store.s(p, "cover_image"), "home_content_type", Store.s(p, "type")));
            }
            JsonArray hc = new JsonArray();
            int i = 0;
            for (var e : g.entrySet()) hc.add(obj("id", ++i, "description", e.getKey(), "type", Store.s(e.getValue().get(0).getAsJsonObject(), "home_content_type"),
                    "image", Store.s(e.getValue().get(0).getAsJsonObject(), "goods_image"), "goods", e.getValue()));
            return obj("banner_images", arr(st.tab("ads").stream().map(x -> obj("id", Store.id(x), "image_url", Store.s(x, "image"), "description", Store.s(x, "title"))).collect(Collectors.toList())),
                    "home_contents", hc);
        });
    }

    private void place(JsonObject m) {
        for (String k : List.of("province", "city", "district")) {
            JsonObject g = a.region(Store.s(m, k + "_code"));
            if (g != null) m.addProperty(k, Store.s(g, "name"));
        }
    }

    // ================= addresses, travellers, cart
    private JsonObject address(JsonObject ad, Req r) {
        for (String k : List.of("name", "mobile", "province_code", "city_code", "district_code", "address")) {
            need(!r.s(k).isBlank(), "请完善收货信息");
            ad.addProperty(k, r.s(k));
        }
        List<String> parts = new ArrayList<>();
        for (String k : List.of("province", "city", "district")) {
            JsonObject g = a.region(r.s(k + "_code"));
            ad.addProperty(k, g == null ? "" : Store.s(g, "name"));
            parts.add(Store.s(ad, k));
        }
        ad.addProperty("full_address", String.join("", parts) + r.s("address"));
        ad.addProperty("updated_at", Store.now());
        if (r.i("is_default") == 1) setDefault(ad);
        else ad.addProperty("is_default", 0);
        return ad;
    }

    private void setDefault(JsonObject ad) {
        for (JsonObject x : st.all("user_addresses", x -> Store.i(x, "user_id") == Store.i(ad, "user_id"))) x.addProperty("is_default", 0);
        ad.addProperty("is_default", 1);
    }

    private JsonObject cartItem(JsonObject c, Req r) {
        JsonObject d = Store.i(c, "distribution_id") > 0 ? st.get("distributions", Store.i(c, "distribution_id")) : null;
        JsonObject p = st.get("products", d != null ? Store.i(d, "product_id") : Store.i(c, "product_id"));
        JsonObject prod = obj("id", Store.id(p), "title", Store.s(p, "title"), "cover_image", Store.s(p, "cover_image"), "description", Store.s(p, "description"),
                "purchase_price", String.valueOf(Store.d(p, "purchase_price")), "price", String.valueOf(d != null && Store.d(d, "sale_price") > 0 ? Store.d(d, "sale_price")
                        : Store.i(c, "source") == 1 ? Store.d(p, "purchase_price") : Store.d(p, "price")),
                "count", Store.i(c, "amount"), "amount", Store.i(c, "amount"), "postage", Store.d(p, "postage"), "postage_title", Store.s(p, "postage_title"),
                "postage_template", obj("title", Store.s(p, "postage_title")), "shopname", Store.s(a.user(d != null ? Store.i(d, "user_id") : Store.i(p, "user_id")), "nickname"));
        return obj("id", Store.id(c), "amount", Store.i(c, "amount"), "product", prod);
    }

    private int cartCount(int me, int source) {
        return st.all("cart", c -> Store.i(c, "user_id") == me && Store.i(c, "source") == source).stream().mapToInt(c -> Store.i(c, "amount")).sum();
    }

    private void account() {
        srv.get("api/user-addresses", "List<ReceiptAddressData>", r -> {
            int me = r.me();
            List<JsonObject> l = st.all("user_addresses", x -> Store.i(x, "user_id") == me);
            l.sort(Comparator.comparingInt((JsonObject x) -> -Store.i(x, "is_default")).thenComparing(Comparator.comparingInt(Store::id).reversed()));
            return arr(l);
        });
        srv.post("api/user-addresses", "Any", r -> {
            JsonObject ad = obj("user_id", r.me());
            address(ad, r);
            st.add("user_addresses", ad);
            if (st.all("user_addresses", x -> Store.i(x, "user_id") == r.uid).size() == 1) setDefault(ad);
            return ad;
        });
        srv.put("api/user-addresses/{id}", "Any", r -> address(a.mine("user_addresses", r, "地址"), r));
        srv.del("api/user-addresses/{id}", "Any", r -> { st.tab("user_addresses").remove(a.mine("user_addresses", r, "地址")); return null; });
        srv.put("api/user-addresses/{id}/default", "Any", r -> { setDefault(a.mine("user_addresses", r, "地址")); return null; });

        srv.post("api/user-travels", "TravelerInfoData", r -> traveler(obj("user_id", r.me()), r, true));
        srv.put("api/user-travels/{id}", "TravelerInfoData", r -> traveler(a.mine("travelers", r, "出行人"), r, false));
        srv.del("api/user-travels/{id}", "Any", r -> { st.tab("travelers").remove(a.mine("travelers", r, "出行人")); return null; });
        srv.get("api/users/travelers", "PageInfoModel<TravelerInfoData>", r -> page(r, newest(st.all("travelers", x -> Store.i(x, "user_id") == r.me()))));

        srv.post("api/cart", "addcarData", r -> {
            int me = r.me();
            JsonObject d = a.row("distributions", r.i("distribution_id"), "店铺商品");
            need(r.i("amount") > 0, "数量不正确");
            JsonObject c = st.find("cart", x -> Store.i(x, "user_id") == me && Store.i(x, "distribution_id") == Store.id(d));
            if (c == null) st.add("cart", obj("user_id", me, "source", 2, "distribution_id", Store.id(d), "amount", r.i("amount")));
            else c.addProperty("amount", Store.i(c, "amount") + r.i("amount"));
            return obj("count", cartCount(me, 2));
        });
        srv.post("api/cart/add", "addcarData", r -> {
            int me = r.me();
            JsonObject p = product(r.i("product_id"));
            need(r.i("amount") > 0, "数量不正确");
            JsonObject c = st.find("cart", x -> Store.i(x, "user_id") == me && Store.i(x, "source") == 1 && Store.i(x, "product_id") == Store.id(p));
            if (c == null) st.add("cart", obj("user_id", me, "source", 1, "product_id", Store.id(p), "amount", r.i("amount")));
            else c.addProperty("amount", Store.i(c, "amount") + r.i("amount"));
            return obj("count", cartCount(me, 1));
        });
        srv.get("api/cart", "Any", r -> {
            int me = r.me(), source = r.i("source") == 1 ? 1 : 2;
            List<JsonObject> rows = newest(st.all("cart", c -> Store.i(c, "user_id") == me && Store.i(c, "source") == source));
            List<JsonObject> items = rows.stream().map(c -> cartItem(c, r)).collect(Collectors.toList());
            if (source == 1) return new Typed(obj("list", page(r, items).get("data"), "count", cartCount(me, 1)), "DisCartlistsData");
            Map<String, JsonArray> shops = new LinkedHashMap<>();
            for (JsonObject i : items) shops.computeIfAbsent(Store.s(i.getAsJsonObject("product"), "shopname"), k -> new JsonArray()).add(i);
            JsonArray list = new JsonArray();
            shops.forEach((k, v) -> list.add(obj("nickname", k, "cart", v)));
            return new Typed(obj("list", list, "cart", arr(items), "count", cartCount(me, 2)), "CartlistsData");
        });
        srv.put("api/cart", "Any", r -> {
            int me = r.me();
            for (JsonElement e : r.json().has("data") ? r.json().getAsJsonArray("data") : new JsonArray()) {
                JsonObject it = e.getAsJsonObject(), c = st.get("cart", Store.i(it, "cart_id"));
                need(c != null && Store.i(c, "user_id") == me, "购物车商品不存在");
                need(Store.i(it, "amount") > 0, "数量不正确");
                c.addProperty("amount", Store.i(it, "amount"));
            }
            return null;
        });
        srv.del("api/cart", "Any", r -> {
            int me = r.me();
            Set<String> ids = new HashSet<>(r.l("cart_ids"));
            st.tab("cart").removeIf(c -> Store.i(c, "user_id") == me && ids.contains(String.valueOf(Store.id(c))));
            return null;
        });
        srv.post("api/cart/postage", "List<ShopcarOrderDetailsData>", r -> {
            int me = r.me();
            JsonArray out = new JsonArray();
            for (String id : r.l("cart_ids")) {
                JsonObject c = st.get("cart", Integer.parseInt(id.trim()));
                need(c != null && Store.i(c, "user_id") == me, "购物车商品不存在");
                JsonObject it = cartItem(c, r);
                if (r.i("address_id") == 0) it.getAsJsonObject("product").addProperty("postage", 0);
                it.getAsJsonObject("product").addProperty("addressId", r.i("address_id"));
                out.add(it);
            }
            return out;
        });
        srv.post("api/cart/order", "Any", r -> {
            int me = r.me();
            JsonObject b = r.json();
            need(Store.i(b, "address_id") > 0, "请选择收货地址");
            JsonArray ids = new JsonArray();
            for (JsonElement e : b.has("data") ? b.getAsJsonArray("data") : new JsonArray()) {
                JsonObject it = e.getAsJsonObject(), c = st.get("cart", Store.i(it, "cart_id"));
                need(c != null && Store.i(c, "user_id") == me, "购物车商品不存在");
                Req sub = new Req("POST", r.path, null, "application/json", StubServer.GSON.toJson(obj("quantity", Store.i(c, "amount"),
                        "address_id", Store.i(b, "address_id"), "remarks", Store.s(it, "remarks"))).getBytes(StandardCharsets.UTF_8));
                sub.uid = r.uid;
                sub.user = r.user;
                JsonObject d = Store.i(c, "distribution_id") > 0 ? st.get("distributions", Store.i(c, "distribution_id")) : null;
                JsonObject o = buy(sub, product(d != null ? Store.i(d, "product_id") : Store.i(c, "product_id")), d, false);
                ids.add(Store.id(o));
                st.tab("cart").remove(c);
            }
            need(ids.size() > 0, "请选择商品");
            return ids;
        });
    }

    private JsonObject traveler(JsonObject t, Req r, boolean create) {
        need(!r.s("name").isBlank(), "请输入姓名");
        need(r.s("identity_num").matches("\\d{17}[\\dXx]"), "身份证号格式不正确");
        t.addProperty("name", r.s("name"));
        t.addProperty("identity_num", r.s("identity_num"));
        return create ? st.add("travelers", t) : t;
    }

    // ================= wallet and aggregates
    JsonObject wallet(int uid) {
        List<JsonObject> es = st.all("earnings", e -> Store.i(e, "user_id") == uid), ws = st.all("withdrawals", w -> Store.i(w, "user_id") == uid);
        double dist = es.stream().filter(e -> Store.s(e, "kind").equals("distribution")).mapToDouble(e -> Store.d(e, "settlement_amount")).sum();
        double comm = es.stream().filter(e -> !Store.s(e, "kind").equals("distribution")).mapToDouble(e -> Store.d(e, "settlement_amount")).sum();
        double paidOut = ws.stream().filter(w -> Store.i(w, "audited_status") == 1).mapToDouble(w -> Store.d(w, "amount")).sum();
        double frozen = ws.stream().filter(w -> Store.i(w, "audited_status") == 0).mapToDouble(w -> Store.d(w, "amount")).sum();
        double balance = dist + comm - paidOut, can = Math.max(0, balance - frozen);
        double sales = st.all("orders", o -> Store.i(o, "seller_id") == uid && Store.i(o, "status") >= PAID && Store.i(o, "status") < REFUNDING).stream().mapToDouble(o -> Store.d(o, "amount")).sum();
        return obj("id", uid, "user_id", uid, "balance", Store.money(balance), "frozen_balance", Store.money(frozen), "can_withdrawal", Store.money(can),
                "can_withdrawal_distribution", Store.money(Math.min(can, dist)), "can_withdrawal_commission", Store.money(Math.max(0, can - Math.min(can, dist))),
                "total_commission", Store.money(comm), "total_distribution", Store.money(dist), "total_income", Store.money(dist + comm), "total_sales", Store.money(sales),
                "total_withdrawal", Store.money(paidOut + frozen), "created_at", Store.s(a.user(uid), "created_at"), "updated_at", Store.now());
    }

    private void wallet() {
        srv.get("api/users/wallet", "WalletDetail", r -> wallet(r.me()));
        srv.get("api/users/commission_record", "PageInfoModel<EarningData>", r -> page(r, newest(st.all("earnings", e -> Store.i(e, "user_id") == r.me() && !Store.s(e, "kind").equals("distribution")))));
        srv.get("api/users/distribution_record", "PageInfoModel<EarningData>", r -> page(r, newest(st.all("earnings", e -> Store.i(e, "user_id") == r.me() && Store.s(e, "kind").equals("distribution")))));
        srv.get("api/users/withdrawals", "PageInfoModel<WithdrawRecordData>", r -> page(r, newest(st.all("withdrawals", w -> Store.i(w, "user_id") == r.me()))));
        srv.post("api/withdrawals", "WithdrawRecordData", r -> {
            int me = r.me();
            double amount = r.d("amount");
            need(amount > 0, "请输入提现金额");
            need(amount <= Store.d(wallet(me), "can_withdrawal") + 1e-9, "提现金额超过可提现余额");
            return st.add("withdrawals", obj("user_id", me, "wallet_id", me, "amount", Store.money(amount), "bank_name", r.s("bank_name"), "account_name", r.s("account_name"),
                    "bank_account", r.s("bank_account"), "number", "W" + Store.now().replaceAll("\\D", ""), "type", 1, "type_zh", "银行卡",
                    "audited_status", 0, "audited_status_zh", "审核中", "can_audit", 0));
        });
        srv.get("api/users/statistics", "StatisticData", r -> {
            int me = r.me();
            return obj("play_number", st.all("distributions", d -> Store.i(d, "user_id") == me).size(),
                    "service_number", st.all("orders", o -> Store.i(o, "seller_id") == me && Store.i(o, "status") >= DONE && Store.i(o, "status") <= EVALUATED).size(),
                    "trade_number", st.all("orders", o -> Store.i(o, "seller_id") == me && Store.i(o, "status") >= PAID && Store.i(o, "status") < CLOSED).size(),
                    "visitor_number", st.all("visitors", v -> Store.i(v, "supplier_id") == me).size(),
                    "vote_count", st.all("travels", t -> Store.i(t, "user_id") == me).stream().mapToInt(t -> Store.i(t, "votes_count")).sum()
                            + st.all("videos", t -> Store.i(t, "user_id") == me).stream().mapToInt(t -> Store.i(t, "votes_count")).sum(),
                    "wallet_balance", Store.d(wallet(me), "balance"),
                    "customized_guide_number", st.all("customized_guides", x -> Store.i(x, "status") == 1).size(),
                    "customized_travel_number", st.all("customized_travels", x -> Store.i(x, "status") == 1).size());
        });
        srv.get("api/users/studio", "UserInfoDataStore", r -> studio(r.me(), r));
        srv.get("api/users/{id}/studio", "WorkShopData", r -> {
            JsonObject u = a.row("users", r.id(), "用户"), o = studio(r.id(), r);
            if (r.uid != null && r.uid != r.id()) st.add("visitors", obj("supplier_id", r.id(), "user_id", r.uid, "nickname", Store.s(r.user, "nickname"),
                    "avatar", Store.s(r.user, "avatar"), "info", "浏览了你的店铺", "sex", Store.i(r.user, "sex"), "sex_zh", Store.s(r.user, "sex_zh")));
            o.add("plays", arr(st.all("distributions", d -> Store.i(d, "user_id") == r.id()).stream().map(d -> {
                JsonObject p = st.get("products", Store.i(d, "product_id"));
                return obj("id", Store.id(d), "distributable_id", Store.id(p), "title", Store.s(p, "title"), "cover_image", Store.s(p, "cover_image"),
                        "price", Store.d(d, "sale_price") > 0 ? Store.d(d, "sale_price") : Store.d(p, "price"), "type", Store.s(p, "type"), "category_zh", Store.s(p, "type_zh"));
            }).collect(Collectors.toList())));
            o.add("user", a.author(r.id(), r));
            o.add("supplier", u.has("supplier") ? u.get("supplier") : new JsonObject());
            o.addProperty("play_number", o.getAsJsonArray("plays").size());
            o.addProperty("trade_number", st.all("orders", x -> Store.i(x, "seller_id") == r.id() && Store.i(x, "status") >= PAID && Store.i(x, "status") < CLOSED).size());
            o.addProperty("service_number", st.all("orders", x -> Store.i(x, "seller_id") == r.id() && Store.i(x, "status") >= DONE && Store.i(x, "status") <= EVALUATED).size());
            o.addProperty("visitor_number", st.all("visitors", v -> Store.i(v, "supplier_id") == r.id()).size());
            return o;
        });
    }

    private JsonObject studio(int uid, Req r) {
        int notes = st.all("travels", t -> Store.i(t, "user_id") == uid).size() + st.all("videos", t -> Store.i(t, "user_id") == uid).size();
        int views = st.all("travels", t -> Store.i(t, "user_id") == uid).stream().mapToInt(t -> Store.i(t, "views")).sum()
                + st.all("videos", t -> Store.i(t, "user_id") == uid).stream().mapToInt(t -> Store.i(t, "views")).sum();
        return obj("dynamic_count", notes, "pageview_count", views, "follower_count", st.relIds("follow", "users", uid).size(), "fans_count", st.count("follow", "users", uid));
    }

    void routes() {
        products();
        stores();
        account();
        orderRoutes();
        payments();
        wallet();
    }
}
