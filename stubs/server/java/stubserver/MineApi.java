// Part of the stand-in for the app's API server (stubs/server): endpoints of mine, messages and publishing:
// orders, parcels, payments, reviews, points, areas, delivery addresses, friend-making letters, friends, own posts.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.stream.Collectors;

import static stubserver.Store.num;
import static stubserver.Store.rec;
import static stubserver.Store.str;
import static stubserver.StubServer.SHOW;

final class MineApi {
    private MineApi() {}

    /** Order status as the app reads it. */
    static final int CANCELLED = 0, TO_PAY = 1, TO_SHIP = 2, TO_RECEIVE = 3, TO_REVIEW = 4, DONE = 5, EXPIRED = 6, REFUNDED = 7;

    static void register(StubServer s) {
        orders(s);
        points(s);
        areasAndAddresses(s);
        letters(s);
        friends(s);
        posts(s);
    }

    // ---------------------------------------------------------------- orders (ManageModule)

    static void orders(StubServer s) {
        s.route("loveGoodsOrder/getNum.do", r -> {
            List<JsonObject> mine = myOrders(r);
            r.ok(rec("waitPayNum", count(mine, TO_PAY), "waitSendNum", count(mine, TO_SHIP),
                    "waitTakeNum", count(mine, TO_RECEIVE), "waitEvaNum", count(mine, TO_REVIEW)));
        });

        // status "" (or absent): all orders; else the orders in that status; newest first.
        s.route("loveGoodsOrder/list.do", r -> {
            String status = r.param("status", "");
            List<JsonObject> l = myOrders(r).stream()
                    .filter(o -> status.isEmpty() || status.equals(str(o, "status")))
                    .sorted(Comparator.comparing((JsonObject o) -> str(o, "createTime")).reversed())
                    .map(MineApi::orderRow).collect(Collectors.toList());
            r.ok(Store.array(r.page(l)));
        });

        s.route("loveGoodsOrder/detail.do", r -> {
            JsonObject o = myOrder(r);
            JsonObject d = orderRow(o);
            for (String f : new String[]{"uid", "serverPhone", "name", "mobile", "address", "createTime", "sendTime", "payType"})
                d.addProperty(f, str(o, f) == null ? "" : str(o, f));
            d.addProperty("type", String.valueOf(str(o, "type")));
            d.addProperty("createDate", str(o, "createTime") == null ? "" : str(o, "createTime").substring(0, 10));
            long left = (long) num(o, "useBefore") - System.currentTimeMillis();
            d.addProperty("sySecond", String.valueOf(Math.max(0, left / 1000)));
            r.ok(d);
        });

        // The buyer's changes: "0" cancels an unpaid order, "4" confirms receipt of a shipped one.
        s.route("loveGoodsOrder/updateStatus.do", r -> {
            JsonObject o = myOrder(r);
            String to = r.need("status", "缺少状态");
            int now = (int) num(o, "status");
            if ("0".equals(to) && now == TO_PAY) Store.set(o, "status", CANCELLED);
            else if ("4".equals(to) && now == TO_RECEIVE) Store.set(o, "status", TO_REVIEW);
            else r.fail(SHOW, "订单状态已变更，请刷新");
            r.ok(true);
        });

        s.route("loveGoodsOrder/del.do", r -> {
            JsonObject o = myOrder(r);
            int now = (int) num(o, "status");
            if (now != CANCELLED && now != DONE && now != REFUNDED) r.fail(SHOW, "该订单不能删除");
            r.store.delete("orders", o);
            r.ok(true);
        });

        // Orders waiting for a review, in the shape of PendingEvaluationBean.
        s.route("loveGoodsOrder/evaluateList.do", r -> r.ok(Store.array(myOrders(r).stream()
                .filter(o -> num(o, "status") == TO_REVIEW)
                .map(o -> rec("id", str(o, "id"), "productId", str(o, "goodsId"), "img", str(o, "pic"),
                        "title", str(o, "content"), "realPay", str(o, "orderFee"), "quantity", str(o, "num"),
                        "storePic", str(o, "serverPic"), "storeName", str(o, "serverName")))
                .collect(Collectors.toList()))));

        // An expired order, or a voucher not used yet, goes back to the buyer's balance.
        s.route("refund/doOverdueRefund.do", r -> {
            JsonObject o = myOrder(r);
            int now = (int) num(o, "status");
            if (now != EXPIRED && !(now == TO_RECEIVE && num(o, "type") == 1)) r.fail(SHOW, "该订单不能退款");
            JsonObject u = r.requireUser();
            Store.set(u, "money", money(num(u, "money") + num(o, "orderFee")));
            Store.set(o, "status", REFUNDED);
            r.ok(Store.pick(o, "id", "status"));
        });

        // Parcel tracking, by waybill number and courier; the reply's expressId is the waybill number the screen shows.
        s.route("express/info.do", r -> {
            String no = r.need("waybillNo", "缺少运单号"), courier = r.need("expressId", "缺少快递公司");
            JsonObject e = r.store.filter("express", o -> no.equals(str(o, "waybillNo")) && courier.equals(str(o, "expressId")))
                    .stream().findFirst().orElse(null);
            if (e == null) r.fail(SHOW, "暂无物流信息");
            r.ok(rec("state", str(e, "state"), "expressName", str(e, "expressName"), "expressId", no, "data", e.get("data")));
        });

        // Starts a payment: an unpaid goods order of the user (orderId), or an amount (money) for a merchant purchase.
        // The reply is what the pay SDK needs: an Alipay order string (payType 1) or WeChat parameters (payType 2).
        StubServer.Handler other = s.handler("pay/begin.do");
        s.route("pay/begin.do", r -> {
            String id = r.param("orderId", "");
            if (other != null && (id.isEmpty() ? r.param("money", "").isEmpty() : r.store.byId("orders", id) == null)) {
                other.handle(r); // not a goods order nor an amount: another part's payment (a shop payment)
                return;
            }
            JsonObject u = r.requireUser();
            String payType = r.need("payType", "请选择支付方式");
            if (!"1".equals(payType) && !"2".equals(payType)) r.fail(SHOW, "不支持的支付方式");
            String orderId = r.param("orderId", "");
            double amount;
            if (!orderId.isEmpty()) {
                JsonObject o = myOrder(r);
                if (num(o, "status") != TO_PAY) r.fail(SHOW, "订单已支付或已取消");
                amount = num(o, "orderFee");
            } else {
                amount = dbl(r.need("money", "缺少金额"));
                if (amount <= 0) r.fail(SHOW, "金额有误");
            }
            JsonObject p = r.store.insert("payments", rec("uid", str(u, "id"), "orderId", orderId, "payType", payType,
                    "payDescribe", r.param("payDescribe", ""), "money", money(amount), "status", "0", "time", now()));
            String tradeNo = "P" + str(p, "id");
            if ("1".equals(payType)) {
                // This order string is fixed and unsigned (app_id "stub", with out_trade_no and
                // total_amount as top-level fields). A real Alipay app-pay order string carries a
                // sign, and its trade fields go inside biz_content.
                r.ok("app_id=stub&method=alipay.trade.app.pay&out_trade_no=" + tradeNo + "&total_amount=" + money(amount)
                        + "&subject=order" + orderId);
            } else {
                // These WeChat Pay parameters are fixed ("stub" appid and partnerid, the trade
                // number as prepayid), and sign is only an MD5 of the trade number. WeChat's real
                // app-pay sign is computed over all the parameters with the merchant's key.
                r.ok(rec("appid", "stub", "partnerid", "stub", "prepayid", tradeNo, "package", "Sign=WXPay",
                        "noncestr", UUID.randomUUID().toString().replace("-", ""), "timestamp",
                        String.valueOf(System.currentTimeMillis() / 1000), "sign", UserApi.md5(tradeNo)).toString());
            }
        });

        // A review of a received order: the order becomes done and the goods get the review.
        s.route("loveGoodsEva/add.do", r -> {
            JsonObject o = myOrder(r);
            if (num(o, "status") != TO_REVIEW) r.fail(SHOW, "该订单不能评价");
            String content = r.need("content", "请输入评价内容");
            String goodsId = r.param("goodsId", "");
            if (!goodsId.equals(str(o, "goodsId"))) r.fail(SHOW, "商品与订单不符");
            JsonObject u = r.requireUser();
            r.store.insert("goodsEvas", rec("goodsId", goodsId, "orderId", str(o, "id"), "uid", str(u, "id"),
                    "nickname", str(u, "nickname"), "pic", str(u, "pic"), "content", content,
                    "pics", r.param("pics", ""), "createTime", now()));
            Store.set(o, "status", DONE);
            r.ok(true);
        });
    }

    static List<JsonObject> myOrders(StubServer.Req r) {
        String uid = str(r.requireUser(), "id");
        return r.store.where("orders", "uid", uid);
    }

    /** The user's order named by orderId; 60000 when there is none. */
    static JsonObject myOrder(StubServer.Req r) {
        String uid = str(r.requireUser(), "id");
        JsonObject o = r.store.byId("orders", r.need("orderId", "缺少订单号"));
        if (o == null || !uid.equals(str(o, "uid"))) r.fail(SHOW, "订单不存在");
        return o;
    }

    /** An order as OrderBean reads it. */
    static JsonObject orderRow(JsonObject o) {
        JsonObject b = Store.pick(o, "goodsId", "num", "content", "pic", "spec", "serverName", "serverPic", "wayBillNo", "expressId");
        b.addProperty("orderId", str(o, "id"));
        b.addProperty("status", (int) num(o, "status"));
        b.addProperty("type", (int) num(o, "type"));
        b.addProperty("orderFee", num(o, "orderFee"));
        b.addProperty("price", num(o, "price"));
        b.addProperty("redFee", num(o, "redFee"));
        b.addProperty("time", str(o, "sendTime") == null ? "" : str(o, "sendTime"));
        return b;
    }

    static String count(List<JsonObject> l, int status) {
        return String.valueOf(l.stream().filter(o -> num(o, "status") == status).count());
    }

    // ---------------------------------------------------------------- points (ManageModule, MessageModule)

    static void points(StubServer s) {
        s.route("loveMemberPeachnum/list.do", r -> {
            String uid = str(r.requireUser(), "id");
            List<JsonObject> l = r.store.where("peachRecords", "uid", uid).stream()
                    .sorted(Comparator.comparing((JsonObject o) -> str(o, "createTime")).reversed())
                    .map(o -> Store.pick(o, "describes", "peachNum", "money", "createTime")).collect(Collectors.toList());
            r.ok(Store.array(r.page(l)));
        });

        // Gives points to another member, named by account id, mobile or member number (accountId) or by id (uid).
        s.route("member/sendPeachNum.do", r -> {
            JsonObject u = r.requireUser();
            String who = r.param("accountId", "").isEmpty() ? r.param("uid", "") : r.param("accountId", "");
            JsonObject to = member(r.store, who);
            if (to == null && !r.param("uid", "").isEmpty()) to = r.store.byId("users", r.param("uid"));
            if (to == null) r.fail(SHOW, "受赠人账号有误");
            if (to == u) r.fail(SHOW, "不能转增给自己");
            double n = dbl(r.need("peachNum", "请输入转增积分数量"));
            if (n <= 0) r.fail(SHOW, "积分数要大于0");
            if (n > num(u, "peachNum")) r.fail(SHOW, "积分不足");
            addPoints(r.store, u, -n, "转增给" + str(to, "nickname"));
            addPoints(r.store, to, n, str(u, "nickname") + "转增");
            r.ok(rec("peachNum", str(u, "peachNum")));
        });

        // Points cashed out to WeChat: 1 to 499 at a time, at most the balance.
        s.route("userOpenid/withdrawals.do", r -> {
            JsonObject u = r.requireUser();
            double n = dbl(r.need("money", "请输入提现金额"));
            if (n < 1) r.fail(SHOW, "提现金额不能小于1");
            if (n > 499) r.fail(SHOW, "提现金额不能大于499");
            if (n > num(u, "peachNum")) r.fail(SHOW, "余额不足");
            addPoints(r.store, u, -n, "积分提现");
            r.store.insert("withdrawals", rec("uid", str(u, "id"), "kind", "peach", "money", money(n), "time", now()));
            r.ok(true);
        });
    }

    static JsonObject member(Store st, String who) {
        if (who == null || who.isEmpty()) return null;
        for (String f : new String[]{"accountId", "mobile", "mid"}) {
            JsonObject u = st.find("users", f, who);
            if (u != null) return u;
        }
        return null;
    }

    static void addPoints(Store st, JsonObject u, double n, String describes) {
        Store.set(u, "peachNum", money(num(u, "peachNum") + n));
        st.insert("peachRecords", rec("uid", str(u, "id"), "describes", describes, "peachNum", money(n), "money", money(n),
                "createTime", now()));
    }

    // ---------------------------------------------------------------- areas and delivery addresses (CommonModule)

    static void areasAndAddresses(StubServer s) {
        s.route("area/getProvinceList.do", r -> r.ok(regions(r.store, "province", null)));
        s.route("area/getCityListByPcode.do", r -> r.ok(regions(r.store, "city", r.need("adcode", "缺少adcode"))));
        s.route("area/getCountyListByPcode.do", r -> r.ok(regions(r.store, "district", r.need("adcode", "缺少adcode"))));

        // The open districts: name is the district, adCode its city, rCode the district, province the province's name.
        s.route("area/getOpenAdCodeList.do", r -> r.ok(Store.array(r.store.filter("areas",
                o -> "district".equals(str(o, "level")) && "1".equals(str(o, "ifOpen"))).stream().map(o -> {
            JsonObject b = region(o);
            b.addProperty("adCode", str(o, "pCode"));
            b.addProperty("rCode", str(o, "adCode"));
            b.addProperty("pCode", str(o, "ppCode"));
            b.addProperty("province", str(r.store.find("areas", "adCode", str(o, "ppCode")), "name"));
            return b;
        }).collect(Collectors.toList()))));

        s.route("member/ifLogin.do", r -> r.ok(Store.pick(r.requireUser(), "id", "accountId")));

        // The default address first, then newest first.
        s.route("address/list.do", r -> {
            String uid = str(r.requireUser(), "id");
            r.ok(Store.array(r.store.where("addresses", "uid", uid).stream()
                    .sorted(Comparator.comparing((JsonObject o) -> "1".equals(str(o, "isDefault")) ? 0 : 1)
                            .thenComparing(o -> -Long.parseLong(str(o, "id"))))
                    .map(o -> Store.pick(o, "id", "name", "mobile", "area", "address", "adCode", "isDefault"))
                    .collect(Collectors.toList())));
        });

        // addressId "" adds, else edits; answers the address id. The first address becomes the default.
        s.route("address/add.do", r -> {
            String uid = str(r.requireUser(), "id");
            String name = r.need("name", "请填写收货人"), mobile = r.need("mobile", "请填写手机号码");
            if (!mobile.matches("1\\d{10}")) r.fail(SHOW, "手机号格式不正确");
            String area = r.need("area", "请选择地址"), address = r.need("address", "请填写详细地址");
            String adCode = r.param("adCode", "");
            String id = r.param("addressId", "");
            JsonObject a;
            if (id.isEmpty()) {
                a = r.store.insert("addresses", rec("uid", uid, "isDefault",
                        r.store.where("addresses", "uid", uid).isEmpty() ? "1" : "0", "adCode", adCode));
            } else {
                a = r.store.byId("addresses", id);
                if (a == null || !uid.equals(str(a, "uid"))) r.fail(SHOW, "地址不存在");
                if (!adCode.isEmpty()) Store.set(a, "adCode", adCode);
            }
            Store.set(a, "name", name);
            Store.set(a, "mobile", mobile);
            Store.set(a, "area", area);
            Store.set(a, "address", address);
            r.ok(str(a, "id"));
        });

        s.route("address/del.do", r -> {
            JsonObject a = myAddress(r);
            r.store.delete("addresses", a);
            r.ok(true);
        });

        s.route("address/setDefault.do", r -> {
            JsonObject a = myAddress(r);
            for (JsonObject o : r.store.where("addresses", "uid", str(a, "uid"))) Store.set(o, "isDefault", o == a ? "1" : "0");
            r.ok(true);
        });
    }

    static JsonArray regions(Store st, String level, String parent) {
        return Store.array(st.filter("areas", o -> level.equals(str(o, "level")) && (parent == null || parent.equals(str(o, "pCode"))))
                .stream().map(MineApi::region).collect(Collectors.toList()));
    }

    static JsonObject region(JsonObject o) {
        return Store.pick(o, "adCode", "name", "pCode", "ppCode");
    }

    static JsonObject myAddress(StubServer.Req r) {
        String uid = str(r.requireUser(), "id");
        JsonObject a = r.store.byId("addresses", r.need("addressId", "缺少地址"));
        if (a == null || !uid.equals(str(a, "uid"))) r.fail(SHOW, "地址不存在");
        return a;
    }

    // ---------------------------------------------------------------- friend-making letters (kind "friend" in letters)

    static void letters(StubServer s) {
        s.route("letterModel/list.do", r -> r.ok(Store.array(r.store.all("letterModels").stream()
                .map(o -> Store.pick(o, "name")).collect(Collectors.toList()))));

        // Posts a letter to the areas given (comma list of province, city or district codes).
        s.route("letter/userAdd.do", r -> {
            JsonObject u = r.requireUser();
            String message = r.need("message", "请填写你的交友信息~");
            String adCodes = r.need("adCodes", "请选择发布范围");
            JsonObject l = r.store.insert("letters", rec("uid", str(u, "id"), "kind", "friend", "title", r.param("title", ""), "message", message,
                    "adCodes", adCodes, "lat", r.param("lat", ""), "lng", r.param("lng", ""), "createTime", now()));
            r.ok(str(l, "id"));
        });

        s.route("letter/getMyList.do", r -> {
            String uid = str(r.requireUser(), "id");
            List<JsonObject> l = r.store.filter("letters", o -> uid.equals(str(o, "uid")) && "friend".equals(str(o, "kind"))).stream()
                    .sorted(Comparator.comparing((JsonObject o) -> Long.parseLong(str(o, "id"))).reversed())
                    .map(o -> Store.pick(o, "id", "message", "createTime")).collect(Collectors.toList());
            r.ok(Store.array(r.page(l)));
        });

        s.route("letter/del.do", r -> {
            String uid = str(r.requireUser(), "id");
            JsonObject l = r.store.byId("letters", r.need("letterId", "缺少信件"));
            if (l == null || !uid.equals(str(l, "uid")) || !"friend".equals(str(l, "kind"))) r.fail(SHOW, "信件不存在");
            r.store.delete("letters", l);
            r.ok(true);
        });

        // Bumps into a letter of someone else sent to the user's area (rCode district or adCode city) that the user
        // has not met yet; when none is left the letter comes back empty (no title).
        s.route("letter/getLetter.do", r -> {
            JsonObject u = r.requireUser();
            String uid = str(u, "id"), rCode = r.param("rCode", ""), adCode = r.param("adCode", "");
            JsonObject district = SecondApi.district(r.store, rCode);
            String province = district == null ? "" : str(district, "ppCode");
            List<JsonObject> met = r.store.where("letterMeets", "uid", uid);
            List<JsonObject> pool = r.store.filter("letters", l -> "friend".equals(str(l, "kind")) && !uid.equals(str(l, "uid"))
                    && met.stream().noneMatch(m -> str(l, "id").equals(str(m, "letterId")))
                    && covers(str(l, "adCodes"), rCode, adCode, province));
            if (pool.isEmpty()) {
                r.ok(rec("id", "", "title", "", "message", ""));
                return;
            }
            JsonObject l = pool.get(UserApi.RANDOM.nextInt(pool.size()));
            r.store.insert("letterMeets", rec("uid", uid, "letterId", str(l, "id"), "time", now()));
            JsonObject from = r.store.byId("users", str(l, "uid"));
            double lat = num(l, "lat"), lng = num(l, "lng");
            if (lat == 0 && lng == 0 && district != null) {
                String[] c = str(district, "center").split(",");
                lng = Double.parseDouble(c[0]) + 0.004;
                lat = Double.parseDouble(c[1]) + 0.003;
            }
            double myLat = dbl(r.param("lat", "0")), myLng = dbl(r.param("lng", "0"));
            r.ok(rec("id", str(l, "id"), "accountId", str(from, "accountId"), "nickName", str(from, "nickname"),
                    "pic", str(from, "pic"), "title", str(l, "title"), "message", str(l, "message"),
                    "address", district == null ? "" : str(district, "name"), "lat", lat, "lng", lng,
                    "distance", String.format(Locale.ROOT, "%.1fkm", metres(myLat, myLng, lat, lng) / 1000)));
        });

        // Says hi to the writer of a letter the user met.
        s.route("letter/sendMsg.do", r -> {
            String uid = str(r.requireUser(), "id");
            JsonObject l = r.store.byId("letters", r.need("letterId", "缺少信件"));
            if (l == null || !"friend".equals(str(l, "kind"))) r.fail(SHOW, "信件不存在");
            r.store.insert("letterReplies", rec("uid", uid, "letterId", str(l, "id"), "toUid", str(l, "uid"), "time", now()));
            r.ok(true);
        });
    }

    static boolean covers(String adCodes, String... codes) {
        if (adCodes == null) return false;
        for (String a : adCodes.split(","))
            for (String c : codes) if (!a.trim().isEmpty() && a.trim().equals(c)) return true;
        return false;
    }

    static double metres(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(h));
    }

    // ---------------------------------------------------------------- friends (MessageModule)

    static void friends(StubServer s) {
        // A friend request to the member with that account id (or mobile).
        s.route("memberFriend/addApply.do", r -> {
            JsonObject u = r.requireUser();
            JsonObject to = member(r.store, r.need("accountId", "请输入对方账号"));
            if (to == null) r.fail(SHOW, "该用户不存在");
            if (to == u) r.fail(SHOW, "不能添加自己");
            if (friendsOf(r.store, u, to) != null) r.fail(SHOW, "已是好友");
            r.store.delete("friendApplies", o -> str(u, "id").equals(str(o, "uid")) && str(to, "id").equals(str(o, "toUid")));
            r.store.insert("friendApplies", rec("uid", str(u, "id"), "toUid", str(to, "id"), "status", "0", "time", now()));
            r.ok(rec("accountId", str(to, "accountId")));
        });

        // Accepts the request of the member with that account id: both become friends.
        s.route("memberFriend/agreeApply.do", r -> {
            JsonObject u = r.requireUser();
            JsonObject from = member(r.store, r.need("accountId", "缺少账号"));
            JsonObject apply = from == null ? null : r.store.filter("friendApplies", o -> str(from, "id").equals(str(o, "uid"))
                    && str(u, "id").equals(str(o, "toUid")) && "0".equals(str(o, "status"))).stream().findFirst().orElse(null);
            if (apply == null) r.fail(SHOW, "好友请求不存在");
            Store.set(apply, "status", "1");
            if (friendsOf(r.store, u, from) == null) r.store.insert("friends", rec("uid", str(u, "id"), "friendUid", str(from, "id"), "time", now()));
            r.ok(rec("accountId", str(from, "accountId")));
        });
    }

    static JsonObject friendsOf(Store st, JsonObject a, JsonObject b) {
        String x = str(a, "id"), y = str(b, "id");
        return st.filter("friends", o -> x.equals(str(o, "uid")) && y.equals(str(o, "friendUid"))
                || y.equals(str(o, "uid")) && x.equals(str(o, "friendUid"))).stream().findFirst().orElse(null);
    }

    // ---------------------------------------------------------------- own posts: moments and second-hand items

    static void posts(StubServer s) {
        // A moment (kind "user"): text and/or pictures; type "0" pictures, "1" a video and its cover.
        s.route("loveProduct/addUser.do", r -> r.ok(str(addPost(r, "user", null), "id")));

        // A second-hand item (kind "es"), with the seller's phone.
        s.route("loveProduct/addUserEs.do", r -> {
            String mobile = r.need("mobile", "请输入手机号");
            r.ok(str(addPost(r, "es", mobile), "id"));
        });

        s.route("loveProduct/myUserList.do", r -> r.ok(Store.array(r.page(myPosts(r, "user")))));
        s.route("loveProduct/myUserEsList.do", r -> r.ok(Store.array(r.page(myPosts(r, "es")))));

        s.route("loveProduct/delUserEs.do", r -> deletePost(r, "es"));
        // Also the merchant's goods-street list (FragmentGoodsSteet) deletes its street posts (kind "service") here.
        s.route("loveProduct/delUser.do", r -> deletePost(r, "user", "service"));
        // BusinessModule.deleteProduct, which MyCircle uses for the user's moments: any own post.
        s.route("loveProduct/del.do", r -> deletePost(r));
    }

    static JsonObject addPost(StubServer.Req r, String kind, String mobile) {
        JsonObject u = r.requireUser();
        String content = r.param("content", "").trim(), pics = r.param("pics", "").trim();
        if (content.isEmpty() && pics.isEmpty()) r.fail(SHOW, "请输入内容或选择图片");
        if (content.length() > 300) r.fail(SHOW, "内容不能超过300字");
        String type = r.param("type", "0");
        if ("1".equals(type) && pics.split(",").length < 2) r.fail(SHOW, "视频缺少封面");
        return r.store.insert("posts", rec("uid", str(u, "id"), "accountId", str(u, "accountId"), "shopId", "",
                "kind", kind, "content", content, "pics", pics, "type", type, "mobile", mobile == null ? "" : mobile,
                "seeNum", "0", "evaNum", "0", "lat", r.param("lat", ""), "lng", r.param("lng", ""),
                "adCode", r.param("adCode", ""), "rCode", r.param("rCode", ""), "createTime", now(),
                "createMillis", System.currentTimeMillis()));
    }

    /** The user's posts of that kind, newest first, as send.bean.UserListBean reads them. */
    static List<JsonObject> myPosts(StubServer.Req r, String kind) {
        String uid = str(r.requireUser(), "id");
        double lat = dbl(r.param("lat", "0")), lng = dbl(r.param("lng", "0"));
        List<JsonObject> out = new ArrayList<>();
        r.store.filter("posts", o -> uid.equals(str(o, "uid")) && kind.equals(str(o, "kind"))).stream()
                .sorted(Comparator.comparing((JsonObject o) -> Long.parseLong(str(o, "id"))).reversed())
                .forEach(o -> {
                    JsonObject b = Store.pick(o, "id", "shopId", "accountId", "content", "pics", "type", "seeNum", "evaNum");
                    String t = str(o, "createTime") == null ? now() : str(o, "createTime");
                    b.addProperty("month", Integer.parseInt(t.substring(5, 7)) + "月");
                    b.addProperty("day", t.substring(8, 10));
                    b.addProperty("time", t.substring(11, 16));
                    b.addProperty("distance", num(o, "lat") == 0 ? "" :
                            String.format(Locale.ROOT, "%.1fkm", metres(lat, lng, num(o, "lat"), num(o, "lng")) / 1000));
                    b.addProperty("ifHave", 0);
                    out.add(b);
                });
        return out;
    }

    /** Deletes the caller's own post of one of the kinds (of any kind when none is named). */
    static void deletePost(StubServer.Req r, String... kinds) {
        String uid = str(r.requireUser(), "id");
        JsonObject p = r.store.byId("posts", r.need("productId", "缺少信息"));
        if (p == null || !uid.equals(str(p, "uid")) || kinds.length > 0 && !Arrays.asList(kinds).contains(str(p, "kind"))) r.fail(SHOW, "信息不存在");
        r.store.delete("posts", p);
        r.ok(true);
    }

    // ---------------------------------------------------------------- helpers

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date());
    }

    static String money(double v) {
        return String.format(Locale.ROOT, "%.2f", v);
    }

    /** A number parameter's value; 0 when it is not a number. */
    static double dbl(String v) {
        try {
            return Double.parseDouble(v.trim());
        } catch (Exception e) {
            return 0;
        }
    }
}
