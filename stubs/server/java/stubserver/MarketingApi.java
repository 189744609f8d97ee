// Part of the stand-in for the app's API server (stubs/server): endpoints of merchant marketing.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.*;
import java.util.stream.Collectors;

import static stubserver.Store.rec;
import static stubserver.Store.str;
import static stubserver.StubServer.SHOW;

final class MarketingApi {
    private MarketingApi() {}

    /**
     * Only installs handlers; the store is read on each request, so records inserted by one route
     * (posts, ads, letters, personnel) show up in the list routes on later requests.
     */
    static void register(StubServer s) {
        // 账务管理: the shop's payments between two dates (yyyy-MM-dd, inclusive), of one pay type
        // ("" all, "5" Alipay, "6" WeChat, "1,2,3" in the app); num and allFee cover the whole filter.
        s.route("loveShopGoodsMoney/cwTongji.do", r -> {
            JsonObject shop = shop(r);
            String from = r.param("startTime", ""), to = r.param("endTime", "");
            // An empty payType splits into a list holding one empty string, which is why the
            // filter tests the raw parameter for emptiness rather than using types; "1,2,3" gives
            // three entries and keeps a payment whose payType equals any of them.
            List<String> types = Arrays.asList(r.param("payType", "").split(","));
            List<JsonObject> l = payments(r.store, shop).stream().filter(p -> {
                // The first ten characters of createDate are its day, so createDate must hold at
                // least that many; both bounds compare as yyyy-MM-dd strings, and equal days pass
                // on either side.
                String day = str(p, "createDate").substring(0, 10);
                return (from.isEmpty() || day.compareTo(from) >= 0) && (to.isEmpty() || day.compareTo(to) <= 0)
                        && (r.param("payType", "").isEmpty() || types.contains(str(p, "payType")));
            }).collect(Collectors.toList());
            // num and allFee come from the whole filtered list l, while list holds only the
            // current page, each row copied by row() with its user's nickname, pic and accountId.
            r.ok(tally(r, l, l.size(), r.page(l).stream().map(p -> row(r.store, p)).collect(Collectors.toList())));
        });

        // 成交客户: every customer who paid the shop, latest first, with the total paid; allNum counts
        // them, newNum those who paid once, backNum those who came back.
        s.route("loveShopGoodsMoney/khTongji.do", r -> {
            JsonObject shop = shop(r);
            Map<String, List<JsonObject>> by = new LinkedHashMap<>();
            // Payments arrive newest first, so each uid's list begins with that customer's latest
            // payment, and the LinkedHashMap keeps customers in order of their latest payment.
            for (JsonObject p : payments(r.store, shop)) by.computeIfAbsent(str(p, "uid"), k -> new ArrayList<>()).add(p);
            List<JsonObject> rows = new ArrayList<>();
            for (List<JsonObject> l : by.values()) {
                // The row is built from the latest payment, and its money is then replaced by the
                // customer's total: payments of 10.00 and 5.50 give "15.50".
                JsonObject row = row(r.store, l.get(0));
                row.addProperty("money", money(l.stream().mapToDouble(p -> Store.num(p, "money")).sum()));
                rows.add(row);
            }
            // Here num and allFee cover every payment of the shop, unpaged, while allNum is the
            // count of distinct customers.
            JsonObject out = tally(r, payments(r.store, shop), rows.size(), r.page(rows));
            // tally writes newNum and backNum as "0"; these two lines overwrite them, a customer
            // with exactly one payment counting as new and two or more as back.
            out.addProperty("newNum", String.valueOf(by.values().stream().filter(l -> l.size() == 1).count()));
            out.addProperty("backNum", String.valueOf(by.values().stream().filter(l -> l.size() > 1).count()));
            r.ok(out);
        });

        // 潜在客户: users who called the shop but never paid it, latest call first.
        s.route("loveShopGoodsMoney/willCustomerList.do", r -> {
            JsonObject shop = shop(r);
            Set<String> paid = payments(r.store, shop).stream().map(p -> str(p, "uid")).collect(Collectors.toSet());
            Map<String, JsonObject> by = new LinkedHashMap<>();
            // tels() with a null type takes calls of both kinds, newest first, and putIfAbsent
            // keeps only the first per uid, so each prospect appears once with their latest call.
            for (JsonObject t : tels(r.store, shop, null)) if (!paid.contains(str(t, "uid"))) by.putIfAbsent(str(t, "uid"), t);
            List<JsonObject> rows = by.values().stream().map(t -> row(r.store, t)).collect(Collectors.toList());
            // tally gets an empty payment list, so num is "0" and allFee "0.00" for this route.
            r.ok(tally(r, new ArrayList<>(), rows.size(), r.page(rows)));
        });

        // 电话记录: who called the shop ("0") or its recruitment posts ("1"), latest first.
        s.route("memberShopTel/list.do", r -> {
            JsonObject shop = shop(r);
            // A missing type parameter means "0", and in tels() a call record without a type also
            // counts as "0".
            r.ok(r.page(tels(r.store, shop, r.param("type", "0"))).stream().map(t -> row(r.store, t)).collect(Collectors.toList()));
        });

        // ---- 推广补贴: the users I invited (parentId), with what each brought in ----
        s.route("store/getTgUserList.do", r -> {
            String me = str(r.requireUser(), "id");
            // Invited users are those whose parentId equals the caller's id, newest createTime
            // first; each row reports tgMoney with two decimals, and a missing pic or add_time
            // becomes "".
            List<JsonObject> l = latest(r.store.where("users", "parentId", me), "createTime");
            r.ok(Store.array(r.page(l).stream().map(u -> rec("id", str(u, "id"), "nickname", str(u, "nickname"),
                    "pic", Objects.toString(str(u, "pic"), ""), "add_time", Objects.toString(str(u, "createTime"), ""),
                    "money", money(Store.num(u, "tgMoney")))).collect(Collectors.toList())));
        });

        // ---- 推广红包: a red-bag post of the shop (typeId "3"); the shop pays every red bag up front ----
        s.route("loveProduct/addRed.do", r -> {
            JsonObject u = r.requireUser(), shop = shop(r);
            double fee = MerchantApi.dbl(r.need("redFee", "请设置单个红包面额"));
            int num = r.intParam("redAllNum", 1);
            if (fee <= 0) r.fail(SHOW, "红包面额要大于0元");
            if (num < 1) r.fail(SHOW, "红包数量必须大于0");
            String pics = r.param("pics", ""), type = r.param("type", "0");
            // A video post (type "1") needs at least two comma-separated entries in pics; a single
            // entry such as "a.mp4" is refused.
            if ("1".equals(type) && pics.split(",").length < 2) r.fail(SHOW, "视频缺少封面");
            // The whole batch is paid at once: a fee of 2.00 with num 5 needs a balance of at
            // least 10.00, and pay then receives -10.00.
            if (Store.num(shop, "shopBalance") < fee * num) r.fail(SHOW, "余额不足，请先充值");
            MerchantApi.pay(r, shop, -fee * num, "推广红包");
            String days = r.param("endDay", "");
            // Without endDay the bag runs until a far-future day; otherwise endDay is a count of
            // days from today passed to day(), and a non-numeric value throws
            // NumberFormatException.
            r.store.insert("posts", rec("uid", str(u, "id"), "accountId", str(u, "accountId"), "shopId", str(shop, "id"),
                    "kind", "user", "typeId", "3", "content", r.param("content", ""), "pics", pics, "type", type,
                    "redFee", money(fee), "minFee", money(MerchantApi.dbl(r.param("minFee", "0"))), "redNum", String.valueOf(num),
                    "endDate", days.isEmpty() ? "2099-12-31" : day(Integer.parseInt(days)), "remark", r.param("remark", ""),
                    "seeNum", "0", "evaNum", "0", "createTime", now(), "createMillis", System.currentTimeMillis()));
            r.ok(true);
        });
        // ifOver "0": red bags still running, "1": expired ones.
        s.route("loveProduct/getTgRedList.do", r -> {
            // today is the yyyy-MM-dd day that endDate strings are compared against.
            String shopId = str(shop(r), "id"), today = day(0);
            boolean over = "1".equals(r.param("ifOver", "0"));
            // A bag is over once its endDate is before today, so ifOver "1" keeps those, and any
            // other value keeps the running ones, including a bag ending today.
            List<JsonObject> l = MerchantApi.newest(r.store.filter("posts", p -> shopId.equals(str(p, "shopId"))
                    && "3".equals(str(p, "typeId")) && (str(p, "endDate").compareTo(today) < 0) == over));
            r.ok(Store.array(r.page(l).stream().map(p -> {
                JsonObject b = Store.pick(p, "id", "content", "pics", "type", "redFee", "minFee", "remark");
                b.addProperty("redAllNum", str(p, "redNum"));
                // redoutNum counts the redPackets records whose postId is this post, and redAllNum
                // is the stored redNum.
                b.addProperty("redoutNum", String.valueOf(r.store.where("redPackets", "postId", str(p, "id")).size()));
                b.addProperty("redEndTime", str(p, "endDate"));
                return b;
            }).collect(Collectors.toList())));
        });

        // ---- 消费返利: a share of every payment (5%-100%) comes back to the customer as a red bag ----
        s.route("member/setXfRed.do", r -> {
            JsonObject shop = shop(r);
            double bl = MerchantApi.dbl(r.need("shopRedBl", "请设置红包比例"));
            // The ratio is a fraction, not a percent: 0.05 up to 1 passes, so sending 5 for five
            // percent is refused.
            if (bl < 0.05 || bl > 1) r.fail(SHOW, "红包比例为5%-100%");
            Store.set(shop, "shopRedBl", String.valueOf(bl));
            // The minimum fee, validity days and remark are stored as sent, unchecked, and become
            // "" when absent.
            Store.set(shop, "shopRedMinFee", r.param("shopRedMinFee", ""));
            Store.set(shop, "shopRedYxDay", r.param("shopRedYxDay", ""));
            Store.set(shop, "shopRedRemark", r.param("shopRedRemark", ""));
            r.ok(true);
        });

        // ---- 全城通 (fans marketing): the gate also lists the membership periods and today's limit ----
        s.route("shop/ifSendPower.do", r -> {
            // powers() supplies the permission flags; the period list, the flattened periods and
            // ifSendLimit are added on top of it.
            JsonObject shop = shop(r), out = powers(r, shop);
            List<JsonObject> periods = r.store.where("powerPackages", "kind", "send");
            out.add("list", Store.array(periods.stream().map(o -> rec("money", str(o, "money"), "time", str(o, "time")))
                    .collect(Collectors.toList())));
            // The first three send periods are also flattened into money/time, money1/time1 and
            // money2/time2; with only two periods, money2 and time2 are "".
            for (int i = 0; i < 3; i++) {
                JsonObject o = i < periods.size() ? periods.get(i) : null;
                out.addProperty("money" + (i == 0 ? "" : i), o == null ? "" : str(o, "money"));
                out.addProperty("time" + (i == 0 ? "" : i), o == null ? "" : str(o, "time"));
            }
            String today = day(0);
            // Counts this shop's fans posts (typeId "0") whose createTime starts with today's
            // yyyy-MM-dd, which works because now() and day(0) share that prefix.
            long sent = r.store.filter("posts", p -> str(shop, "id").equals(str(p, "shopId")) && "0".equals(str(p, "typeId"))
                    && Objects.toString(str(p, "createTime"), "").startsWith(today)).size();
            // The sendLimit setting is truncated to a whole number; with a limit of 3, three posts
            // today give ifSendLimit 1 and two give 0.
            out.addProperty("ifSendLimit", sent >= (long) MerchantApi.dbl(MerchantApi.setting(r, "sendLimit")) ? 1 : 0);
            r.ok(out);
        });
        // An activation code opens the membership; a period's price buys it from the shop balance (90000 when short).
        s.route("shop/addSendPower.do", r -> {
            JsonObject shop = shop(r);
            String code = r.need("codeding", "请输入激活码");
            // The code is compared numerically, through MerchantApi.dbl, against each send
            // period's money, so "199" and "199.00" pick the same period; an empty code never
            // matches.
            JsonObject period = r.store.filter("powerPackages", o -> "send".equals(str(o, "kind"))
                    && MerchantApi.dbl(str(o, "money")) == MerchantApi.dbl(code) && !code.isEmpty()).stream().findFirst().orElse(null);
            if (period == null) {
                // No period price matched, so the code goes to MerchantApi.grant with the send
                // kind and the sendPower flag, and this handler adds no answer of its own.
                MerchantApi.grant(r, shop, "send", "sendPower");
                return;
            }
            MerchantApi.charge(r, shop, MerchantApi.dbl(code), "全城通会员");
            // until() extends a still-running shopEndDate, otherwise today: a 12-month period
            // bought with the end date one month ahead ends thirteen months from now.
            Store.set(shop, "shopEndDate", until(str(shop, "shopEndDate"), (int) Store.num(period, "months")));
            Store.set(shop, "sendPower", 1);
            r.ok(true);
        });
        // 软文: a fans post of the shop (typeId "0"), shown in the stroll feed.
        s.route("loveProduct/addNew.do", r -> {
            JsonObject u = r.requireUser(), shop = shop(r);
            // power() needs both the flag and an end date not yet past, so an expired membership
            // is refused even while sendPower is still 1.
            if (power(shop, "sendPower", "shopEndDate") != 1) r.fail(SHOW, "请先开通全城通会员");
            r.ok(str(newPost(r, u, shop, "user", "0"), "id"));
        });
        // 好物街/服务街: a street post of the shop (kind "service", with the service category productTypeId when
        // the service street chose one); posting costs the toAdd fee.
        s.route("loveProduct/add.do", r -> {
            JsonObject u = r.requireUser(), shop = shop(r);
            MerchantApi.charge(r, shop, MerchantApi.dbl(MerchantApi.setting(r, "toAddFee")), "服务街发布");
            // kind "service" with a null typeId keeps these posts out of myList's typeId branch;
            // they are listed only when no typeId is sent.
            JsonObject p = newPost(r, u, shop, "service", null);
            // productTypeId is set on the record insert returned, and becomes "" when the service
            // street sent none.
            Store.set(p, "productTypeId", r.param("productTypeId", ""));
            r.ok(str(p, "id"));
        });
        // The shop's own posts: fans posts (typeId "0") or Q&A ads ("4"), running (ifOver "0") or over ("1");
        // without typeId its street posts. With a shopId (a shop's page) that shop's posts matching keyWords.
        s.route("loveProduct/myList.do", r -> {
            // With a shopId, any signed-in user may list, no shop of the caller is needed,
            // keyWords matches as a plain substring of content (empty matches all), and the raw
            // records come back unsorted.
            if (r.param("shopId") != null) {
                r.requireUser();
                String shopId = r.need("shopId", "缺少店铺"), key = r.param("keyWords", "");
                r.ok(r.page(r.store.filter("posts", o -> shopId.equals(str(o, "shopId")) && String.valueOf(str(o, "content")).contains(key))));
                return;
            }
            JsonObject shop = shop(r);
            // An empty typeId counts as absent and selects street posts regardless of ifOver.
            String typeId = r.param("typeId", "").isEmpty() ? null : r.param("typeId"), today = day(0);
            boolean over = "1".equals(r.param("ifOver", "0"));
            // With a typeId, only user posts of that type are kept and split by endDate, a post
            // without endDate counting as never over.
            List<JsonObject> l = MerchantApi.newest(r.store.filter("posts", p -> str(shop, "id").equals(str(p, "shopId"))
                    && (typeId == null ? "service".equals(str(p, "kind")) : "user".equals(str(p, "kind")) && typeId.equals(str(p, "typeId"))
                    && (Objects.toString(str(p, "endDate"), "2099-12-31").compareTo(today) < 0) == over)));
            r.ok(Store.array(r.page(l).stream().map(p -> street(r, shop, p)).collect(Collectors.toList())));
        });

        // ---- 搜索营销: the shop's search keywords and its topics ----
        s.route("member/setKeyWords.do", r -> {
            // The trimmed keywords replace any earlier value.
            Store.set(shop(r), "shopKeyWords", r.need("shopKeyWords", "请输入关键词").trim());
            r.ok(true);
        });
        // A topic is a user post of typeId "1", built by newPost under the same content rules; the
        // answer is the new post's id.
        s.route("loveProduct/addTopic.do", r -> r.ok(str(newPost(r, r.requireUser(), shop(r), "user", "1"), "id")));

        // ---- 招聘求职: the shop's job posts ----
        s.route("lovePersonnel/myList.do", r -> {
            JsonObject shop = shop(r);
            List<JsonObject> l = MerchantApi.newest(r.store.where("personnel", "shopId", str(shop, "id")));
            r.ok(Store.array(r.page(l).stream().map(p -> street(r, shop, p)).collect(Collectors.toList())));
        });
        s.route("lovePersonnel/add.do", r -> {
            JsonObject u = r.requireUser(), shop = shop(r);
            // The same end-date rule as the fans membership, applied to recruitPower and
            // shopZpEndDate.
            if (power(shop, "recruitPower", "shopZpEndDate") != 1) r.fail(SHOW, "请先开通招聘权限");
            String content = r.param("content", "").trim(), pics = r.param("pics", "");
            // Either content or pics is enough; the contact mobile is copied from the shop's
            // phone, not taken from the request.
            if (content.isEmpty() && pics.isEmpty()) r.fail(SHOW, "请输入招聘内容");
            r.ok(str(r.store.insert("personnel", rec("uid", str(u, "id"), "shopId", str(shop, "id"), "content", content,
                    "pics", pics, "type", r.param("type", "0"), "mobile", str(shop, "shopPhone"), "createTime", now())), "id"));
        });

        // ---- 提成 (commission) records, and the shop's point-exchange permission ----
        s.route("loveShopGoodsMoney/list.do", r -> {
            String shopId = str(shop(r), "id");
            // Rows expose only describes, money and createTime, newest createTime first.
            r.ok(Store.array(r.page(latest(r.store.where("shopGoodsMoney", "shopId", shopId), "createTime")).stream()
                    .map(o -> Store.pick(o, "describes", "money", "createTime")).collect(Collectors.toList())));
        });
        // ifOpen "0" gives the permission up; otherwise an activation code opens it with a commission share.
        s.route("loveMemberLineShop/addActivityPower.do", r -> {
            JsonObject shop = shop(r);
            // A missing ifOpen also means "0", so only an explicit other value tries to open the
            // permission.
            if ("0".equals(r.param("ifOpen", "0"))) {
                Store.set(shop, "activityPower", 0);
                r.ok(true);
                return;
            }
            // yjPercent is stored as sent, unchecked, before grant is called.
            Store.set(shop, "yjPercent", r.param("yjPercent", "0"));
            MerchantApi.grant(r, shop, "activity", "activityPower");
        });
        // 限购: what customers bought with points at the shop; status "1" waits for the shop to confirm.
        s.route("loveMemberLineShop/list.do", r -> {
            String shopId = str(shop(r), "id"), status = r.param("status", "");
            // An empty status lists every order of the shop; each row takes the buyer's nickname
            // and pic from users by uid.
            List<JsonObject> l = latest(r.store.filter("lineShopOrders", o -> shopId.equals(str(o, "shopId"))
                    && (status.isEmpty() || status.equals(str(o, "status")))), "createTime");
            r.ok(Store.array(r.page(l).stream().map(o -> {
                JsonObject u = r.store.byId("users", str(o, "uid"));
                return rec("id", str(o, "id"), "nickname", str(u, "nickname"), "pic", Objects.toString(str(u, "pic"), ""),
                        "price", str(o, "price"), "createTime", str(o, "createTime"));
            }).collect(Collectors.toList())));
        });
        // Confirming an exchange credits its points to the shop.
        s.route("loveMemberLineShop/confirmTrade.do", r -> {
            JsonObject shop = shop(r), o = r.store.byId("lineShopOrders", r.need("id", "缺少订单"));
            // An order of another shop gets the same not-found answer as an unknown id.
            if (o == null || !str(shop, "id").equals(str(o, "shopId"))) r.fail(SHOW, "订单不存在");
            if (!"1".equals(str(o, "status"))) r.fail(SHOW, "该订单已兑换");
            Store.set(o, "status", "2");
            // Only status "1" is confirmed: it becomes "2" and shopPeachNum grows by the order's
            // price, so 120.00 plus 30 gives "150.00".
            Store.set(shop, "shopPeachNum", money(Store.num(shop, "shopPeachNum") + Store.num(o, "price")));
            r.ok(true);
        });
        s.route("loveMemberLineShop/addLetterPower.do", r -> {
            // This route can only close the permission; any ifOpen other than "0" is refused with
            // a prompt to buy a leaflet package.
            if (!"0".equals(r.param("ifOpen", "0"))) r.fail(SHOW, "请购买传单套餐");
            Store.set(shop(r), "letterPower", 0);
            r.ok(true);
        });

        // ---- 传单 (leaflets): a city-wide item of the shop; customers' copies (letterUsers) are its orders ----
        // The first form sells it (price, num, deliveryType); the second spreads it over adCodes for timeNum units.
        s.route("letter/add.do", r -> {
            JsonObject u = r.requireUser(), shop = shop(r);
            String message = r.need("message", "内容不能为空"), pics = r.param("pics", "");
            int num = r.intParam("num", 0);
            if (num < 1) r.fail(SHOW, "数量不能小于1");
            double min = MerchantApi.dbl(MerchantApi.setting(r, "letterMinBalance"));
            // The balance must reach the letterMinBalance setting; when short, the OTHER failure
            // carries that minimum formatted as money.
            if (Store.num(shop, "shopBalance") < min) r.fail(StubServer.OTHER, money(min));
            // title is the first 20 characters of message, and mainPic is the first entry of pics
            // ("" when pics is empty); the shop's address and position are copied in, and saleNum
            // starts at "0".
            r.ok(str(r.store.insert("letters", rec("uid", str(u, "id"), "shopId", str(shop, "id"), "kind", "surprise",
                    "title", message.length() > 20 ? message.substring(0, 20) : message, "message", message, "pics", pics,
                    "mainPic", pics.split(",")[0], "price", money(MerchantApi.dbl(r.param("price", "0"))), "num", String.valueOf(num),
                    "saleNum", "0", "sendType", r.param("deliveryType", "1"), "timeNum", r.param("timeNum", ""),
                    "unit", r.param("unit", ""), "hour", r.param("hour", ""), "adCodes", r.param("adCodes", ""), "status", "0",
                    "address", str(shop, "shopAddress"), "lat", str(shop, "lat"), "lng", str(shop, "lng"), "createTime", now())), "id"));
        });
        // status "3": copies not yet used, "-1": all of them (5 once used).
        s.route("letter/getOrderList.do", r -> {
            // Letters are matched by the shop owner's uid rather than by shopId.
            String uid = str(shop(r), "uid"), status = r.param("status", "-1");
            List<JsonObject> l = latest(r.store.filter("letterUsers", o -> {
                JsonObject l0 = r.store.byId("letters", str(o, "letterId"));
                // Any status other than "-1" keeps only copies whose ifUse is not "1"; its value
                // is not otherwise compared, so "3" and "7" list the same copies.
                return l0 != null && uid.equals(str(l0, "uid")) && ("-1".equals(status) || !"1".equals(str(o, "ifUse")));
            }), "createTime");
            r.ok(Store.array(r.page(l).stream().map(o -> {
                JsonObject l0 = r.store.byId("letters", str(o, "letterId")), m = r.store.byId("users", str(o, "uid"));
                JsonObject b = rec("id", str(o, "id"), "accountId", str(m, "accountId"), "pic", Objects.toString(str(l0, "mainPic"), ""),
                        "content", str(l0, "message"), "createTime", Objects.toString(str(o, "createTime"), ""));
                b.addProperty("orderFee", Store.num(l0, "price"));
                // status reports 5 for a used copy and 3 otherwise, and orderFee is the letter's
                // price as a number, not a string.
                b.addProperty("status", "1".equals(str(o, "ifUse")) ? 5 : 3);
                return b;
            }).collect(Collectors.toList())));
        });
        s.route("letter/getUserList.do", r -> {
            JsonObject l0 = MerchantApi.myLetter(r, r.need("letterId", "缺少传单"));
            r.ok(Store.array(r.page(r.store.where("letterUsers", "letterId", str(l0, "id"))).stream().map(o -> {
                JsonObject m = r.store.byId("users", str(o, "uid"));
                // readNum and ifUse fall back to "0" when the copy lacks them.
                return rec("accountId", str(m, "accountId"), "nickName", str(m, "nickname"), "pic", Objects.toString(str(m, "pic"), ""),
                        "readNum", Objects.toString(str(o, "readNum"), "0"), "ifUse", Objects.toString(str(o, "ifUse"), "0"));
            }).collect(Collectors.toList())));
        });
        // Withdrawing needs a bound WeChat: "success" when bound, else the key to send to the official account.
        s.route("userOpenid/getKey.do", r -> {
            JsonObject u = r.requireUser();
            if (!Objects.toString(str(u, "wxopenId"), "").isEmpty()) {
                r.ok("success");
                return;
            }
            // The key is made once and kept on the user, so repeated calls before binding return
            // the same upper-case key.
            if (str(u, "openidKey") == null) Store.set(u, "openidKey", UserApi.randomHex(3).toUpperCase(Locale.ROOT));
            r.ok(str(u, "openidKey"));
        });

        // ---- 启动页 (type 0) and 弹窗 (type 1) ads: the shop pays the price when it posts one ----
        s.route("startOrWindow/add.do", r -> {
            JsonObject shop = shop(r);
            String pics = r.need("pics", "请上传广告图片"), adCode = r.need("adCode", "请选择投放区域");
            double price = MerchantApi.dbl(r.need("price", "请输入价格"));
            if (price <= 0) r.fail(SHOW, "请输入正确的价格");
            // The balance must cover the price; pay then receives the negative price, labelled as
            // a start-page ad when type is "0" or absent and as a pop-up ad otherwise.
            if (Store.num(shop, "shopBalance") < price) r.fail(StubServer.OTHER, money(price));
            MerchantApi.pay(r, shop, -price, "0".equals(r.param("type", "0")) ? "启动页广告" : "弹窗广告");
            // The new ad starts with status "0"; adCode may be a comma list, which the list route
            // splits into areas.
            r.ok(str(r.store.insert("ads", rec("shopId", str(shop, "id"), "type", r.param("type", "0"), "pic", pics,
                    "adCode", adCode, "price", money(price), "status", "0", "createTime", now())), "id"));
        });
        s.route("startOrWindow/list.do", r -> {
            String shopId = str(shop(r), "id"), type = r.param("type");
            // A missing, empty or literal "null" type lists ads of every type.
            List<JsonObject> l = latest(r.store.filter("ads", o -> shopId.equals(str(o, "shopId"))
                    && (type == null || type.isEmpty() || "null".equals(type) || type.equals(str(o, "type")))), "createTime");
            r.ok(Store.array(r.page(l).stream().map(o -> {
                JsonObject b = Store.pick(o, "id", "pic", "price", "status", "createTime");
                JsonArray areas = new JsonArray();
                // Each comma-separated adCode becomes one area, named from the areas table or
                // falling back to the code itself, and each area repeats the ad's status.
                for (String c : str(o, "adCode").split(",")) {
                    JsonObject a = r.store.find("areas", "adCode", c);
                    areas.add(rec("name", a == null ? c : str(a, "name"), "status", str(o, "status")));
                }
                b.add("areaList", areas);
                return b;
            }).collect(Collectors.toList())));
        });
        s.route("startOrWindow/del.do", r -> {
            JsonObject shop = shop(r), o = r.store.byId("ads", r.need("id", "缺少广告"));
            // An ad of another shop gets the same not-found answer as an unknown id, and nothing
            // is deleted.
            if (o == null || !str(shop, "id").equals(str(o, "shopId"))) r.fail(SHOW, "广告不存在");
            r.store.delete("ads", o);
            r.ok(true);
        });

        // ---- service categories of the shop and the service-street permission ----
        s.route("shop/getShopType.do", r -> {
            JsonObject shop = shop(r);
            // typeIds is a comma list of level-1 parentTypeIds; mylist keeps the level-1 types
            // found in it, in allList order.
            List<String> mine = Arrays.asList(Objects.toString(str(shop, "typeIds"), "").split(","));
            List<JsonObject> all = r.store.where("serviceTypes", "level", "1").stream()
                    .map(o -> Store.pick(o, "parentTypeId", "typeName")).collect(Collectors.toList());
            r.ok(rec("allList", Store.array(all), "mylist",
                    Store.array(all.stream().filter(o -> mine.contains(str(o, "parentTypeId"))).collect(Collectors.toList()))));
        });
        s.route("shop/setType.do", r -> {
            JsonObject shop = shop(r);
            // A LinkedHashSet drops repeats in first-seen order and empty entries are skipped:
            // "3,,5,3" stores "3,5", and an empty typeIds clears the shop's categories.
            LinkedHashSet<String> ids = new LinkedHashSet<>();
            for (String id : r.param("typeIds", "").split(",")) {
                if (id.isEmpty()) continue;
                // Each id must exist as the parentTypeId of a level-1 service type.
                if (r.store.filter("serviceTypes", o -> "1".equals(str(o, "level")) && id.equals(str(o, "parentTypeId"))).isEmpty())
                    r.fail(SHOW, "分类不存在");
                ids.add(id);
            }
            Store.set(shop, "typeIds", String.join(",", ids));
            r.ok(true);
        });
        // A year of the service street, paid from the balance (90000 when short).
        s.route("shop/addServerPower.do", r -> {
            JsonObject shop = shop(r);
            double money = MerchantApi.dbl(r.need("money", "请选择开通时限"));
            // The amount must equal the serverPowerMoney setting exactly, compared as doubles.
            if (money != MerchantApi.dbl(MerchantApi.setting(r, "serverPowerMoney"))) r.fail(SHOW, "价格有误");
            MerchantApi.charge(r, shop, money, "服务街权限");
            String from = Objects.toString(str(shop, "shopFwEndDate"), "");
            Calendar c = Calendar.getInstance();
            // shopFwEndDate is a full yyyy-MM-dd HH:mm:ss string; while it is later than now, the
            // year is added to midnight of its day, otherwise to the current moment.
            if (from.compareTo(now()) > 0) c.setTime(parseDay(from.substring(0, 10)));
            c.add(Calendar.YEAR, 1);
            Store.set(shop, "shopFwEndDate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(c.getTime()));
            r.ok(true);
        });
    }

    /** The permission flags every gate answers (IfSendPower); the fans and recruit periods count until their end dates. */
    static JsonObject powers(StubServer.Req r, JsonObject shop) {
        // redPayPower has no end date and is reported as its raw number, while the send and
        // recruit flags go through power().
        return rec("ifRedPayPower", (int) Store.num(shop, "redPayPower"), "ifSendPower", power(shop, "sendPower", "shopEndDate"),
                "ifRecruitPower", power(shop, "recruitPower", "shopZpEndDate"), "qrcodePic", Objects.toString(str(shop, "qrcodePic"), ""),
                "serverTel", MerchantApi.setting(r, "serverTel"));
    }

    /** 1 while the permission is open and its end date (yyyy-MM-dd, that day included) is not past. */
    static int power(JsonObject shop, String flag, String endDate) {
        String end = Objects.toString(str(shop, endDate), "");
        // The flag must be exactly 1 and the end date not before today; a value carrying a time
        // after its date still compares by the date first, so it too counts through that day.
        return (int) Store.num(shop, flag) == 1 && !end.isEmpty() && end.compareTo(day(0)) >= 0 ? 1 : 0;
    }

    /** The end date (yyyy-MM-dd) of a period of months bought on an end date: from it while it runs, else from today. */
    static String until(String end, int months) {
        Calendar c = Calendar.getInstance();
        // A null or empty end compares below today, so the period starts from today. parseDay
        // reads only the leading yyyy-MM-dd, and adding months to a 31st lands on the last day of
        // a shorter month.
        if (Objects.toString(end, "").compareTo(day(0)) > 0) c.setTime(parseDay(end));
        c.add(Calendar.MONTH, months);
        return new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(c.getTime());
    }

    /** A post of the shop from the content, pics and type sent, with a Q&A's question and options when given. */
    static JsonObject newPost(StubServer.Req r, JsonObject u, JsonObject shop, String kind, String typeId) {
        String content = r.param("content", "").trim(), pics = r.param("pics", "").trim();
        // Content is trimmed before both checks, so whitespace-only content without pics is
        // refused, and the 300 limit counts the trimmed text in UTF-16 units.
        if (content.isEmpty() && pics.isEmpty()) r.fail(SHOW, "请输入内容或选择图片");
        if (content.length() > 300) r.fail(SHOW, "内容不能超过300字");
        // typeId is null for street posts; answerNo, question and options are stored as sent for
        // Q&A ads.
        return r.store.insert("posts", rec("uid", str(u, "id"), "accountId", str(u, "accountId"), "shopId", str(shop, "id"),
                "kind", kind, "typeId", typeId, "content", content, "pics", pics, "type", r.param("type", "0"),
                "answerNo", r.param("answerNo", ""), "question", r.param("question", ""), "options", r.param("options", ""),
                "seeNum", "0", "evaNum", "0", "createTime", now(), "createMillis", System.currentTimeMillis()));
    }

    /** A post or job post as GoodsStreetBean reads it. */
    static JsonObject street(StubServer.Req r, JsonObject shop, JsonObject p) {
        JsonObject b = Store.pick(p, "id", "content", "pics", "type", "answerNo", "question", "orderId", "status");
        b.addProperty("shopName", str(shop, "shopName"));
        b.addProperty("shopPic", Objects.toString(str(shop, "shopPic"), ""));
        b.addProperty("time", Objects.toString(str(p, "createTime"), ""));
        // time and createDate both carry createTime, "" when it is missing.
        b.addProperty("createDate", Objects.toString(str(p, "createTime"), ""));
        b.addProperty("seeNum", (int) Store.num(p, "seeNum"));
        // evaNum is recounted from comments on every call rather than read from the stored
        // counter, while seeNum is the stored counter.
        b.addProperty("evaNum", String.valueOf(r.store.where("comments", "postId", str(p, "id")).size()));
        b.addProperty("ifOpen", (int) Store.num(p, "ifOpen"));
        JsonArray options = new JsonArray();
        // options is a comma list in which each non-empty entry becomes one {texts} object, so
        // "A,,B" gives two options.
        for (String o : Objects.toString(str(p, "options"), "").split(",")) if (!o.isEmpty()) options.add(rec("texts", o));
        b.add("optionList", options);
        return b;
    }

    /** Today plus days, as yyyy-MM-dd. */
    static String day(int days) {
        Calendar c = Calendar.getInstance();
        // Calendar rolls over month and year ends; day(0) is today in the default time zone.
        c.add(Calendar.DATE, days);
        return new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(c.getTime());
    }

    static Date parseDay(String d) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).parse(d);
        } catch (Exception e) {
            // An unparsable day falls back to the current moment.
            return new Date();
        }
    }

    /** The shop of the calling user; 60000 when the user has none. */
    static JsonObject shop(StubServer.Req r) {
        // The first shop whose uid is the caller's id.
        JsonObject shop = r.store.find("shops", "uid", str(r.requireUser(), "id"));
        if (shop == null) r.fail(SHOW, "您还没有开通店铺");
        return shop;
    }

    static List<JsonObject> payments(Store st, JsonObject shop) {
        // Newest first by createDate.
        return latest(st.where("shopPayments", "shopId", str(shop, "id")), "createDate");
    }

    static List<JsonObject> tels(Store st, JsonObject shop, String type) {
        // A null type keeps calls of every kind, and a record without a type counts as "0".
        return latest(st.filter("shopTels", t -> str(shop, "id").equals(str(t, "shopId"))
                && (type == null || type.equals(Objects.toString(str(t, "type"), "0")))), "createDate");
    }

    static List<JsonObject> latest(List<JsonObject> l, String field) {
        // Sorts the given list in place, descending by the field as a string with missing values
        // as "", so records lacking it come last; the order follows dates only because they are
        // zero-padded.
        l.sort(Comparator.comparing((JsonObject o) -> Objects.toString(str(o, field), "")).reversed());
        return l;
    }

    /** A record with the nickname, pic and accountId of its user (FinanceMarketingBean.ListBean). */
    static JsonObject row(Store st, JsonObject o) {
        // deepCopy leaves the stored record untouched while the user fields are added; an unknown
        // user gives "" for all three.
        JsonObject row = o.deepCopy(), u = st.byId("users", str(o, "uid"));
        for (String f : new String[]{"nickname", "pic", "accountId"}) row.addProperty(f, u == null ? "" : Objects.toString(str(u, f), ""));
        return row;
    }

    /** FinanceMarketingBean: num and allFee over the given payments, allNum, the page. */
    static JsonObject tally(StubServer.Req r, List<JsonObject> paid, int allNum, List<JsonObject> page) {
        // newNum and backNum are always "0" here; allFee sums money over paid, so 10 and 5.5 give
        // "15.50".
        return rec("num", String.valueOf(paid.size()), "allFee", money(paid.stream().mapToDouble(p -> Store.num(p, "money")).sum()),
                "allNum", String.valueOf(allNum), "newNum", "0", "backNum", "0", "list", Store.array(page));
    }

    static String money(double v) {
        // Locale.ROOT keeps the decimal separator a dot; 2.5 gives "2.50".
        return String.format(Locale.ROOT, "%.2f", v);
    }

    static String now() {
        // Local time as yyyy-MM-dd HH:mm:ss; its first ten characters equal day(0), which the
        // today-prefix checks depend on.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date());
    }
}
