// Part of the stand-in for the app's API server (stubs/server): endpoints of merchant core.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.*;
import java.util.stream.Collectors;

import static stubserver.Store.num;
import static stubserver.Store.rec;
import static stubserver.Store.str;
import static stubserver.StubServer.OTHER;
import static stubserver.StubServer.SHOW;

final class MerchantApi {
    private MerchantApi() {}

    static void register(StubServer s) {
        // ---- the shop: is there one, open one, show and change it ----
        // ifCheckCode "1": the user has a shop; ifShop "1": it is not frozen.
        s.route("shop/ifShop.do", r -> {
            JsonObject u = r.requireUser(), shop = r.store.find("shops", "uid", str(u, "id"));
            r.ok(rec("ifCheckCode", shop == null ? "0" : "1", "ifShop", shop == null || "1".equals(str(shop, "frozen")) ? "0" : "1",
                    "mobile", str(u, "mobile"), "checkCode", shop == null ? "" : Objects.toString(str(shop, "key"), "")));
        });

        s.route("shop/checkKey.do", r -> {
            r.requireUser();
            openKey(r, r.need("key", "请输入开店验证码"));
            r.ok(rec("key", r.param("key")));
        });

        // ifRz "1" opens the shop with an unused opening code; otherwise only the fields sent non-empty change.
        s.route("shop/updateShop.do", r -> {
            JsonObject u = r.requireUser(), shop = r.store.find("shops", "uid", str(u, "id"));
            if ("1".equals(r.param("ifRz"))) {
                if (shop != null) r.fail(SHOW, "您已开通店铺");
                JsonObject key = openKey(r, r.need("key", "请输入开店验证码"));
                shop = rec("uid", str(u, "id"), "accountId", str(u, "accountId"), "shopMid", str(u, "mid"),
                        "shopName", r.need("shopName", "请输入名称"), "shopPic", r.need("shopPic", "请设置头像"),
                        "shopPhone", r.need("shopPhone", "请输入联系电话"), "shopRzMobile", r.need("shopRzMobile", "请至少上传一张形象图片"),
                        "shopDescribe", r.need("shopDescribe", "请输入相关介绍"), "shopAddress", r.need("shopAddress", "请选择店铺地址"),
                        "lng", r.param("lnging", ""), "lat", r.param("lating", ""), "adCode", r.param("adCode", ""),
                        "rCode", r.param("rCode", ""), "shopBalance", "0.00", "shopPayOk", "0", "key", str(key, "key"), "createTime", now());
                r.store.insert("shops", shop);
                Store.set(key, "used", "1");
                Store.set(key, "shopId", str(shop, "id"));
            } else {
                if (shop == null) r.fail(SHOW, "您还没有开通店铺");
                for (String f : new String[]{"shopName", "shopPic", "shopPhone", "shopRzMobile", "shopDescribe", "shopAddress"}) {
                    String v = r.param(f, "").trim();
                    if (!v.isEmpty()) Store.set(shop, f, v);
                }
                if (!r.param("lnging", "").isEmpty()) Store.set(shop, "lng", r.param("lnging"));
                if (!r.param("lating", "").isEmpty()) Store.set(shop, "lat", r.param("lating"));
            }
            r.ok(Store.pick(shop, "id", "shopName", "shopPic", "shopPhone", "shopRzMobile", "shopDescribe", "shopAddress"));
        });

        s.route("shop/toUpdateShop.do", r -> r.ok(Store.pick(shop(r), "shopPic", "shopName", "shopPhone", "shopDescribe",
                "shopAddress", "shopRzMobile")));

        // ---- permissions: the gates answer the same IfSendPower; activation codes open them ----
        // (shop/ifSendPower.do and shop/addSendPower.do, the fans-marketing gate, are MarketingApi's, on grant() below)
        for (String p : new String[]{"shop/ifRedPayPower.do", "shop/ifRecruitPower.do"}) {
            s.route(p, r -> r.ok(MarketingApi.powers(r, shop(r))));
        }
        s.route("shop/addRecruitPower.do", r -> grant(r, shop(r), "recruit", "recruitPower"));
        // New retail: the code, a commission of 2%-20% (sent as a fraction) and the scanned shop QR code.
        s.route("shop/addRedPayPower.do", r -> {
            JsonObject shop = shop(r);
            double yj = dbl(r.need("yjPercent", "请输入佣金比例"));
            if (yj < 0.02 || yj > 0.2) r.fail(SHOW, "佣金比例为2%-20%");
            String qrId = r.need("qrId", "请扫描店铺二维码");
            JsonObject other = r.store.find("shops", "qrId", qrId);
            if (other != null && other != shop) r.fail(SHOW, "该二维码已被其他店铺绑定");
            Store.set(shop, "yjPercent", String.valueOf(yj));
            Store.set(shop, "qrId", qrId);
            grant(r, shop, "redPay", "redPayPower");
        });

        // ---- three codes in one: the application and its review state (shopPayOk 1 under review .. 4 passed) ----
        s.route("memberApplypay/add.do", r -> {
            JsonObject shop = shop(r);
            JsonObject a = rec("shopId", str(shop, "id"), "email", r.need("email", "请输入邮箱"),
                    "emailPassword", r.need("emailPassword", "请输入邮箱密码"), "bankNo", r.need("bankNo", "请输入银行卡号"),
                    "mobile", r.need("mobile", "请输入手机号"), "bankName", r.need("bankName", "请输入开户行"),
                    "pics", r.need("pics", "请上传图片"), "createTime", now());
            r.store.delete("payApplies", o -> str(shop, "id").equals(str(o, "shopId")));
            r.store.insert("payApplies", a);
            Store.set(shop, "shopPayOk", "1");
            r.ok(Store.pick(a, "id"));
        });
        s.route("memberApplypay/getObj.do", r -> {
            JsonObject a = r.store.find("payApplies", "shopId", str(shop(r), "id"));
            if (a == null) r.fail(SHOW, "您还没有提交申请");
            r.ok(Store.pick(a, "email", "emailPassword", "bankNo", "mobile", "bankName", "pics"));
        });

        // ---- withdrawals to the bound WeChat: subsidy (at least 2) and payment money (at least 1) ----
        // The subsidy is the member's money (ExtensionSubsidy shows it), the payment money the shop's bond (MyMoney).
        s.route("userOpenid/payBonusMoney.do", r -> withdraw(r, r.requireUser(), "money", 2, "补贴提现"));
        s.route("userOpenid/payGoodsMoney.do", r -> withdraw(r, shop(r), "shopBond", 1, "货款提现"));

        // ---- the shop wallet ----
        s.route("shop/shopWallet.do", r -> {
            JsonObject shop = shop(r);
            JsonArray options = new JsonArray();
            for (String o : setting(r, "rechargeOptions").split(",")) options.add(o.trim());
            r.ok(rec("balance", money(num(shop, "shopBalance")), "balanceObject", options));
        });
        s.route("refund/getPayRecord.do", r -> {
            String shopId = str(shop(r), "id");
            r.ok(Store.array(newest(r.store.filter("shopRecharges", o -> shopId.equals(str(o, "shopId")))).stream()
                    .map(o -> Store.pick(o, "orderId", "pay_money", "useMoney", "pay_start_time")).collect(Collectors.toList())));
        });
        // Gives back the unused part of a recharge; it leaves the balance.
        s.route("refund/doRefund.do", r -> {
            JsonObject shop = shop(r);
            JsonObject p = r.store.find("shopRecharges", "orderId", r.need("orderId", "缺少订单"));
            if (p == null || !str(shop, "id").equals(str(p, "shopId"))) r.fail(SHOW, "充值记录不存在");
            double left = num(p, "pay_money") - num(p, "useMoney");
            if (left <= 0) r.fail(SHOW, "该笔充值已用完");
            if (left > num(shop, "shopBalance")) r.fail(SHOW, "余额不足");
            Store.set(p, "useMoney", money(num(p, "pay_money")));
            pay(r, shop, -left, "充值退款");
            r.ok(rec("money", money(left)));
        });
        s.route("loveShopMoney/list.do", r -> {
            String shopId = str(shop(r), "id");
            r.ok(Store.array(r.page(newest(r.store.filter("shopMoney", o -> shopId.equals(str(o, "shopId"))))).stream()
                    .map(o -> Store.pick(o, "describes", "money", "createTime")).collect(Collectors.toList())));
        });

        // ---- permission packages and the one-year "秒店" service ----
        s.route("loveMemberLineShop/ifActivityPower.do", r -> r.ok(packages(r, "activity", "ifActivityPower", "activityPower")));
        s.route("shop/ifLetterPower.do", r -> r.ok(packages(r, "letter", "ifLetterPower", "letterPower")));
        s.route("shop/playWay.do", r -> r.ok(Store.array(r.store.all("shopPlayWays").stream()
                .map(o -> Store.pick(o, "path", "title")).collect(Collectors.toList()))));
        s.route("shop/ifServerPower.do", r -> {
            JsonObject shop = shop(r);
            String end = Objects.toString(str(shop, "shopFwEndDate"), "");
            r.ok(rec("ifServerPower", !end.isEmpty() && end.compareTo(now()) > 0 ? 1 : 0,
                    "money", setting(r, "serverPowerMoney"), "time", setting(r, "serverPowerTime"),
                    "money1", setting(r, "serverPowerMoney"), "time1", setting(r, "serverPowerTime"), "money2", "", "time2", ""));
        });

        // ---- the shop's goods for sale (city-wide letters of kind "surprise") ----
        s.route("letter/listByShopId.do", r -> {
            String uid = str(shop(r), "uid");
            r.ok(Store.array(r.page(newest(r.store.filter("letters", o -> uid.equals(str(o, "uid"))
                    && "surprise".equals(str(o, "kind")) && !"2".equals(str(o, "status"))))).stream()
                    .map(o -> goodsRow(r, o)).collect(Collectors.toList())));
        });
        s.route("letter/shopOver.do", r -> {
            Store.set(myLetter(r, r.need("letterId", "缺少商品")), "status", "2");
            r.ok(true);
        });
        s.route("loveProductType/list.do", r -> r.ok(Store.array(r.store.all("productTypes").stream()
                .map(o -> Store.pick(o, "id", "name")).collect(Collectors.toList()))));
        // id "0" publishes; any other id edits that goods of the shop. Prices and specs come comma-joined, row by row.
        s.route("letter/addGoods.do", r -> {
            JsonObject shop = shop(r);
            String id = r.param("id", "0");
            JsonObject g = "0".equals(id) ? rec("uid", str(shop, "uid"), "shopId", str(shop, "id"), "kind", "surprise",
                    "saleNum", "0", "num", "99", "sendType", "1", "status", "0", "address", str(shop, "shopAddress"),
                    "lat", str(shop, "lat"), "lng", str(shop, "lng"), "createTime", now()) : myLetter(r, id);
            Store.set(g, "title", r.need("title", "请输入商品标题"));
            Store.set(g, "message", r.need("content", "内容不能为空"));
            Store.set(g, "pics", r.need("pics", "请上传图片"));
            Store.set(g, "mainPic", r.need("mainPic", "请设置商品主图"));
            // Without price rows an edit keeps the goods' prices; new goods get none.
            String prices = r.param("prices", ""), descs = r.param("descs", "");
            if (prices.split(",").length != descs.split(",").length) r.fail(SHOW, "规格和价格不对应");
            for (String p : prices.isEmpty() ? new String[0] : prices.split(",")) if (dbl(p) <= 0) r.fail(SHOW, "请输入正确的价格");
            if (!prices.isEmpty() || "0".equals(id)) {
                Store.set(g, "prices", prices);
                Store.set(g, "descs", descs);
                Store.set(g, "price", prices.isEmpty() ? "0.00" : money(dbl(prices.split(",")[0])));
            }
            if ("0".equals(id)) r.store.insert("letters", g);
            r.ok(rec("id", str(g, "id")));
        });
        // The fee (and the balance) for grabbing an order and for redeeming a customer's code.
        s.route("shop/robAgo.do", r -> {
            double balance = num(shop(r), "shopBalance");
            r.ok(rec("fee", setting(r, "robFee"), "balance", balance, "fee_dh", setting(r, "useLetterFee"), "balance_dh", balance));
        });
        // A customer's code is the id of the goods they bought (a letterUsers record); redeeming it costs fee_dh.
        s.route("letter/useLetter.do", r -> {
            JsonObject shop = shop(r), use = r.store.byId("letterUsers", r.need("id", "请扫描二维码"));
            JsonObject l = use == null ? null : r.store.byId("letters", str(use, "letterId"));
            if (l == null || !str(shop, "uid").equals(str(l, "uid"))) r.fail(SHOW, "无效的二维码");
            if ("1".equals(str(use, "ifUse"))) r.fail(SHOW, "该二维码已兑换");
            charge(r, shop, dbl(setting(r, "useLetterFee")), "兑换服务费");
            Store.set(use, "ifUse", "1");
            r.ok(true);
        });

        // ---- supply orders: what the shop bought (status 1 unpaid .. 8, see FragmentSupplyOrderAdapter) ----
        s.route("loveGoodsOrder/getNumSupply.do", r -> {
            List<JsonObject> l = r.store.where("supplyOrders", "uid", str(r.requireUser(), "id"));
            r.ok(rec("waitSendNum", String.valueOf(l.stream().filter(o -> "2".equals(str(o, "status"))).count()),
                    "waitTake", String.valueOf(l.stream().filter(o -> "3".equals(str(o, "status"))).count()),
                    "waitPayNum", String.valueOf(l.stream().filter(o -> "1".equals(str(o, "status"))).count())));
        });
        s.route("loveGoodsOrder/supplyList.do", r -> {
            String uid = str(r.requireUser(), "id"), status = r.param("status", "");
            r.ok(Store.array(r.page(newest(r.store.filter("supplyOrders", o -> uid.equals(str(o, "uid"))
                    && (status.isEmpty() || status.equals(str(o, "status")))))).stream().map(o -> {
                JsonObject b = Store.pick(o, "orderId", "content", "pic", "num", "spec", "serverPic", "serverName",
                        "wayBillNo", "expressId", "time");
                for (String f : new String[]{"price", "orderFee", "redFee"}) b.addProperty(f, num(o, f));
                b.addProperty("status", (int) num(o, "status"));
                b.addProperty("type", (int) num(o, "type"));
                return b;
            }).collect(Collectors.toList())));
        });
        // Cancel an unpaid one (5), ask a refund of a paid one not yet sent (7), confirm receipt (4).
        s.route("loveGoodsOrder/updateSupplyStatus.do", r -> {
            JsonObject o = supplyOrder(r);
            String to = r.need("status", "缺少状态"), now = str(o, "status");
            if (!("5".equals(to) && "1".equals(now) || "7".equals(to) && "2".equals(now) || "4".equals(to) && "3".equals(now)))
                r.fail(SHOW, "订单状态已变更，请刷新");
            Store.set(o, "status", to);
            r.ok(true);
        });
        // A finished or cancelled supply order, or a closed customer order, leaves the shop's lists.
        s.route("shop/delOrder.do", r -> {
            String id = r.need("orderId", "缺少订单");
            JsonObject o = r.store.find("supplyOrders", "orderId", id);
            if (o != null && str(r.requireUser(), "id").equals(str(o, "uid"))) {
                if (!"4".equals(str(o, "status")) && !"5".equals(str(o, "status"))) r.fail(SHOW, "该订单不能删除");
                r.store.delete("supplyOrders", o);
            } else {
                JsonObject mine = grabbed(r, id);
                if (mine == null) r.fail(SHOW, "订单不存在");
                Store.set(mine, "deleted", "1");
            }
            r.ok(true);
        });

        // ---- customers' service demands ("demands"): grab them, then they are the shop's orders ----
        // typeId 1 open (not grabbed by this shop), 2 grabbed and open, 3 grabbed and closed, -1 open and grabbed.
        s.route("shop/getRobOrderList.do", r -> {
            JsonObject shop = shop(r);
            String type = r.param("typeId", "-1"), shopId = str(shop, "id");
            r.ok(Store.array(r.page(newest(r.store.filter("demands", d -> {
                boolean mine = entry(d, shopId) != null, open = "0".equals(str(d, "status"));
                return "1".equals(type) ? open && !mine : "2".equals(type) ? open && mine : "3".equals(type) ? mine && !open : open || mine;
            }))).stream().map(d -> {
                JsonObject u = r.store.byId("users", str(d, "uid"));
                JsonObject b = Store.pick(d, "content", "serverOverDate", "mobile");
                b.addProperty("orderId", str(d, "id"));
                b.addProperty("nickName", str(u, "nickname"));
                b.addProperty("userPic", str(u, "pic"));
                b.addProperty("distance", distance(d, shop));
                return b;
            }).collect(Collectors.toList())));
        });
        s.route("shop/robOrder.do", r -> {
            JsonObject shop = shop(r), d = r.store.byId("demands", r.need("orderId", "缺少订单"));
            if (d == null || !"0".equals(str(d, "status"))) r.fail(SHOW, "该订单已失效");
            if (entry(d, str(shop, "id")) != null) r.fail(SHOW, "您已抢过该订单");
            charge(r, shop, dbl(setting(r, "robFee")), "抢单信息费");
            if (!d.has("shopList") || !d.get("shopList").isJsonArray()) d.add("shopList", new JsonArray());
            d.getAsJsonArray("shopList").add(rec("shopId", str(shop, "id"), "hzState", "0", "time", now()));
            r.ok(true);
        });
        s.route("shop/myOrderlist.do", r -> {
            String shopId = str(shop(r), "id");
            r.ok(Store.array(r.page(newest(r.store.filter("demands", d -> {
                JsonObject e = entry(d, shopId);
                return e != null && !"1".equals(str(e, "deleted"));
            }))).stream().map(d -> {
                JsonObject u = r.store.byId("users", str(d, "uid")), e = entry(d, shopId);
                JsonObject b = Store.pick(d, "content", "serverOverDate", "mobile", "status");
                b.addProperty("orderId", str(d, "id"));
                b.addProperty("nickname", str(u, "nickname"));
                b.addProperty("userPic", str(u, "pic"));
                b.addProperty("accountId", str(u, "accountId"));
                b.addProperty("shopId", Objects.toString(str(d, "shopId"), ""));
                b.addProperty("hzState", str(e, "hzState"));
                b.addProperty("ifShow", "0".equals(str(d, "status")) ? "1" : "0");
                b.add("shopList", d.get("shopList").deepCopy());
                return b;
            }).collect(Collectors.toList())));
        });
        // The shop reports the customer of an order it grabbed (once).
        s.route("shop/shopAcceptHeZuo.do", r -> {
            String id = r.need("orderId", "缺少订单");
            JsonObject e = grabbed(r, id);
            if (e == null) r.fail(SHOW, "订单不存在");
            if ("1".equals(str(e, "hzState"))) r.fail(SHOW, "您已举报过该订单");
            Store.set(e, "hzState", "1");
            r.store.insert("reports", rec("orderId", id, "shopId", str(e, "shopId"), "createTime", now()));
            r.ok(true);
        });

        // ---- service-street posts: who ordered them, and paying to see their phone number ----
        s.route("loveProduct/getUserList.do", r -> {
            JsonObject shop = shop(r), post = myPost(r, shop, r.need("productId", "缺少帖子"));
            double fee = dbl(setting(r, "kfFee")), balance = num(shop, "shopBalance");
            List<JsonObject> users = r.page(r.store.where("postUsers", "productId", str(post, "id"))).stream().map(o -> {
                JsonObject u = r.store.byId("users", str(o, "uid"));
                boolean paid = "1".equals(str(o, "ifKf"));
                return rec("id", str(o, "id"), "accountId", str(u, "accountId"), "nickName", str(u, "nickname"),
                        "pic", str(u, "pic"), "ifUse", "0", "ifKf", paid ? 1 : 0, "mobile", paid ? str(u, "mobile") : "");
            }).collect(Collectors.toList());
            r.ok(rec("id", str(post, "id"), "content", str(post, "content"), "fee", money(fee), "money", money(balance),
                    "ifGk", balance >= fee ? 1 : 0, "userList", Store.array(users)));
        });
        s.route("loveProduct/kqShopFee.do", r -> {
            JsonObject shop = shop(r), post = myPost(r, shop, r.need("productId", "缺少帖子"));
            JsonObject o = r.store.byId("postUsers", r.need("id", "缺少客户"));
            if (o == null || !str(post, "id").equals(str(o, "productId"))) r.fail(SHOW, "客户不存在");
            if (!"1".equals(str(o, "ifKf"))) {
                charge(r, shop, dbl(setting(r, "kfFee")), "查看客户信息费");
                Store.set(o, "ifKf", "1");
            }
            r.ok(rec("mobile", str(r.store.byId("users", str(o, "uid")), "mobile")));
        });
    }

    /** The user's shop; 60000 when the user has none. */
    static JsonObject shop(StubServer.Req r) {
        JsonObject shop = r.store.find("shops", "uid", str(r.requireUser(), "id"));
        if (shop == null) r.fail(SHOW, "您还没有开通店铺");
        return shop;
    }

    static JsonObject openKey(StubServer.Req r, String key) {
        JsonObject k = r.store.find("shopKeys", "key", key);
        if (k == null) r.fail(SHOW, "开店验证码不正确");
        if ("1".equals(str(k, "used"))) r.fail(SHOW, "开店验证码已被使用");
        return k;
    }

    /** Uses up an activation code of that kind and opens the shop's permission; a fans or recruit code adds its months to the end date. */
    static void grant(StubServer.Req r, JsonObject shop, String kind, String power) {
        String code = r.need("codeding", "请输入激活码");
        JsonObject c = r.store.filter("activationCodes", o -> code.equals(str(o, "code")) && kind.equals(str(o, "type")))
                .stream().findFirst().orElse(null);
        if (c == null) r.fail(SHOW, "激活码不正确");
        if ("1".equals(str(c, "used"))) r.fail(SHOW, "激活码已被使用");
        Store.set(c, "used", "1");
        Store.set(c, "shopId", str(shop, "id"));
        Store.set(shop, power, 1);
        String end = "send".equals(kind) ? "shopEndDate" : "recruit".equals(kind) ? "shopZpEndDate" : null;
        if (end != null) Store.set(shop, end, MarketingApi.until(str(shop, end), (int) num(c, "months")));
        r.ok(true);
    }

    static JsonObject packages(StubServer.Req r, String kind, String flag, String power) {
        JsonObject shop = shop(r);
        List<JsonObject> options = r.store.where("powerPackages", "kind", kind).stream()
                .map(o -> Store.pick(o, "money", "letterNum", "peachNum")).collect(Collectors.toList());
        return rec(flag, (int) num(shop, power), "balance", money(num(shop, "shopBalance")), "optionList", Store.array(options));
    }

    static void withdraw(StubServer.Req r, JsonObject from, String field, double min, String what) {
        JsonObject u = r.requireUser();
        String openId = str(u, "wxopenId");
        if (openId == null || openId.isEmpty()) r.fail(SHOW, "请先绑定微信");
        double m = dbl(r.need("money", "请输入提现金额"));
        if (m < min) r.fail(SHOW, "提现金额不能小于" + (int) min + "元");
        if (m > num(from, field)) r.fail(SHOW, "余额不足");
        Store.set(from, field, money(num(from, field) - m));
        r.store.insert("withdrawals", rec("uid", str(u, "id"), "kind", what, "money", money(m), "openId", openId,
                "createTime", now()));
        r.ok(true);
    }

    /** Takes a fee from the shop balance; 90000 (recharge) when it does not cover it. */
    static void charge(StubServer.Req r, JsonObject shop, double fee, String what) {
        if (fee <= 0) return;
        if (num(shop, "shopBalance") < fee) r.fail(OTHER, "余额不足，请先充值");
        pay(r, shop, -fee, what);
    }

    static void pay(StubServer.Req r, JsonObject shop, double amount, String what) {
        Store.set(shop, "shopBalance", money(num(shop, "shopBalance") + amount));
        r.store.insert("shopMoney", rec("shopId", str(shop, "id"), "describes", what,
                "money", (amount > 0 ? "+" : "") + money(amount), "createTime", now()));
    }

    static JsonObject myLetter(StubServer.Req r, String id) {
        JsonObject l = r.store.byId("letters", id);
        if (l == null || !str(shop(r), "uid").equals(str(l, "uid"))) r.fail(SHOW, "商品不存在");
        return l;
    }

    static JsonObject myPost(StubServer.Req r, JsonObject shop, String id) {
        JsonObject p = r.store.byId("posts", id);
        if (p == null || !str(shop, "id").equals(str(p, "shopId"))) r.fail(SHOW, "帖子不存在");
        return p;
    }

    /** A goods letter in the shape of HideGiftListBean, with its buyers. */
    static JsonObject goodsRow(StubServer.Req r, JsonObject o) {
        JsonObject b = Store.pick(o, "id", "title", "mainPic", "message", "createTime", "price", "status");
        b.addProperty("num", (int) num(o, "num"));
        b.addProperty("saleNum", (int) num(o, "saleNum"));
        b.addProperty("ifYx", "2".equals(str(o, "status")) ? 0 : 1);
        List<JsonObject> users = r.store.where("letterUsers", "letterId", str(o, "id"));
        b.addProperty("orderNum", String.valueOf(users.size()));
        b.addProperty("allReadNum", String.valueOf(users.stream().mapToDouble(u -> num(u, "readNum")).sum()).replace(".0", ""));
        b.addProperty("effectiveReadNum", String.valueOf(users.size()));
        JsonArray pics = new JsonArray();
        for (String p : Objects.toString(str(o, "pics"), "").split(",")) if (!p.isEmpty()) pics.add(rec("pic", p));
        b.add("picList", pics);
        b.add("userList", Store.array(users.stream().map(u -> {
            JsonObject m = r.store.byId("users", str(u, "uid"));
            return rec("accountId", str(m, "accountId"), "nickName", str(m, "nickname"), "pic", str(m, "pic"),
                    "readNum", Objects.toString(str(u, "readNum"), "0"), "ifUse", Objects.toString(str(u, "ifUse"), "0"));
        }).collect(Collectors.toList())));
        return b;
    }

    static JsonObject supplyOrder(StubServer.Req r) {
        JsonObject o = r.store.find("supplyOrders", "orderId", r.need("orderId", "缺少订单"));
        if (o == null || !str(r.requireUser(), "id").equals(str(o, "uid"))) r.fail(SHOW, "订单不存在");
        return o;
    }

    /** This shop's entry in the demand's shopList, or null. */
    static JsonObject entry(JsonObject demand, String shopId) {
        JsonElement l = demand.get("shopList");
        if (l == null || !l.isJsonArray()) return null;
        for (JsonElement e : l.getAsJsonArray())
            if (e.isJsonObject() && shopId.equals(str(e.getAsJsonObject(), "shopId"))) return e.getAsJsonObject();
        return null;
    }

    static JsonObject grabbed(StubServer.Req r, String demandId) {
        JsonObject d = r.store.byId("demands", demandId);
        return d == null ? null : entry(d, str(shop(r), "id"));
    }

    static String distance(JsonObject a, JsonObject b) {
        double lat1 = dbl(str(a, "lat")), lng1 = dbl(str(a, "lng")), lat2 = dbl(str(b, "lat")), lng2 = dbl(str(b, "lng"));
        if (lat1 == 0 || lat2 == 0) return "";
        double x = Math.toRadians(lng2 - lng1) * Math.cos(Math.toRadians((lat1 + lat2) / 2)), y = Math.toRadians(lat2 - lat1);
        double m = Math.sqrt(x * x + y * y) * 6371000;
        return m < 1000 ? Math.round(m) + "m" : String.format("%.1fkm", m / 1000);
    }

    static String setting(StubServer.Req r, String id) {
        return Objects.toString(str(r.store.byId("settings", id), "value"), "");
    }

    static List<JsonObject> newest(List<JsonObject> l) {
        l.sort(Comparator.comparing((JsonObject o) -> Objects.toString(str(o, "createTime"), "")).reversed());
        return l;
    }

    static double dbl(String s) {
        try { return Double.parseDouble(s.trim()); } catch (Exception e) { return 0; }
    }

    static String money(double v) { return String.format(Locale.ROOT, "%.2f", v); }

    static String now() { return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()); }
}
