// Stand-in for the app's server (not the real backend): guides and customizers, custom-guide and
// custom-travel requests with grabs (code 1003 when nothing is left to grab), trips and clock-ins,
// the guide's day calendar, and travel plans (days, items, quotation, reuse, share).
package stubserver;

import com.google.gson.*;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.YearMonth;
import java.util.*;
import java.util.stream.Collectors;

import static stubserver.Api.*;

final class Travel {
    private final Api a;
    private final StubServer srv;
    private final Store st;
    static final String[] WEEK = {"周一", "周二", "周三", "周四", "周五", "周六", "周日"};

    Travel(Api a) { this.a = a; this.srv = a.srv; this.st = a.st; }

    static String zh(int status, String kind) {
        Map<Integer, String> m = kind.equals("grab") ? Map.of(1, "已抢单", 2, "已提交方案", 3, "已成交", 99, "已取消")
                : kind.equals("guide") ? Map.of(1, "匹配中", 2, "待出行", 3, "行程中", 4, "已完成", 99, "已取消")
                : Map.of(1, "征集中", 2, "已接单", 3, "已确认方案", 99, "已取消");
        return m.getOrDefault(status, "");
    }

    private boolean role(JsonObject u, String role) { return Store.s(u, "role").equals(role); }

    /** A guide or customizer with schedules of the current month. */
    private JsonObject person(JsonObject u, Req r) {
        JsonObject o = a.author(Store.id(u), r);
        o.add("schedules", days(Store.id(u), YearMonth.now().toString()));
        return o;
    }

    void routes() {
        guides();
        customGuides();
        customTravels();
        plans();
    }

    // ---------------- guides, customizers, calendars
    /** One entry per day of the month (yyyy-MM) with the stored price and status: 0 unset, 1 open, 2 booked, 99 closed. */
    JsonArray days(int uid, String month) {
        YearMonth ym;
        try { ym = YearMonth.parse(month.length() > 7 ? month.substring(0, 7) : month); } catch (Exception e) { throw Req.err("月份格式错误"); }
        JsonArray out = new JsonArray();
        for (int d = 1; d <= ym.lengthOfMonth(); d++) {
            LocalDate day = ym.atDay(d);
            JsonObject s = st.find("schedules", x -> Store.i(x, "user_id") == uid && Store.s(x, "travel_date").equals(day.toString()));
            JsonObject o = s != null ? s.deepCopy() : obj("id", 0, "user_id", uid, "travel_date", day.toString(), "status", 0, "price", 0);
            int status = Store.i(o, "status");
            o.addProperty("status_zh", Map.of(0, "未设置", 1, "可预约", 2, "已预约", 99, "休息").get(status));
            o.addProperty("week", day.getDayOfWeek().getValue());
            o.addProperty("week_zh", WEEK[day.getDayOfWeek().getValue() - 1]);
            o.addProperty("title", status == 1 ? "¥" + Store.d(o, "price") : Store.s(o, "status_zh"));
            o.addProperty("canBook", status == 1 && !day.isBefore(LocalDate.now()));
            out.add(o);
        }
        return out;
    }

    private JsonObject day(int uid, String date) {
        JsonObject s = st.find("schedules", x -> Store.i(x, "user_id") == uid && Store.s(x, "travel_date").equals(date));
        return s != null ? s : st.add("schedules", obj("user_id", uid, "travel_date", date, "status", 0, "price", 0));
    }

    private void guides() {
        srv.get("api/guides", "PageInfoModel<ApponitmentGuideData>", r -> {
            double lo = r.d("lowest_price"), hi = r.d("highest_price");
            return page(r, st.all("users", u -> role(u, "guide") && eq(r, "service_area_code", "language", "guide_years", "sex", "age_range").test(u)
                    && (lo <= 0 || Store.d(u, "price") >= lo) && (hi <= 0 || Store.d(u, "price") <= hi)), u -> person(u, r));
        });
        srv.get("api/guides/recommends", "List<RecommendTGData>", r -> recommends(r, "guide"));
        srv.get("api/customizers/recommends", "List<RecommendTGData>", r -> recommends(r, "customizer"));
        srv.get("api/customizers", "PageInfoModel<CustomerData>", r -> {
            List<JsonObject> l = st.all("users", u -> role(u, "customizer") && eq(r, "city_code=service_area_code", "sex", "goodat_type").test(u)
                    && text(r.s("q"), "nickname", "truename", "profile").test(u));
            if (!r.s("sort").isEmpty()) l.sort(Comparator.comparingDouble(u -> -Store.d(u, "rating")));
            return page(r, l, u -> person(u, r));
        });
        srv.get("api/guides/{id}", "ApponitmentGuideData", r -> {
            JsonObject u = a.row("users", r.id(), "导游");
            need(role(u, "guide"), "导游不存在");
            return person(u, r);
        });
        srv.get("api/guides/{id}/schedules", "List<Schedule>", r -> days(r.id(), r.s("month")));
        srv.post("api/guides/{id}/orders", "AppointmentGuideResultData", r -> {
            JsonObject g = a.row("users", r.id(), "导游");
            need(role(g, "guide"), "导游不存在");
            LocalDate b, e;
            try { b = LocalDate.parse(r.s("begin_date")); e = LocalDate.parse(r.s("end_date")); } catch (Exception x) { throw Req.err("请选择出行日期"); }
            need(!e.isBefore(b) && !b.isBefore(LocalDate.now()), "出行日期不正确");
            need(r.me() != r.id(), "不能预约自己");
            double amount = 0;
            List<JsonObject> ds = new ArrayList<>();
            for (LocalDate d = b; !d.isAfter(e); d = d.plusDays(1)) {
                JsonObject s = day(r.id(), d.toString());
                need(Store.i(s, "status") == 1, d + " 导游不可预约");
                amount += Store.d(s, "price");
                ds.add(s);
            }
            JsonObject product = obj("title", "预约导游 " + Store.s(g, "nickname"), "cover_iamge", Store.s(g, "avatar"), "last_days", String.valueOf(ds.size()),
                    "price", String.valueOf(Store.money(amount / ds.size())), "quantity", ds.size(), "start_date", b.toString(), "end_date", e.toString(), "author", a.author(r.id(), r));
            JsonObject o = Trade.order(st, r.me(), "guide", "导游预约", Store.id(g), "guides", Store.id(g), amount, product, b.toString(), e.toString());
            o.add("schedule_ids", arr(ds.stream().map(s -> new JsonPrimitive(Store.id(s))).collect(Collectors.toList())));
            ds.forEach(s -> s.addProperty("status", 2));
            JsonObject out = person(g, r);
            out.add("order", Trade.brief(o));
            return out;
        });
        srv.get("api/users/schedules", "List<ScheduleData>", r -> days(r.me(), r.s("month")));
        srv.put("api/users/schedules/closed", "Any", r -> {
            int me = r.me();
            for (JsonElement d : r.jsonArr()) {
                JsonObject s = day(me, d.getAsString());
                need(Store.i(s, "status") != 2, d.getAsString() + " 已被预约");
                s.addProperty("status", 99);
            }
            return null;
        });
        srv.post("api/users/schedules", "Any", r -> {
            int me = r.me();
            for (JsonElement d : r.jsonArr()) {
                JsonObject in = d.getAsJsonObject(), s = day(me, Store.s(in, "day"));
                need(Store.i(s, "status") != 2, Store.s(in, "day") + " 已被预约");
                need(Store.d(in, "price") > 0, "请设置价格");
                s.addProperty("price", Store.d(in, "price"));
                s.addProperty("status", 1);
            }
            return null;
        });
    }

    private JsonArray recommends(Req r, String role) {
        int take = r.i("take") > 0 ? r.i("take") : 5;
        return arr(st.all("users", u -> role(u, role) && eq(r, "city_code=service_area_code").test(u)).stream().limit(take).map(u -> person(u, r)).collect(Collectors.toList()));
    }

    // ---------------- custom guide requests (a traveller wants a guide; one guide grabs it)
    private JsonObject cg(JsonObject x, Req r) {
        JsonObject o = a.view("customized_guides", x, r);
        o.addProperty("status_zh", zh(Store.i(x, "status"), "guide"));
        o.add("grabs", arr(st.all("grabs", g -> Store.s(g, "target").equals("guide") && Store.i(g, "target_id") == Store.id(x)).stream().map(g -> grab(g, r)).collect(Collectors.toList())));
        List<JsonObject> os = st.all("orders", ord -> Store.s(ord, "type").equals("customized-guide") && Store.i(ord, "orderable_id") == Store.id(x));
        o.add("order", arr(os.stream().map(Trade::brief).collect(Collectors.toList())));
        boolean paid = os.stream().anyMatch(ord -> Store.i(ord, "status") >= Trade.PAID && Store.i(ord, "status") < Trade.CLOSED);
        o.addProperty("can_open_travel", Store.i(x, "status") == 2 && paid ? 1 : 0);
        return o;
    }

    private JsonObject grab(JsonObject g, Req r) {
        JsonObject o = g.deepCopy();
        o.add("author", a.author(Store.i(g, "user_id"), r));
        o.addProperty("status_zh", zh(Store.i(g, "status"), "grab"));
        o.addProperty("can_cancel", Store.i(g, "status") == 1 || Store.i(g, "status") == 2 ? 1 : 0);
        return o;
    }

    private void fillPlace(JsonObject x) {
        for (String k : List.of("destination", "departure")) {
            JsonObject g = a.region(Store.s(x, k + "_code"));
            x.addProperty(k, g == null ? "" : Store.s(g, "name"));
        }
        try { x.addProperty("last_days", LocalDate.parse(Store.s(x, "travel_date")).until(LocalDate.parse(Store.s(x, "end_date"))).getDays() + 1); }
        catch (Exception e) { x.addProperty("last_days", 1); }
    }

    private String number() { return "D" + Store.now().replaceAll("\\D", "") + (100 + st.rnd.nextInt(900)); }

    private void customGuides() {
        srv.post("api/customized-guides", "GuideCustomResultData", r -> {
            need(!r.s("destination_code").isEmpty() && !r.s("travel_date").isEmpty(), "请填写目的地和出行日期");
            JsonObject x = r.fields();
            x.addProperty("user_id", r.me());
            x.addProperty("created_by", r.me());
            x.addProperty("status", 1);
            x.addProperty("demand_number", number());
            x.addProperty("price", r.d("price"));
            x.addProperty("goodat_type_zh", a.names("goodat-type", x.get("goodat_type")));
            x.addProperty("language_zh", a.names("language", x.get("language")));
            x.addProperty("title", "导游需求");
            x.addProperty("type", "personal"); // the traveller's own form (addCustomGuidePersonal)
            x.addProperty("type_zh", "个人");
            fillPlace(x);
            return cg(st.add("customized_guides", x), r);
        });
        srv.get("api/users/customized-guides", "PageInfoModel<GuideCustomResultData>", r -> page(r, newest(st.all("customized_guides", x -> Store.i(x, "user_id") == r.me())), x -> cg(x, r)));
        srv.get("api/customized-guides/grabing", "PageInfoModel<GuideCustomResultData>", r ->
                page(r, newest(st.all("customized_guides", x -> Store.i(x, "status") == 1 && (r.uid == null || Store.i(x, "user_id") != r.uid))), x -> cg(x, r)));
        srv.get("api/users/customized-guides/grabed", "PageInfoModel<GuideCustomResultData>", r -> {
            int me = r.me();
            Set<Integer> ids = st.all("grabs", g -> Store.s(g, "target").equals("guide") && Store.i(g, "user_id") == me).stream().map(g -> Store.i(g, "target_id")).collect(Collectors.toSet());
            return page(r, newest(st.all("customized_guides", x -> ids.contains(Store.id(x)))), x -> cg(x, r));
        });
        srv.get("api/customized-guides/{id}/grabs", "GuideCustomResultData", r -> cg(a.row("customized_guides", r.id(), "需求"), r));
        srv.post("api/customized-guides/{id}/grabs", "GuideCustomResultData", r -> {
            JsonObject x = a.row("customized_guides", r.id(), "需求");
            JsonObject me = a.user(r.me());
            need(role(me, "guide") || role(me, "leader") || role(me, "organization"), "只有导游可以抢单");
            need(Store.i(x, "user_id") != r.uid, "不能抢自己的需求");
            if (Store.i(x, "status") != 1) throw new Req.Biz(1003, "手慢了，该需求已被抢");
            JsonObject g = st.add("grabs", obj("target", "guide", "target_id", Store.id(x), "user_id", r.uid, "created_by", r.uid, "status", 1, "plan_id", 0));
            x.addProperty("status", 2);
            x.addProperty("grab_id", Store.id(g));
            JsonObject product = cg(x, r);
            product.add("grap", product.get("grabs"));
            Trade.order(st, Store.i(x, "user_id"), "customized-guide", "定制导游", Store.id(x), "customized_guides", r.uid, Store.d(x, "price"), product,
                    Store.s(x, "travel_date"), Store.s(x, "end_date"));
            a.notify(Store.i(x, "user_id"), "导游 " + Store.s(me, "nickname") + " 已接单，请支付订单", "customized-guides", Store.id(x));
            return cg(x, r);
        });
        srv.put("api/customized-guides/{id}/cancel", "Any", r -> {
            JsonObject x = a.mine("customized_guides", r, "需求");
            need(Store.i(x, "status") == 1 || Store.i(x, "status") == 2, "当前状态不能取消");
            for (JsonObject o : st.all("orders", o -> Store.s(o, "type").equals("customized-guide") && Store.i(o, "orderable_id") == Store.id(x)))
                need(Store.i(o, "status") == Trade.UNPAID || Store.i(o, "status") == Trade.CLOSED, "订单已支付，请先申请退款");
            x.addProperty("status", 99);
            st.all("orders", o -> Store.s(o, "type").equals("customized-guide") && Store.i(o, "orderable_id") == Store.id(x)).forEach(o -> Trade.set(o, Trade.CLOSED));
            return null;
        });
        StubServer.Handler trip = r -> {
            JsonObject x = a.row("customized_guides", r.id(), "需求");
            JsonObject g = st.find("grabs", y -> Store.s(y, "target").equals("guide") && Store.i(y, "target_id") == r.id() && Store.i(y, "status") != 99);
            need(g != null && Store.i(g, "user_id") == r.me(), "无权操作");
            boolean open = r.path.endsWith("open-travel");
            if (open) need(Store.i(cg(x, r), "can_open_travel") == 1, "订单未支付，暂不能开始行程");
            else need(Store.i(x, "status") == 3, "行程未开始");
            x.addProperty("status", open ? 3 : 4);
            x.add(open ? "open_position" : "end_position", r.json());
            x.addProperty(open ? "opened_at" : "ended_at", Store.now());
            if (!open) {
                g.addProperty("status", 3);
                st.all("orders", o -> Store.s(o, "type").equals("customized-guide") && Store.i(o, "orderable_id") == r.id() && Store.i(o, "status") == Trade.PAID)
                        .forEach(o -> Trade.complete(st, o));
            }
            return null;
        };
        srv.put("api/customized-guides/{id}/open-travel", "Any", trip);
        srv.put("api/customized-guides/{id}/end-travel", "Any", trip);
        // clock-ins: the guide opens a roll call for total_number travellers; travellers sign in elsewhere
        srv.post("api/customized-guides/{id}/clockins", "ClockingData", r -> {
            JsonObject x = a.row("customized_guides", r.id(), "需求");
            need(Store.i(x, "status") == 3, "行程未开始");
            need(r.i("total_number") > 0, "请输入集合人数");
            return st.add("clockins", obj("customized_guide_id", r.id(), "user_id", r.me(), "created_by", r.uid, "total_number", r.i("total_number"), "signed_number", 0, "status", 1));
        });
        srv.get("api/customized-guides/{id}/clockins", "List<ClockingData>", r -> arr(newest(st.all("clockins", c -> Store.i(c, "customized_guide_id") == r.id()))));
        srv.get("api/customized-guides/{guideId}/clockins/{clockId}", "ClockingDetailData", r -> {
            JsonObject c = a.row("clockins", r.i("clockId"), "打卡"), o = c.deepCopy();
            JsonArray recs = arr(st.all("clockin_records", x -> Store.i(x, "clockin_id") == Store.id(c)));
            o.add("records", recs);
            o.addProperty("signed_number", recs.size());
            o.addProperty("remain_number", Math.max(0, Store.i(c, "total_number") - recs.size()));
            o.add("author", a.author(Store.i(c, "user_id"), r));
            return o;
        });
    }

    // ---------------- custom travel requests (several customizers grab, each answers with a plan)
    private JsonObject ct(JsonObject x, Req r) {
        JsonObject o = a.view("customized_travels", x, r);
        List<JsonObject> gs = st.all("grabs", g -> Store.s(g, "target").equals("travel") && Store.i(g, "target_id") == Store.id(x));
        int live = (int) gs.stream().filter(g -> Store.i(g, "status") != 99).count();
        o.addProperty("status_zh", zh(Store.i(x, "status"), "travel"));
        o.addProperty("number_of_grabbed", live);
        o.addProperty("number_of_remaining", Math.max(0, Store.i(x, "number_of_customizers") - live));
        o.add("grabs", arr(gs.stream().filter(g -> Store.i(g, "status") != 99).map(g -> grab(g, r)).collect(Collectors.toList())));
        JsonObject my = gs.stream().filter(g -> r.uid != null && Store.i(g, "user_id") == r.uid).reduce((p, q) -> q).orElse(null);
        if (my != null) o.add("my_grab", grab(my, r));
        o.addProperty("can_grab", (Store.i(x, "status") == 1 || Store.i(x, "status") == 2) && live < Store.i(x, "number_of_customizers") && my == null ? 1 : 0);
        return o;
    }

    private JsonObject grabOf(Req r, String idKey) { return a.row("grabs", r.i(idKey), "抢单"); }

    private void customTravels() {
        srv.post("api/customized-travels", "TravelCustomResultData", r -> {
            need(!r.s("destination_code").isEmpty() && !r.s("travel_date").isEmpty(), "请填写目的地和出行日期");
            JsonObject x = r.fields();
            x.addProperty("user_id", r.me());
            x.addProperty("created_by", r.me());
            x.addProperty("status", 1);
            x.addProperty("demand_number", number());
            x.addProperty("price", r.d("price"));
            x.addProperty("number_of_customizers", Math.max(1, r.i("number_of_customizers")));
            x.addProperty("number_of_travelers", r.i("number_of_travelers"));
            x.addProperty("title", "定制游需求");
            x.addProperty("crowd_zh", a.names("customized-travels", "crowd", x.get("crowd")));
            x.addProperty("service_zh", a.names("customized-travels", "travel-service", x.get("service")));
            x.addProperty("expectation_zh", a.names("customized-travels", "travel-expectation", x.get("expectation")));
            fillPlace(x);
            return ct(st.add("customized_travels", x), r);
        });
        srv.get("api/users/customized-travels", "PageInfoModel<TravelCustomResultData>", r -> page(r, newest(st.all("customized_travels", x -> Store.i(x, "user_id") == r.me())), x -> ct(x, r)));
        srv.get("api/customized-travels/grabing", "PageInfoModel<TravelCustomResultData>", r ->
                page(r, newest(st.all("customized_travels", x -> (Store.i(x, "status") == 1 || Store.i(x, "status") == 2) && (r.uid == null || Store.i(x, "user_id") != r.uid))), x -> ct(x, r)));
        srv.get("api/users/customized-travels/grabed", "PageInfoModel<TravelCustomResultData>", r -> {
            int me = r.me();
            Set<Integer> ids = st.all("grabs", g -> Store.s(g, "target").equals("travel") && Store.i(g, "user_id") == me).stream().map(g -> Store.i(g, "target_id")).collect(Collectors.toSet());
            return page(r, newest(st.all("customized_travels", x -> ids.contains(Store.id(x)))), x -> ct(x, r));
        });
        srv.get("api/customized-travels/{id}", "TravelCustomResultData", r -> ct(a.row("customized_travels", r.id(), "需求"), r));
        srv.post("api/customized-travels/{id}/grabs", "TravelCustomResultData", r -> {
            JsonObject x = a.row("customized_travels", r.id(), "需求"), me = a.user(r.me());
            need(role(me, "customizer") || role(me, "organization"), "只有定制师可以抢单");
            need(Store.i(x, "user_id") != r.uid, "不能抢自己的需求");
            need(st.find("grabs", g -> Store.s(g, "target").equals("travel") && Store.i(g, "target_id") == r.id() && Store.i(g, "user_id") == r.uid
                    && Store.i(g, "status") != 99) == null, "您已抢过该需求");
            if (Store.i(ct(x, r), "can_grab") != 1) throw new Req.Biz(1003, "手慢了，该需求已被抢完");
            st.add("grabs", obj("target", "travel", "target_id", r.id(), "user_id", r.uid, "created_by", r.uid, "status", 1, "plan_id", 0, "contract", new JsonArray()));
            x.addProperty("status", 2);
            a.notify(Store.i(x, "user_id"), "定制师 " + Store.s(me, "nickname") + " 接了你的定制需求", "customized-travels", r.id());
            return ct(x, r);
        });
        srv.put("api/customized-travels/{id}/cancel", "Any", r -> {
            JsonObject x = a.mine("customized_travels", r, "需求");
            need(Store.i(x, "status") == 1 || Store.i(x, "status") == 2, "当前状态不能取消");
            x.addProperty("status", 99);
            return null;
        });
        srv.put("api/customized-travels/{travelId}/grabs/{grabId}/cancel", "Any", r -> {
            JsonObject g = grabOf(r, "grabId"), x = a.row("customized_travels", r.i("travelId"), "需求");
            need(Store.i(g, "user_id") == r.me() || Store.i(x, "user_id") == r.me(), "无权操作");
            need(Store.i(g, "status") == 1 || Store.i(g, "status") == 2, "当前状态不能取消");
            g.addProperty("status", 99);
            g.addProperty("cancelled_at", Store.now());
            if (Store.i(x, "status") == 2 && Store.i(ct(x, r), "number_of_grabbed") == 0) x.addProperty("status", 1);
            return null;
        });
        srv.get("api/customized-travels/{id}/grabs/cancelled", "List<CancelCustomerData>", r ->
                arr(st.all("grabs", g -> Store.s(g, "target").equals("travel") && Store.i(g, "target_id") == r.id() && Store.i(g, "status") == 99).stream().map(g -> grab(g, r)).collect(Collectors.toList())));
        srv.get("api/customized-travels/{travelId}/grabs/{grabId}/status", "List<CustomerFollowStatusData>", r -> {
            JsonObject g = grabOf(r, "grabId"), x = a.row("customized_travels", r.i("travelId"), "需求");
            JsonArray out = new JsonArray();
            step(out, "提交需求", Store.s(x, "created_at"), "需求已提交，等待定制师接单");
            step(out, "定制师接单", Store.s(g, "created_at"), "定制师已接单，将与您联系");
            if (Store.i(g, "plan_id") > 0) step(out, "提交方案", Store.s(g, "planned_at"), "定制师已提交行程方案");
            if (Store.i(g, "status") == 3) step(out, "确认方案", Store.s(g, "confirmed_at"), "您已确认方案，请支付订单");
            if (Store.i(g, "status") == 99) step(out, "已取消", Store.s(g, "cancelled_at"), "该接单已取消");
            return out;
        });
        srv.put("api/grabs/{id}/contract", "Any", r -> {
            JsonObject g = grabOf(r, "id");
            need(Store.i(g, "user_id") == r.me(), "无权操作");
            g.add("contract", r.jsonArr());
            return null;
        });
        srv.post("api/grabs/{id}/plans", "PlanData", r -> {
            JsonObject g = grabOf(r, "id");
            need(Store.i(g, "user_id") == r.me(), "无权操作");
            JsonObject p = newPlan(r);
            attach(g, p);
            return plan(p, r);
        });
        srv.put("api/grabs/{grabId}/plans/{planId}", "Any", r -> {
            JsonObject g = grabOf(r, "grabId"), p = a.row("plans", r.i("planId"), "方案");
            need(Store.i(g, "user_id") == r.me() && Store.i(p, "user_id") == r.me(), "无权操作");
            attach(g, p);
            return null;
        });
        srv.put("api/grabs/{id}/confirm", "Any", r -> {
            JsonObject g = grabOf(r, "id");
            JsonObject x = a.row("customized_travels", Store.i(g, "target_id"), "需求");
            need(Store.i(x, "user_id") == r.me(), "无权操作");
            need(Store.i(g, "plan_id") > 0, "定制师尚未提交方案");
            need(Store.i(x, "status") == 2, "需求已确认方案");
            JsonObject p = st.get("plans", Store.i(g, "plan_id"));
            double amount = Store.d(quotation(p), "total_fee");
            g.addProperty("status", 3);
            g.addProperty("confirmed_at", Store.now());
            x.addProperty("status", 3);
            JsonObject product = ct(x, r);
            product.addProperty("grab_id", Store.id(g));
            product.addProperty("plan_id", Store.id(p));
            product.add("contract", g.get("contract"));
            product.add("grabbed_user", a.author(Store.i(g, "user_id"), r));
            product.add("grap", product.get("grabs"));
            Trade.order(st, r.uid, "customized-travel", "定制游", Store.id(x), "customized_travels", Store.i(g, "user_id"), amount > 0 ? amount : Store.d(x, "price"),
                    product, Store.s(x, "travel_date"), Store.s(x, "end_date"));
            return null;
        });
    }

    private static void step(JsonArray out, String status, String time, String prompt) {
        out.add(obj("status", status, "time", time, "timeline", time.length() >= 10 ? time.substring(0, 10) : time, "prompt", prompt));
    }

    private void attach(JsonObject g, JsonObject p) {
        g.addProperty("plan_id", Store.id(p));
        g.addProperty("status", Math.max(Store.i(g, "status"), 2));
        g.addProperty("planned_at", Store.now());
        p.addProperty("grab_id", Store.id(g));
    }

    // ---------------- plans
    private JsonObject newPlan(Req r) {
        LocalDate b, e;
        try { b = LocalDate.parse(r.s("begin_date")); e = LocalDate.parse(r.s("end_date")); } catch (Exception x) { throw Req.err("请选择行程日期"); }
        need(!e.isBefore(b), "结束日期不能早于开始日期");
        need(!r.s("title").isBlank(), "请输入方案名称");
        JsonObject p = st.add("plans", obj("user_id", r.me(), "title", r.s("title"), "begin_date", b.toString(), "end_date", e.toString(),
                "service_people", r.s("service_people"), "last_days", b.until(e).getDays() + 1, "audited_status", 0, "audited_status_zh", "未提交",
                "is_price_visible", 1, "views", 0, "favorites_count", 0, "votes_count", 0, "images", new JsonArray()));
        for (LocalDate d = b; !d.isAfter(e); d = d.plusDays(1)) newDay(p);
        return p;
    }

    private JsonObject newDay(JsonObject p) {
        List<JsonObject> ds = planDays(Store.id(p));
        LocalDate date = LocalDate.parse(Store.s(p, "begin_date")).plusDays(ds.size());
        JsonObject d = st.add("plan_travels", obj("plan_id", Store.id(p), "order", ds.size() + 1, "travel_date", date.toString(), "description", "",
                "traffic_morning", "", "traffic_afternoon", "", "traffic_evening", "", "departure", "", "departure_code", "", "destination", "", "destination_code", ""));
        p.addProperty("end_date", date.isAfter(LocalDate.parse(Store.s(p, "end_date"))) ? date.toString() : Store.s(p, "end_date"));
        p.addProperty("last_days", ds.size() + 1);
        return d;
    }

    private List<JsonObject> planDays(int pid) {
        List<JsonObject> l = st.all("plan_travels", d -> Store.i(d, "plan_id") == pid);
        l.sort(Comparator.comparingInt(d -> Store.i(d, "order")));
        return l;
    }

    private JsonObject dayView(JsonObject d) {
        JsonObject o = d.deepCopy();
        List<JsonObject> items = st.all("plan_items", i -> Store.i(i, "travel_id") == Store.id(d));
        items.sort(Comparator.comparingInt(i -> Store.i(i, "order")));
        o.add("items", arr(items));
        return o;
    }

    JsonObject plan(JsonObject p, Req r) {
        JsonObject o = a.view("plans", p, r);
        o.add("travels", arr(planDays(Store.id(p)).stream().map(this::dayView).collect(Collectors.toList())));
        o.add("quotation", quotation(p));
        if (Store.s(p, "cover_image").isEmpty())
            st.all("plan_items", i -> Store.i(i, "plan_id") == Store.id(p) && !Store.s(i, "resource_image").isEmpty()).stream().findFirst()
                    .ifPresent(i -> o.addProperty("cover_image", Store.s(i, "resource_image")));
        return o;
    }

    /** The stored quotation with its fees recomputed from the plan's items and the "other" lines. */
    JsonObject quotation(JsonObject p) {
        JsonObject q = p.has("quotation") ? p.getAsJsonObject("quotation") : new JsonObject();
        JsonObject lines = q.has("lines") ? q.getAsJsonObject("lines") : new JsonObject();
        Map<String, JsonArray> groups = new LinkedHashMap<>();
        Map<String, String> groupZh = new HashMap<>();
        double resFee = 0;
        for (JsonObject it : st.all("plan_items", i -> Store.i(i, "plan_id") == Store.id(p))) {
            JsonObject ln = lines.has(String.valueOf(Store.id(it))) ? lines.getAsJsonObject(String.valueOf(Store.id(it))) : new JsonObject();
            double price = ln.has("price") ? Store.d(ln, "price") : Store.d(it, "resource_price");
            int q1 = ln.has("quantity1") ? Math.max(1, Store.i(ln, "quantity1")) : 1;
            double total = price * q1;
            JsonArray child = new JsonArray();
            JsonArray lc = ln.has("child") && ln.get("child").isJsonArray() ? ln.getAsJsonArray("child") : new JsonArray();
            JsonArray rc = it.has("resource_child") ? it.getAsJsonArray("resource_child") : new JsonArray();
            for (int k = 0; k < rc.size(); k++) {
                JsonObject c = rc.get(k).getAsJsonObject().deepCopy(), l = k < lc.size() ? lc.get(k).getAsJsonObject() : new JsonObject();
                double cp = l.has("price") ? Store.d(l, "price") : Store.d(c, "price");
                int c1 = Math.max(1, l.has("quantity1") ? Store.i(l, "quantity1") : Store.i(c, "quantity1")), c2 = Math.max(1, l.has("quantity2") ? Store.i(l, "quantity2") : Store.i(c, "quantity2"));
                c.addProperty("price", String.valueOf(cp));
                c.addProperty("quantity1", String.valueOf(c1));
                c.addProperty("quantity2", String.valueOf(c2));
                c.addProperty("unit1", "间");
                c.addProperty("unit2", "晚");
                c.addProperty("total_fee", Store.money(cp * c1 * c2));
                c.addProperty("profit", Store.money((cp - Store.d(c, "purchase_price")) * c1 * c2));
                c.addProperty("is_deficit", cp < Store.d(c, "purchase_price") ? 1 : 0);
                total += cp * c1 * c2;
                child.add(c);
            }
            if (rc.size() > 0) total -= price * q1;
            resFee += total;
            String type = Store.s(it, "resource_type");
            groupZh.put(type, Store.s(it, "resource_type_zh"));
            groups.computeIfAbsent(type, k -> new JsonArray()).add(obj("id", Store.id(it), "item_id", Store.id(it), "type", type, "title", Store.s(it, "resource_title"),
                    "price", price, "quantity1", q1, "quantity2", 1, "unit1", "份", "unit2", "", "total_fee", Store.money(total), "remark", Store.s(ln, "remark"),
                    "profit", 0, "is_deficit", 0, "check_in_date", Store.s(it, "check_in_date"), "departure_date", Store.s(it, "departure_date"), "child", child));
        }
        JsonArray res = new JsonArray();
        groups.forEach((t, l) -> {
            double sum = 0;
            for (JsonElement e : l) sum += Store.d(e.getAsJsonObject(), "total_fee");
            res.add(obj("resource_type", t, "resource_type_zh", groupZh.get(t), "is_up", false, "resource", l, "total_fee", Store.money(sum)));
        });
        JsonArray other = q.has("other") ? q.getAsJsonArray("other") : new JsonArray();
        double otherFee = 0;
        for (JsonElement e : other) otherFee += Store.d(e.getAsJsonObject(), "fee") * Math.max(1, Store.i(e.getAsJsonObject(), "quantity"));
        return obj("id", Store.id(p), "plan_id", Store.id(p), "resource", res, "other", other, "not_included", Store.s(q, "not_included"),
                "resource_fee", Store.money(resFee), "other_fee", Store.money(otherFee), "total_fee", Store.money(resFee + otherFee), "car_fee", 0, "guide_fee", 0,
                "created_at", Store.s(p, "created_at"));
    }

    private JsonObject myPlan(Req r, String key) {
        JsonObject p = a.row("plans", r.i(key), "方案");
        need(Store.i(p, "user_id") == r.me(), "无权操作");
        return p;
    }

    private JsonObject myDay(Req r) {
        JsonObject d = a.row("plan_travels", r.id(), "行程");
        need(Store.i(st.get("plans", Store.i(d, "plan_id")), "user_id") == r.me(), "无权操作");
        return d;
    }

    private void renumber(JsonObject p) {
        List<JsonObject> ds = planDays(Store.id(p));
        LocalDate b = LocalDate.parse(Store.s(p, "begin_date"));
        for (int i = 0; i < ds.size(); i++) {
            ds.get(i).addProperty("order", i + 1);
            ds.get(i).addProperty("travel_date", b.plusDays(i).toString());
        }
        p.addProperty("last_days", ds.size());
        p.addProperty("end_date", b.plusDays(Math.max(0, ds.size() - 1)).toString());
    }

    private void plans() {
        srv.get("api/plans", "PageInfoModel<PlanData>", r -> page(r, newest(st.all("plans", p -> Store.i(p, "audited_status") == 2
                && text(r.s("q"), "title").test(p) && eq(r, "city_code=destination_code").test(p))), p -> plan(p, r)));
        srv.get("api/users/plans", "PageInfoModel<PlanData>", r -> page(r, newest(st.all("plans", p -> Store.i(p, "user_id") == r.me()
                && text(r.s("q"), "title").test(p) && eq(r, "city_code=destination_code").test(p))), p -> plan(p, r)));
        srv.get("api/users/{id}/plans", "PageInfoModel<PlanData>", r -> page(r, newest(st.all("plans", p -> Store.i(p, "user_id") == r.id()
                && (Store.i(p, "audited_status") == 2 || r.uid != null && r.uid == r.id()) && text(r.s("q"), "title").test(p))), p -> plan(p, r)));
        srv.get("api/favorites/plans", "PageInfoModel<PlanData>", r ->
                page(r, st.relIds("favorite", "plans", r.me()).stream().map(i -> st.get("plans", i)).filter(Objects::nonNull).map(p -> plan(p, r)).collect(Collectors.toList())));
        srv.post("api/plans", "PlanData", r -> plan(newPlan(r), r));
        srv.get("api/plans/{id}", "PlanData", r -> {
            JsonObject p = a.row("plans", r.id(), "方案");
            p.addProperty("views", Store.i(p, "views") + 1);
            return plan(p, r);
        });
        srv.get("api/plans/{id}/edit", "PlanData", r -> plan(myPlan(r, "id"), r));
        srv.put("api/plans/{id}", "Any", r -> {
            need(!r.s("title").isBlank(), "请输入方案名称");
            myPlan(r, "id").addProperty("title", r.s("title"));
            return null;
        });
        srv.del("api/plans/{id}", "Any", r -> {
            JsonObject p = myPlan(r, "id");
            st.tab("plans").remove(p);
            st.tab("plan_travels").removeIf(d -> Store.i(d, "plan_id") == Store.id(p));
            st.tab("plan_items").removeIf(i -> Store.i(i, "plan_id") == Store.id(p));
            return null;
        });
        srv.put("api/plans/{id}/auditable", "Any", r -> {
            JsonObject p = myPlan(r, "id");
            need(Store.i(p, "audited_status") != 1, "方案审核中");
            p.addProperty("audited_status", 1);
            p.addProperty("audited_status_zh", "审核中");
            return null;
        });
        a.toggle("api/plans/{id}/favorites", "favorite", "plans", "favorites_count");
        srv.post("api/plans/{id}/share", "Any", r -> {
            JsonObject p = myPlan(r, "id"), f = r.fields();
            p.addProperty("tip_info", r.s("tip_info"));
            p.add("images", f.has("images") ? asArr(f.get("images")) : new JsonArray());
            p.addProperty("is_price_visible", r.i("is_price_visible"));
            if (!r.l("images").isEmpty()) p.addProperty("cover_image", r.l("images").get(0));
            return null;
        });
        srv.post("api/plans/{id}/reuse", "PlanData", r -> {
            JsonObject src = a.row("plans", r.id(), "方案");
            need(Store.i(src, "audited_status") == 2 || Store.i(src, "user_id") == r.me(), "方案未公开");
            JsonObject p = src.deepCopy();
            for (String k : List.of("grab_id", "audited_at")) p.remove(k);
            p.addProperty("user_id", r.uid);
            p.addProperty("audited_status", 0);
            p.addProperty("audited_status_zh", "未提交");
            p.addProperty("favorites_count", 0);
            p.addProperty("views", 0);
            p.addProperty("title", Store.s(src, "title"));
            st.add("plans", p);
            for (JsonObject d : planDays(Store.id(src))) {
                JsonObject nd = d.deepCopy();
                nd.addProperty("plan_id", Store.id(p));
                st.add("plan_travels", nd);
                for (JsonObject it : st.all("plan_items", i -> Store.i(i, "travel_id") == Store.id(d))) {
                    JsonObject ni = it.deepCopy();
                    ni.addProperty("plan_id", Store.id(p));
                    ni.addProperty("travel_id", Store.id(nd));
                    st.add("plan_items", ni);
                }
            }
            return plan(p, r);
        });
        srv.get("api/plans/{id}/quotation", "PlanQuoteAllData", r -> quotation(a.row("plans", r.id(), "方案")));
        srv.put("api/plans/{id}/quotation", "Any", r -> {
            JsonObject p = myPlan(r, "id"), b = r.json(), lines = new JsonObject();
            for (JsonElement e : b.has("resource") && b.get("resource").isJsonArray() ? b.getAsJsonArray("resource") : new JsonArray())
                lines.add(Store.s(e.getAsJsonObject(), "item_id"), e);
            p.add("quotation", obj("lines", lines, "other", b.has("other") && b.get("other").isJsonArray() ? b.get("other") : new JsonArray(), "not_included", Store.s(b, "not_included")));
            p.addProperty("price", Store.d(quotation(p), "total_fee"));
            return null;
        });
        srv.get("api/plans/{id}/travels", "List<TravelPlanData>", r -> arr(planDays(Store.id(a.row("plans", r.id(), "方案"))).stream().map(this::dayView).collect(Collectors.toList())));
        srv.post("api/plans/{id}/travels", "TravelPlanData", r -> dayView(newDay(myPlan(r, "id"))));
        srv.put("api/plans/{id}/travels/reorder", "List<TravelPlanData>", r -> {
            JsonObject p = myPlan(r, "id");
            int n = 1;
            for (JsonElement e : r.jsonArr()) {
                JsonObject d = st.get("plan_travels", Store.i(e.getAsJsonObject(), "id"));
                if (d != null && Store.i(d, "plan_id") == Store.id(p)) d.addProperty("order", n++);
            }
            renumber(p);
            return arr(planDays(Store.id(p)).stream().map(this::dayView).collect(Collectors.toList()));
        });
        srv.get("api/plan-travels/{id}", "TravelPlanData", r -> dayView(a.row("plan_travels", r.id(), "行程")));
        srv.del("api/plan-travels/{id}", "Any", r -> {
            JsonObject d = myDay(r), p = st.get("plans", Store.i(d, "plan_id"));
            need(planDays(Store.id(p)).size() > 1, "至少保留一天行程");
            st.tab("plan_travels").remove(d);
            st.tab("plan_items").removeIf(i -> Store.i(i, "travel_id") == Store.id(d));
            renumber(p);
            return null;
        });
        srv.put("api/plan-travels/{id}", "Any", r -> {
            JsonObject d = myDay(r), b = r.json();
            for (String k : List.of("departure", "description", "destination")) d.addProperty(k, Store.s(b, k));
            st.tab("plan_items").removeIf(i -> Store.i(i, "travel_id") == Store.id(d));
            int order = 0;
            for (String slot : List.of("morning", "afternoon", "evening")) {
                JsonObject m = b.has(slot) && b.get(slot).isJsonObject() ? b.getAsJsonObject(slot) : new JsonObject();
                d.addProperty("traffic_" + slot, Store.s(m, "traffic"));
                for (JsonElement e : m.has("resource") && m.get("resource").isJsonArray() ? m.getAsJsonArray("resource") : new JsonArray()) {
                    JsonObject res = e.getAsJsonObject(), prod = st.get("materials", Store.i(res, "id"));
                    String type = prod != null ? Store.s(prod, "type") : Store.s(res, "type");
                    st.add("plan_items", obj("plan_id", Store.i(d, "plan_id"), "travel_id", Store.id(d), "order", ++order, "time", slot,
                            "time_zh", Map.of("morning", "上午", "afternoon", "下午", "evening", "晚上").get(slot), "resource_id", Store.i(res, "id"),
                            "resource_title", prod != null ? Store.s(prod, "title") : Store.s(res, "title"),
                            "resource_image", prod != null ? Store.s(prod, "cover_image") : Store.s(res, "cover_image"),
                            "resource_price", prod != null ? Store.d(prod, "price") : Store.d(res, "price"),
                            "resource_description", prod != null ? Store.s(prod, "description") : Store.s(res, "description"),
                            "resource_type", type, "resource_type_zh", prod != null ? Store.s(prod, "type_zh") : "", "remark", Store.s(res, "remark"),
                            "description", Store.s(res, "description"), "resource_child", res.has("items") ? res.get("items") : new JsonArray(),
                            "check_in_date", Store.s(d, "travel_date"), "departure_date", LocalDate.parse(Store.s(d, "travel_date")).plusDays(1).toString()));
                }
            }
            return null;
        });
    }
}
