// Part of the stand-in for the app's API server (stubs/server): endpoints of red packets and leaderboards.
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
import static stubserver.StubServer.SHOW;

final class RedPacketApi {
    private RedPacketApi() {}

    static void register(StubServer s) {
        // ---- shops ----
        // getShopList: shops of the located area; title filters the name, ifDfh "1" keeps shops that take red
        // packets, shopTypeId "0" means every type. Nearest first.
        s.route("store/getShopList.do", r -> {
            String title = r.param("title", ""), ifDfh = r.param("ifDfh", "0"), type = r.param("shopTypeId", "0");
            List<JsonObject> l = r.store.filter("shops", o -> String.valueOf(str(o, "shopName")).contains(title)
                    && (!"1".equals(ifDfh) || "1".equals(str(o, "ifDfh")))
                    && ("0".equals(type) || type.equals(str(o, "shopTypeId"))));
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject o : l) out.add(shopRow(r, o));
            out.sort(Comparator.comparingDouble(o -> num(o, "distanceNum")));
            r.ok(r.page(out));
        });

        // By shopId a shop; else by accountId (an account, phone or member number) that user, with their shop
        // when they have one, or a shop of that account; asked by account only, 30000 when there is neither.
        s.route("store/getShopDetail.do", r -> {
            JsonObject u = r.requireUser();
            JsonObject shop = r.store.byId("shops", r.param("shopId")), member = null;
            if (shop == null) {
                member = MineApi.member(r.store, r.param("accountId"));
                shop = r.store.find("shops", member == null ? "accountId" : "uid", member == null ? r.param("accountId") : str(member, "id"));
            }
            if (shop == null && member == null) {
                if (r.param("shopId", "").isEmpty()) r.fail(30000, "用户不存在");
                r.fail(SHOW, "店铺不存在");
            }
            JsonObject sh = shop == null ? rec("accountId", str(member, "accountId")) : shopRow(r, shop);
            JsonObject owner = member != null ? member : r.store.byId("users", str(shop, "uid"));
            sh.addProperty("nickname", owner == null ? str(shop, "shopName") : str(owner, "nickname"));
            sh.addProperty("pic", owner == null ? "" : str(owner, "pic"));
            sh.addProperty("ifGz", shop != null && followed(r.store, u, shop) ? "1" : "0");
            r.ok(rec("shop", sh, "distance", str(sh, "distance")));
        });

        // getShopByQrcode: the shop whose pay code (qrId) was scanned.
        s.route("store/getShopByQrcode.do", r -> {
            r.requireUser();
            JsonObject shop = r.store.find("shops", "qrId", r.need("qrId", "二维码无效"));
            if (shop == null) r.fail(SHOW, "该二维码未绑定店铺");
            JsonObject owner = r.store.byId("users", str(shop, "uid"));
            r.ok(rec("id", str(shop, "id"), "accountId", str(shop, "accountId"), "shopName", str(shop, "shopName"),
                    "shopPic", str(shop, "shopPic"), "nickname", owner == null ? str(shop, "shopName") : str(owner, "nickname"),
                    "pic", owner == null ? "" : str(owner, "pic")));
        });

        s.route("loveUserCollectionShop/add.do", r -> {
            JsonObject u = r.requireUser(), shop = shop(r);
            if (!followed(r.store, u, shop)) r.store.insert("collections", rec("uid", str(u, "id"), "shopId", str(shop, "id")));
            r.ok(true);
        });

        s.route("loveUserCollectionShop/del.do", r -> {
            JsonObject u = r.requireUser(), shop = shop(r);
            r.store.delete("collections", o -> str(u, "id").equals(str(o, "uid")) && str(shop, "id").equals(str(o, "shopId")));
            r.ok(true);
        });

        // addShopTel: a call (type "0") or a visit recorded for the shop's customer list.
        s.route("memberShopTel/add.do", r -> {
            JsonObject u = r.requireUser(), shop = shop(r);
            r.store.insert("shopTels", rec("uid", str(u, "id"), "shopId", str(shop, "id"), "type", r.param("type", "0"),
                    "time", System.currentTimeMillis()));
            r.ok(true);
        });

        // the shop's actions (posts) and goods, as the shop page lists them

        s.route("loveGoods/listByShopId.do", r -> {
            r.requireUser();
            String shopId = r.need("shopId", "缺少店铺"), key = r.param("keyWords", "");
            r.ok(r.page(r.store.filter("goods", o -> shopId.equals(str(o, "shopId")) && String.valueOf(str(o, "title")).contains(key))));
        });

        // ---- the user's red packets ----
        // memberRed/list.do: every red packet of the user, newest first; keyWords filters the shop name.
        s.route("memberRed/list.do", r -> {
            String uid = str(r.requireUser(), "id"), key = r.param("keyWords", "");
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject p : r.store.where("redPackets", "uid", uid)) {
                JsonObject row = redRow(r, p);
                if (String.valueOf(str(row, "shopName")).contains(key)) out.add(row);
            }
            Collections.reverse(out);
            r.ok(r.page(out));
        });

        s.route("memberRed/del.do", r -> {
            String uid = str(r.requireUser(), "id");
            JsonObject p = r.store.byId("redPackets", r.need("redId", "缺少红包"));
            if (p == null || !uid.equals(str(p, "uid"))) r.fail(SHOW, "红包不存在");
            r.store.delete("redPackets", p);
            r.ok(true);
        });

        // loveMemberMoney/myList.do: the red packets still usable (isYx "1": unused and not expired).
        s.route("loveMemberMoney/myList.do", r -> {
            String uid = str(r.requireUser(), "id"), key = r.param("title", "");
            boolean valid = "1".equals(r.param("isYx", "0"));
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject p : r.store.where("redPackets", "uid", uid)) {
                if (valid && !usable(p)) continue;
                JsonObject row = redRow(r, p);
                if (String.valueOf(str(row, "shopName")).contains(key)) out.add(row);
            }
            r.ok(r.page(out));
        });

        // payShopGoodsMoney: pay a shop in person. The server takes allMoney, deducts the chosen red packets
        // (the user's, unused, not expired, of that shop, with their minimum spend met) and keeps an order (in the
        // orders collection, so that pay/begin.do pays it) for the rest. Nothing left to pay: the order is done at
        // once, the packets are used, and the answer is "success"; otherwise the answer is the order id.
        s.route("loveShopGoodsMoney/payShopGoodsMoney.do", r -> {
            JsonObject u = r.requireUser(), shop = shop(r);
            double all = money(r.need("allMoney", "请输入支付金额"));
            if (all <= 0) r.fail(SHOW, "支付最低金额不能小于0.01");
            List<JsonObject> used = new ArrayList<>();
            double red = 0;
            for (String id : r.param("redIds", "").split(",")) {
                if (id.trim().isEmpty() || "0".equals(id.trim())) continue;
                JsonObject p = r.store.byId("redPackets", id.trim());
                if (p == null || !str(u, "id").equals(str(p, "uid")) || !usable(p)) r.fail(SHOW, "红包不可用");
                if (!str(shop, "id").equals(str(p, "shopId"))) r.fail(SHOW, "该红包不能在本店使用");
                if (num(p, "minFee") > all) r.fail(SHOW, "满" + str(p, "minFee") + "元才能使用该红包");
                used.add(p);
                red += num(p, "money");
            }
            double due = Math.max(0, Math.round((all - red) * 100) / 100.0);
            JsonObject order = r.store.insert("orders", rec("uid", str(u, "id"), "kind", "shopPay", "shopId", str(shop, "id"),
                    "content", "到店付款", "num", "1", "serverName", str(shop, "shopName"), "serverPic", str(shop, "shopPic"),
                    "price", fmt(all), "redFee", fmt(Math.min(red, all)), "orderFee", fmt(due),
                    "redIds", used.stream().map(p -> str(p, "id")).collect(Collectors.joining(",")),
                    "status", MineApi.TO_PAY, "createTime", MineApi.now()));
            if (due == 0) {
                Store.set(order, "status", MineApi.DONE);
                for (JsonObject p : used) Store.set(p, "status", "1");
                r.ok("success");
            } else {
                r.ok(str(order, "id"));
            }
        });

        // ---- leaderboard activities ----
        s.route("activity/listNew.do", r -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject a : r.store.all("activities"))
                out.add(Store.pick(a, "id", "mid", "pic", "status", "endTime", "uname", "ifInputCode"));
            r.ok(out);
        });

        // updateLevelNum: the user opens an activity's board and takes a place on it (level 0) if new there.
        s.route("activity/updateLevelNum.do", r -> {
            JsonObject u = r.requireUser(), a = activity(r);
            level(r.store, a, u);
            r.ok(true);
        });

        // getActivityById: the activity, its reward levels and the seconds left; ifInputCode "1" while this user
        // still has to give an invite code to take part.
        s.route("activity/getActivityById.do", r -> {
            JsonObject u = r.requireUser(), a = activity(r);
            JsonObject out = Store.pick(a, "id", "mid", "period", "pic", "uname");
            out.addProperty("ifInputCode", needsCode(r.store, a, u) ? "1" : "0");
            out.addProperty("syTime", String.valueOf(secondsLeft(a)));
            out.add("laLevel", a.has("laLevel") ? a.get("laLevel") : new JsonArray());
            r.ok(out);
        });

        // regalListNew: the ranking (highest level first) a page at a time, with the user's own place.
        s.route("activity/regalListNew.do", r -> {
            JsonObject u = r.requireUser(), a = activity(r);
            List<JsonObject> ranks = ranking(r.store, str(a, "id"));
            JsonObject out = new JsonObject();
            for (JsonObject row : ranks) {
                if (str(u, "id").equals(str(row, "uid"))) {
                    out = Store.pick(row, "accountId", "nickname", "pic", "levelNum", "rank");
                }
            }
            out.add("list", Store.array(r.page(ranks).stream()
                    .map(o -> Store.pick(o, "accountId", "nickname", "pic", "rank", "levelNum")).collect(Collectors.toList())));
            r.ok(out);
        });

        // getAgoListNew: the ended periods of the activity series mid, latest first.
        s.route("activity/getAgoListNew.do", r -> {
            r.requireUser();
            String mid = r.need("mid", "缺少活动");
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject a : r.store.filter("activities", o -> mid.equals(str(o, "mid")) && "1".equals(str(o, "status")))) {
                JsonObject row = Store.pick(a, "id", "period");
                row.add("laLevel", a.has("laLevel") ? a.get("laLevel") : new JsonArray());
                out.add(row);
            }
            out.sort((x, y) -> Double.compare(num(y, "period"), num(x, "period")));
            r.ok(out);
        });

        // activityWinuser/listNew: the winners of an ended period: the top places, as many as its rewards.
        s.route("activityWinuser/listNew.do", r -> {
            r.requireUser();
            JsonObject a = activity(r);
            int places = 0;
            for (JsonElement l : a.has("laLevel") ? a.getAsJsonArray("laLevel") : new JsonArray())
                places += (int) num(l.getAsJsonObject(), "lvNum");
            List<JsonObject> won = new ArrayList<>();
            for (JsonObject row : ranking(r.store, str(a, "id")))
                if (num(row, "rank") <= places && num(row, "levelNum") > 0) {
                    JsonObject w = Store.pick(row, "accountId", "nickname", "pic", "rank", "uid");
                    w.addProperty("rankNum", str(row, "levelNum"));
                    won.add(w);
                }
            r.ok(r.page(won));
        });

        // getProductOption: the next question of the activity this user has not answered yet, with its shop.
        s.route("activity/getProductOption.do", r -> {
            JsonObject u = r.requireUser(), a = activity(r);
            JsonObject q = r.store.filter("activityQuestions", o -> str(a, "id").equals(str(o, "activityId"))
                    && answer(r.store, u, o) == null).stream().findFirst().orElse(null);
            if (q == null) r.fail(SHOW, "本期题目已答完");
            JsonObject shop = r.store.byId("shops", str(q, "shopId"));
            JsonObject out = Store.pick(q, "id", "question", "content", "pics", "type");
            out.add("optionList", q.get("optionList"));
            if (shop != null) {
                JsonObject row = shopRow(r, shop);
                for (String f : new String[]{"shopName", "shopPic", "shopAddress", "distance"}) out.addProperty(f, str(row, f));
                out.addProperty("lat", num(shop, "lat"));
                out.addProperty("lng", num(shop, "lng"));
            }
            r.ok(out);
        });

        // doAnswer: a right answer raises the user one level, a wrong one lowers one; the answer is the change.
        s.route("activity/doAnswer.do", r -> {
            JsonObject u = r.requireUser(), a = activity(r);
            if (secondsLeft(a) <= 0) r.fail(SHOW, "活动已结束");
            if (needsCode(r.store, a, u)) r.fail(SHOW, "请先填写邀请码");
            JsonObject q = r.store.byId("activityQuestions", r.need("loveProductId", "题目不存在"));
            if (q == null || !str(a, "id").equals(str(q, "activityId"))) r.fail(SHOW, "题目不存在");
            if (answer(r.store, u, q) != null) r.fail(SHOW, "该题已回答");
            String no = r.need("no", "请选择答案");
            int change = no.equals(str(q, "answerNo")) ? 1 : -1;
            JsonObject lv = level(r.store, a, u);
            Store.set(lv, "levelNum", String.valueOf((int) num(lv, "levelNum") + change));
            r.store.insert("activityAnswers", rec("uid", str(u, "id"), "activityId", str(a, "id"), "questionId", str(q, "id"), "no", no));
            r.ok(String.valueOf(change));
        });

        // givePeachNum: the invite code (the inviter's user id) for an activity that asks for one. The inviter
        // climbs one level; the user may then take part.
        s.route("member/givePeachNum.do", r -> {
            JsonObject u = r.requireUser(), a = activity(r);
            JsonObject inviter = r.store.byId("users", r.need("yqUid", "请输入邀请码"));
            if (inviter == null) r.fail(SHOW, "邀请码不存在");
            if (inviter == u) r.fail(SHOW, "不能填写自己的邀请码");
            if (!needsCode(r.store, a, u)) r.fail(SHOW, "已填写过邀请码");
            r.store.insert("activityInvites", rec("uid", str(u, "id"), "activityId", str(a, "id"), "yqUid", str(inviter, "id")));
            JsonObject lv = level(r.store, a, inviter);
            Store.set(lv, "levelNum", String.valueOf((int) num(lv, "levelNum") + 1));
            level(r.store, a, u);
            r.ok("成功");
        });

        s.route("activity/playWay.do", r -> r.ok(r.store.all("howPlay").stream()
                .map(o -> Store.pick(o, "title", "path")).collect(Collectors.toList())));

        // ---- my reward ----
        // updateOpenId: binds the WeChat account that rewards are paid to; "" unbinds it.
        s.route("userOpenid/updateOpenId.do", r -> {
            JsonObject u = r.requireUser();
            String openId = r.param("openId", "");
            if (!openId.isEmpty()) {
                JsonObject other = r.store.find("users", "wxopenId", openId);
                if (other != null && other != u) r.fail(SHOW, "该微信已绑定其他账号");
            }
            Store.set(u, "wxopenId", openId);
            r.ok(true);
        });

        // payUserMoney: withdraws from the reward balance (frozen_money) to the bound WeChat account.
        s.route("userOpenid/payUserMoney.do", r -> MerchantApi.withdraw(r, r.requireUser(), "frozen_money", 1, "奖励提现"));

        // getNearManList: other members who shared a position (home/memberXy.do), nearest first; the list row shows
        // the nickname (content) and the distance (authorUserName).
        s.route("member/getNearManList.do", r -> {
            JsonObject me = r.requireUser();
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject u : r.store.filter("users", o -> o != me && num(o, "lat") != 0 && num(o, "lng") != 0)) {
                double d = distance(r, u);
                JsonObject row = Store.pick(u, "accountId", "nickname", "pic");
                row.addProperty("content", str(u, "nickname"));
                row.addProperty("authorUserName", d < 1000 ? Math.round(d) + "m" : String.format(Locale.ROOT, "%.1fkm", d / 1000));
                row.addProperty("distanceNum", d);
                out.add(row);
            }
            out.sort(Comparator.comparingDouble(o -> num(o, "distanceNum")));
            r.ok(r.page(out));
        });
    }

    // ---- helpers ----

    static JsonObject shop(StubServer.Req r) {
        JsonObject shop = r.store.byId("shops", r.need("shopId", "缺少店铺"));
        if (shop == null) r.fail(SHOW, "店铺不存在");
        return shop;
    }

    /** A shop as the lists read it, with its distance from the requester (lat/lng come with every request). */
    static JsonObject shopRow(StubServer.Req r, JsonObject shop) {
        JsonObject o = Store.pick(shop, "id", "accountId", "shopName", "shopPic", "shopPhone", "shopAddress", "shopDescribe",
                "shopRzMobile", "shopTypeId", "shopMid");
        o.addProperty("shopId", str(shop, "id"));
        o.addProperty("lat", num(shop, "lat"));
        o.addProperty("lng", num(shop, "lng"));
        double d = distance(r, shop);
        o.addProperty("distanceNum", String.valueOf(Math.round(d)));
        o.addProperty("distance", d < 1000 ? Math.round(d) + "m" : String.format(Locale.ROOT, "%.1fkm", d / 1000));
        return o;
    }

    /** Metres between the requester and the shop (0 when the requester sent no position). */
    static double distance(StubServer.Req r, JsonObject shop) {
        double lat, lng;
        try {
            lat = Double.parseDouble(r.param("lat"));
            lng = Double.parseDouble(r.param("lng"));
        } catch (Exception e) {
            return 0;
        }
        if (lat == 0 && lng == 0) return 0;
        double la1 = Math.toRadians(lat), la2 = Math.toRadians(num(shop, "lat"));
        double dLa = la2 - la1, dLo = Math.toRadians(num(shop, "lng") - lng);
        double h = Math.sin(dLa / 2) * Math.sin(dLa / 2) + Math.cos(la1) * Math.cos(la2) * Math.sin(dLo / 2) * Math.sin(dLo / 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(h), Math.sqrt(1 - h));
    }

    static boolean followed(Store st, JsonObject u, JsonObject shop) {
        return !st.filter("collections", o -> str(u, "id").equals(str(o, "uid")) && str(shop, "id").equals(str(o, "shopId"))).isEmpty();
    }

    /** A red packet with the shop it belongs to, as RedBagBean reads it. */
    static JsonObject redRow(StubServer.Req r, JsonObject p) {
        JsonObject o = Store.pick(p, "id", "money", "minFee", "remark", "endDate", "status");
        o.addProperty("endTime", str(p, "endDate"));
        JsonObject shop = r.store.byId("shops", str(p, "shopId"));
        if (shop != null) {
            JsonObject s = shopRow(r, shop);
            for (String f : new String[]{"shopName", "shopAddress", "distance", "shopRzMobile"}) o.addProperty(f, str(s, f));
            o.addProperty("name", str(shop, "shopName"));
        }
        if (!usable(p) && !"1".equals(str(p, "status"))) o.addProperty("status", "2");
        return o;
    }

    /** Unused ("0") and not past its end date. */
    static boolean usable(JsonObject p) {
        String end = str(p, "endDate");
        return "0".equals(str(p, "status")) && (end == null || end.isEmpty()
                || end.compareTo(new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(new Date())) >= 0);
    }

    static JsonObject activity(StubServer.Req r) {
        JsonObject a = r.store.byId("activities", r.need("activityId", "缺少活动"));
        if (a == null) r.fail(SHOW, "活动不存在");
        return a;
    }

    static long secondsLeft(JsonObject a) {
        try {
            long end = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).parse(str(a, "endTime")).getTime();
            return Math.max(0, (end - System.currentTimeMillis()) / 1000);
        } catch (Exception e) {
            return 0;
        }
    }

    static boolean needsCode(Store st, JsonObject a, JsonObject u) {
        return "1".equals(str(a, "ifInputCode")) && st.filter("activityInvites",
                o -> str(a, "id").equals(str(o, "activityId")) && str(u, "id").equals(str(o, "uid"))).isEmpty();
    }

    /** The user's place record in the activity, made at level 0 when missing. */
    static JsonObject level(Store st, JsonObject a, JsonObject u) {
        JsonObject lv = st.filter("activityLevels", o -> str(a, "id").equals(str(o, "activityId")) && str(u, "id").equals(str(o, "uid")))
                .stream().findFirst().orElse(null);
        return lv != null ? lv : st.insert("activityLevels", rec("activityId", str(a, "id"), "uid", str(u, "id"), "levelNum", "0"));
    }

    /** Everyone on the activity's board, highest level first (earlier entries first on a tie), ranked from 1. */
    static List<JsonObject> ranking(Store st, String activityId) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject lv : st.where("activityLevels", "activityId", activityId)) {
            JsonObject u = st.byId("users", str(lv, "uid"));
            if (u == null) continue;
            rows.add(rec("uid", str(u, "id"), "accountId", str(u, "accountId"), "nickname", str(u, "nickname"),
                    "pic", str(u, "pic"), "levelNum", str(lv, "levelNum")));
        }
        rows.sort((x, y) -> Double.compare(num(y, "levelNum"), num(x, "levelNum")));
        for (int i = 0; i < rows.size(); i++) Store.set(rows.get(i), "rank", String.valueOf(i + 1));
        return rows;
    }

    static JsonObject answer(Store st, JsonObject u, JsonObject q) {
        return st.filter("activityAnswers", o -> str(u, "id").equals(str(o, "uid")) && str(q, "id").equals(str(o, "questionId")))
                .stream().findFirst().orElse(null);
    }

    static double money(String s) {
        try {
            return Math.round(Double.parseDouble(s.trim()) * 100) / 100.0;
        } catch (Exception e) {
            throw new StubServer.Fail(SHOW, "金额格式不正确");
        }
    }

    static String fmt(double v) {
        return String.format(Locale.ROOT, "%.2f", v);
    }
}
