// Part of the stand-in for the app's API server (stubs/server): endpoints of merchant marketing (part F).
package stubserver;

import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.*;
import java.util.stream.Collectors;

import static stubserver.Store.rec;
import static stubserver.Store.str;
import static stubserver.StubServer.SHOW;

final class MarketingApi {
    private MarketingApi() {}

    static void register(StubServer s) {
        // 账务管理: the shop's payments between two dates (yyyy-MM-dd, inclusive), of one pay type
        // ("" all, "5" Alipay, "6" WeChat, "1,2,3" in the app); num and allFee cover the whole filter.
        s.route("loveShopGoodsMoney/cwTongji.do", r -> {
            JsonObject shop = shop(r);
            String from = r.param("startTime", ""), to = r.param("endTime", "");
            List<String> types = Arrays.asList(r.param("payType", "").split(","));
            List<JsonObject> l = payments(r.store, shop).stream().filter(p -> {
                String day = str(p, "createDate").substring(0, 10);
                return (from.isEmpty() || day.compareTo(from) >= 0) && (to.isEmpty() || day.compareTo(to) <= 0)
                        && (r.param("payType", "").isEmpty() || types.contains(str(p, "payType")));
            }).collect(Collectors.toList());
            r.ok(tally(r, l, l.size(), r.page(l).stream().map(p -> row(r.store, p)).collect(Collectors.toList())));
        });

        // 成交客户: every customer who paid the shop, latest first, with the total paid; allNum counts
        // them, newNum those who paid once, backNum those who came back.
        s.route("loveShopGoodsMoney/khTongji.do", r -> {
            JsonObject shop = shop(r);
            Map<String, List<JsonObject>> by = new LinkedHashMap<>();
            for (JsonObject p : payments(r.store, shop)) by.computeIfAbsent(str(p, "uid"), k -> new ArrayList<>()).add(p);
            List<JsonObject> rows = new ArrayList<>();
            for (List<JsonObject> l : by.values()) {
                JsonObject row = row(r.store, l.get(0));
                row.addProperty("money", money(l.stream().mapToDouble(p -> Store.num(p, "money")).sum()));
                rows.add(row);
            }
            JsonObject out = tally(r, payments(r.store, shop), rows.size(), r.page(rows));
            out.addProperty("newNum", String.valueOf(by.values().stream().filter(l -> l.size() == 1).count()));
            out.addProperty("backNum", String.valueOf(by.values().stream().filter(l -> l.size() > 1).count()));
            r.ok(out);
        });

        // 潜在客户: users who called the shop but never paid it, latest call first.
        s.route("loveShopGoodsMoney/willCustomerList.do", r -> {
            JsonObject shop = shop(r);
            Set<String> paid = payments(r.store, shop).stream().map(p -> str(p, "uid")).collect(Collectors.toSet());
            Map<String, JsonObject> by = new LinkedHashMap<>();
            for (JsonObject t : tels(r.store, shop, null)) if (!paid.contains(str(t, "uid"))) by.putIfAbsent(str(t, "uid"), t);
            List<JsonObject> rows = by.values().stream().map(t -> row(r.store, t)).collect(Collectors.toList());
            r.ok(tally(r, new ArrayList<>(), rows.size(), r.page(rows)));
        });

        // 电话记录: who called the shop ("0") or its recruitment posts ("1"), latest first.
        s.route("memberShopTel/list.do", r -> {
            JsonObject shop = shop(r);
            r.ok(r.page(tels(r.store, shop, r.param("type", "0"))).stream().map(t -> row(r.store, t)).collect(Collectors.toList()));
        });
    }

    /** The shop of the calling user; 60000 when the user has none. */
    static JsonObject shop(StubServer.Req r) {
        JsonObject shop = r.store.find("shops", "uid", str(r.requireUser(), "id"));
        if (shop == null) r.fail(SHOW, "您还没有开通店铺");
        return shop;
    }

    static List<JsonObject> payments(Store st, JsonObject shop) {
        return latest(st.where("shopPayments", "shopId", str(shop, "id")), "createDate");
    }

    static List<JsonObject> tels(Store st, JsonObject shop, String type) {
        return latest(st.filter("shopTels", t -> str(shop, "id").equals(str(t, "shopId"))
                && (type == null || type.equals(Objects.toString(str(t, "type"), "0")))), "createDate");
    }

    static List<JsonObject> latest(List<JsonObject> l, String field) {
        l.sort(Comparator.comparing((JsonObject o) -> Objects.toString(str(o, field), "")).reversed());
        return l;
    }

    /** A record with the nickname, pic and accountId of its user (FinanceMarketingBean.ListBean). */
    static JsonObject row(Store st, JsonObject o) {
        JsonObject row = o.deepCopy(), u = st.byId("users", str(o, "uid"));
        for (String f : new String[]{"nickname", "pic", "accountId"}) row.addProperty(f, u == null ? "" : Objects.toString(str(u, f), ""));
        return row;
    }

    /** FinanceMarketingBean: num and allFee over the given payments, allNum, the page. */
    static JsonObject tally(StubServer.Req r, List<JsonObject> paid, int allNum, List<JsonObject> page) {
        return rec("num", String.valueOf(paid.size()), "allFee", money(paid.stream().mapToDouble(p -> Store.num(p, "money")).sum()),
                "allNum", String.valueOf(allNum), "newNum", "0", "backNum", "0", "list", Store.array(page));
    }

    static String money(double v) {
        return String.format(Locale.ROOT, "%.2f", v);
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date());
    }
}
