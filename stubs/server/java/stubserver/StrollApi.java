// Part of the stand-in for the app's API server (stubs/server): endpoints of stroll (the StrollModule
// endpoints the stroll screens call, and the Second ones only they call). Shops, addresses, payments, follows
// (collections), red bags and calls are served by the other endpoint files; these endpoints share their records.
//
// Records it reads and writes (collections of the shared store):
//   posts       loveProduct: {uid, shopId ("0" = news, "" = a user's own), kind ("user" a post or moment, "es" second
//               hand, "service" a service-street post), content, pics, type ("1" = video),
//               typeId ("3" = red-bag post: redFee, minFee, redNum, endDate), seeNum, createTime};
//               the stroll feed is the posts of kind "user" that carry a shopId
//   comments    loveProductEva: {postId, uid, content, reply, read ("0" until the post's author lists it), createDate}
//   redPackets  a claimed red bag: {uid, shopId, postId, money, minFee, endDate, status ("0" unused, "1" used)}
//   hiddenShops {uid, shopId};  collections (follows) {uid, shopId};  friends {uid, friendUid}
//   personnel   lovePersonnel (job ads): {uid, shopId, content, pics, type, mobile, createTime}
//   goods       loveGoods: {shopId, title, mainPic, pics, content, area, saleNum, price, priceList [{id, price, spec}]}
//   goodsEvas   loveGoodsEva: {goodsId, uid, content, pics, createTime}
//   letters     {uid, kind ("surprise" = a city-wide item with price/num, else a make-friends letter), title,
//               message, pics, price, num, saleNum, sendType, address, lat, lng, createTime}
//   orders      {uid, kind ("goods"/"letter"), shopId, goodsId, priceId, letterId, num, price, content, serverName,
//               addressId, orderFee, note, redFee, redIds, status (1 to pay, 2 paid: the order states), createTime}
//   demands     loveOrder (service demands): {uid, content, mobile, address, num, unit, type, name, typeId,
//               sonTypeId, status ("0" open), shopId, ifEva, ifRepeat, serverOverDate, createTime}
//   serviceTypes level "1": {typeName, typePic, type ("0" = pick sub-types), parentTypeId (its sub-types' parent)};
//               level "2": {name, parentTypeId}
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import static stubserver.Store.rec;
import static stubserver.Store.str;
import static stubserver.StubServer.SHOW;

final class StrollApi {
    private StrollApi() {}

    static void register(StubServer s) {
        // ---- the feed, a shop's posts, friends' posts, second hand, job ads ----
        s.route("loveProduct/list.do", r -> {
            JsonObject me = optUser(r);
            String px = r.param("px", "0");
            List<JsonObject> l = r.store.filter("posts", p -> "user".equals(str(p, "kind")) && notBlank(str(p, "shopId"))
                    && !hidden(r, me, str(p, "shopId")) && matches(r, p, "content", "shopName"));
            l.sort("1".equals(px) ? Comparator.comparingDouble(p -> meters(r, shopOf(r, p)))
                    : Comparator.comparing((JsonObject p) -> String.valueOf(str(p, "createTime"))).reversed());
            r.ok(Store.array(r.page(l).stream().map(p -> third(r, me, p)).collect(Collectors.toList())));
        });
        // the moments of my friends and mine; typeId "1" with the author's id in shopId (FriendCircle opens FriendDetail by it)
        s.route("loveProduct/listByFriend.do", r -> {
            JsonObject me = r.requireUser();
            List<JsonObject> l = newest(r.store.filter("posts", p -> "user".equals(str(p, "kind")) && !notBlank(str(p, "shopId"))
                    && (id(me).equals(str(p, "uid")) || friends(r, id(me), str(p, "uid"))) && matches(r, p, "content")));
            r.ok(Store.array(r.page(l).stream().map(p -> {
                JsonObject b = third(r, me, p);
                b.addProperty("shopId", str(p, "uid"));
                b.addProperty("typeId", "1");
                return b;
            }).collect(Collectors.toList())));
        });
        s.route("loveProduct/userEsList.do", r -> {
            JsonObject me = r.requireUser();
            List<JsonObject> l = newest(r.store.filter("posts", p -> "es".equals(str(p, "kind")) && matches(r, p, "content")));
            r.ok(Store.array(r.page(l).stream().map(p -> third(r, me, p)).collect(Collectors.toList())));
        });
        s.route("lovePersonnel/list.do", r -> {
            JsonObject me = optUser(r);
            List<JsonObject> l = newest(r.store.filter("personnel", p -> matches(r, p, "content")));
            r.ok(Store.array(r.page(l).stream().map(p -> third(r, me, p)).collect(Collectors.toList())));
        });
        s.route("loveProduct/shopTopicList.do", r -> {
            String shopId = r.need("shopId", "缺少店铺");
            List<JsonObject> l = newest(r.store.filter("posts", p -> shopId.equals(str(p, "shopId")) && !"es".equals(str(p, "kind"))));
            r.ok(Store.array(r.page(l).stream().map(p -> single(r, p)).collect(Collectors.toList())));
        });
        s.route("loveProduct/getListByUid.do", r -> {
            r.requireUser();
            String uid = r.need("uid", "缺少用户");
            List<JsonObject> l = newest(r.store.filter("posts", p -> uid.equals(str(p, "uid")) && !"es".equals(str(p, "kind"))));
            r.ok(Store.array(r.page(l).stream().map(p -> {
                JsonObject o = single(r, p);
                o.addProperty("accountId", str(r.store.byId("users", uid), "accountId"));
                o.addProperty("time", time(p).substring(11, 16));
                o.addProperty("ifHave", 0);
                return o;
            }).collect(Collectors.toList())));
        });
        s.route("lovePersonnel/del.do", r -> deleteOwn(r, "personnel", "personnelId", null));

        // claim a red-bag post's red bag: one a user, as many as the post offers
        s.route("memberRed/add.do", r -> {
            JsonObject me = r.requireUser();
            JsonObject p = r.store.byId("posts", r.need("loveProductId", "缺少动态"));
            if (p == null || !"3".equals(str(p, "typeId"))) r.fail(SHOW, "该动态没有红包");
            Predicate<JsonObject> ofPost = o -> str(p, "id").equals(str(o, "postId"));
            if (!r.store.filter("redPackets", o -> ofPost.test(o) && id(me).equals(str(o, "uid"))).isEmpty()) r.fail(SHOW, "您已领取过该红包");
            if (r.store.filter("redPackets", ofPost).size() >= (int) Store.num(p, "redNum")) r.fail(SHOW, "红包已领完");
            r.store.insert("redPackets", rec("uid", id(me), "shopId", str(p, "shopId"), "postId", str(p, "id"),
                    "money", str(p, "redFee"), "minFee", str(p, "minFee"), "endDate", str(p, "endDate"), "status", "0"));
            r.ok(true);
        });

        // ---- comments on a post ----
        s.route("loveProductEva/list.do", r -> {
            JsonObject me = optUser(r);
            String postId = r.need("productId", "缺少动态");
            List<JsonObject> l = r.store.filter("comments", c -> postId.equals(str(c, "postId")));
            l.sort(Comparator.comparing((JsonObject c) -> String.valueOf(str(c, "createDate"))).reversed());
            r.ok(Store.array(r.page(l).stream().map(c -> {
                JsonObject u = r.store.byId("users", str(c, "uid"));
                JsonObject o = rec("id", str(c, "id"), "nickname", str(u, "nickname"), "pic", str(u, "pic"),
                        "content", str(c, "content"), "createDate", str(c, "createDate"), "reply", str(c, "reply"));
                o.addProperty("isMy", me != null && id(me).equals(str(c, "uid")) ? 1 : 0);
                o.addProperty("isSer", 0);
                return o;
            }).collect(Collectors.toList())));
        });
        s.route("loveProductEva/add.do", r -> {
            JsonObject me = r.requireUser();
            String content = r.need("content", "请输入评论内容");
            JsonObject p = r.store.byId("posts", r.need("productId", "缺少动态"));
            if (p == null) r.fail(SHOW, "该动态已删除");
            boolean own = id(me).equals(str(p, "uid"));
            r.store.insert("comments", rec("postId", str(p, "id"), "uid", id(me), "content", content,
                    "read", own ? "1" : "0", "createDate", now()));
            r.ok(true);
        });
        s.route("loveProductEva/del.do", r -> {
            JsonObject me = r.requireUser();
            JsonObject c = r.store.byId("comments", r.need("evaId", "缺少评论"));
            if (c == null) r.fail(SHOW, "评论不存在");
            JsonObject p = r.store.byId("posts", str(c, "postId"));
            if (!id(me).equals(str(c, "uid")) && !id(me).equals(str(p, "uid"))) r.fail(SHOW, "只能删除自己的评论");
            r.store.delete("comments", c);
            r.ok(rec("id", str(c, "id")));
        });
        // unread comments on my posts: typeId "0" the stroll feed (shop posts), "1" the friend circle (my moments)
        s.route("loveProductEva/getMesNum.do", r -> r.ok(String.valueOf(unread(r, r.requireUser(), r.param("typeId", "0")).size())));
        s.route("loveProductEva/getMesList.do", r -> {
            List<JsonObject> l = unread(r, r.requireUser(), r.param("typeId", "0"));
            JsonArray out = new JsonArray();
            for (JsonObject c : l) {
                JsonObject u = r.store.byId("users", str(c, "uid")), p = r.store.byId("posts", str(c, "postId"));
                out.add(rec("id", str(p, "id"), "nickname", str(u, "nickname"), "pic", str(u, "pic"), "content", str(c, "content"),
                        "pics", str(p, "pics"), "type", str(p, "type"), "address", str(u, "address")));
                Store.set(c, "read", "1");
            }
            r.ok(out);
        });

        s.route("loveUserCollectionShop/list.do", r -> {
            JsonObject me = r.requireUser();
            List<JsonObject> l = r.store.where("collections", "uid", id(me));
            r.ok(Store.array(r.page(l).stream().map(c -> {
                JsonObject shop = r.store.byId("shops", str(c, "shopId"));
                return rec("id", str(shop, "id"), "shopName", str(shop, "shopName"), "shopPic", str(shop, "shopPic"),
                        "distance", distance(meters(r, shop)));
            }).collect(Collectors.toList())));
        });
        s.route("memberHideshop/hideShop.do", r -> {
            JsonObject me = r.requireUser(), shop = shop(r);
            if (!hidden(r, me, str(shop, "id"))) r.store.insert("hiddenShops", rec("uid", id(me), "shopId", str(shop, "id"), "time", now()));
            r.ok(true);
        });
        s.route("memberHideshop/showShop.do", r -> {
            JsonObject me = r.requireUser(), shop = shop(r);
            r.store.delete("hiddenShops", o -> id(me).equals(str(o, "uid")) && str(shop, "id").equals(str(o, "shopId")));
            r.ok(true);
        });
        s.route("memberHideshop/getHideShop.do", r -> {
            JsonObject me = r.requireUser();
            r.ok(Store.array(r.page(r.store.where("hiddenShops", "uid", id(me))).stream().map(h -> {
                JsonObject shop = r.store.byId("shops", str(h, "shopId")), owner = r.store.byId("users", str(shop, "uid"));
                JsonObject o = Store.pick(shop, "shopName", "shopPic", "shopPhone", "shopAddress", "shopDescribe", "shopTypeId", "accountId");
                o.addProperty("id", str(h, "id"));
                o.addProperty("shopId", str(shop, "id"));
                o.addProperty("nickname", str(owner, "nickname"));
                o.addProperty("pic", str(owner, "pic"));
                return o;
            }).collect(Collectors.toList())));
        });

        // ---- goods: list, a shop's goods, detail, evaluations, red bags, order ----
        s.route("loveGoods/list.do", r -> {
            String px = r.param("px", "");
            List<JsonObject> l = r.store.filter("goods", g -> matches(r, g, "title"));
            Comparator<JsonObject> byPrice = Comparator.comparingDouble(StrollApi::price);
            if ("1".equals(px)) l.sort(Comparator.comparingDouble((JsonObject g) -> Store.num(g, "saleNum")).reversed());
            else if ("2".equals(px)) l.sort(byPrice);
            else if ("3".equals(px)) l.sort(byPrice.reversed());
            r.ok(Store.array(r.page(l).stream().map(g -> {
                JsonObject o = Store.pick(g, "id", "title", "mainPic", "saleNum");
                JsonObject first = firstPrice(g);
                o.addProperty("price", str(first, "price"));
                o.addProperty("spec", str(first, "spec"));
                return o;
            }).collect(Collectors.toList())));
        });
        s.route("loveGoods/detail.do", r -> {
            JsonObject g = r.store.byId("goods", r.need("goodsId", "缺少商品"));
            if (g == null) r.fail(SHOW, "商品不存在");
            JsonObject shop = r.store.byId("shops", str(g, "shopId")), owner = r.store.byId("users", str(shop, "uid"));
            JsonArray pics = new JsonArray();
            for (String p : String.valueOf(str(g, "pics")).split(",")) if (!p.isEmpty() && !"null".equals(p)) pics.add(rec("pic", p));
            JsonObject out = new JsonObject();
            out.add("loveGoods", Store.pick(g, "id", "title", "mainPic", "saleNum", "area", "content"));
            out.add("priceList", prices(g));
            out.add("picList", pics);
            out.add("server", rec("serverName", str(shop, "shopName"), "serverPhone", str(shop, "shopPhone"),
                    "serverPic", str(shop, "shopPic") != null && !str(shop, "shopPic").isEmpty() ? str(shop, "shopPic") : str(owner, "pic")));
            r.ok(out);
        });
        s.route("loveGoodsEva/list.do", r -> {
            String goodsId = r.need("goodsId", "缺少商品");
            List<JsonObject> l = r.store.where("goodsEvas", "goodsId", goodsId);
            l.sort(Comparator.comparing((JsonObject e) -> String.valueOf(str(e, "createTime"))).reversed());
            r.ok(Store.array(r.page(l).stream().map(e -> {
                JsonObject u = r.store.byId("users", str(e, "uid"));
                return rec("nickname", str(u, "nickname"), "pic", str(u, "pic"), "content", str(e, "content"),
                        "createTime", str(e, "createTime"), "pics", str(e, "pics"));
            }).collect(Collectors.toList())));
        });
        // one goods order; the fee must be the option's price times the number less the red bags, which become used
        s.route("loveGoodsOrder/addOne.do", r -> {
            JsonObject me = r.requireUser();
            JsonObject g = r.store.byId("goods", r.need("productId", "缺少商品"));
            if (g == null) r.fail(SHOW, "商品不存在");
            String priceId = r.need("priceId", "请选择规格");
            JsonObject opt = null;
            for (int i = 0; i < prices(g).size(); i++)
                if (priceId.equals(str(prices(g).get(i).getAsJsonObject(), "id"))) opt = prices(g).get(i).getAsJsonObject();
            if (opt == null) r.fail(SHOW, "请选择规格");
            int num = r.intParam("productNum", 0);
            if (num < 1) r.fail(SHOW, "请选择数量");
            JsonObject address = r.store.byId("addresses", r.need("addressId", "请选择地址"));
            if (address == null || !id(me).equals(str(address, "uid"))) r.fail(SHOW, "请选择地址");
            List<JsonObject> reds = redBags(r, me, r.param("redIds", "0"));
            BigDecimal redFee = BigDecimal.ZERO;
            BigDecimal total = new BigDecimal(str(opt, "price")).multiply(BigDecimal.valueOf(num));
            for (JsonObject red : reds) {
                if (total.compareTo(money(str(red, "minFee"))) < 0) r.fail(SHOW, "未满足红包使用条件");
                redFee = redFee.add(new BigDecimal(str(red, "money")));
            }
            BigDecimal fee = total.subtract(redFee).max(BigDecimal.ZERO).setScale(2, RoundingMode.HALF_UP);
            if (fee.compareTo(money(r.param("orderFee", ""))) != 0) r.fail(SHOW, "订单金额有误");
            JsonObject shop = r.store.byId("shops", str(g, "shopId"));
            JsonObject o = r.store.insert("orders", rec("uid", id(me), "kind", "goods", "type", 0, "shopId", str(g, "shopId"),
                    "goodsId", str(g, "id"), "priceId", priceId, "spec", str(opt, "spec"), "price", str(opt, "price"),
                    "num", String.valueOf(num), "content", str(g, "title"), "pic", str(g, "mainPic"),
                    "serverName", str(shop, "shopName"), "serverPic", str(shop, "shopPic"), "serverPhone", str(shop, "shopPhone"),
                    "addressId", str(address, "id"), "name", str(address, "name"), "mobile", str(address, "mobile"),
                    "address", str(address, "area") + str(address, "address"), "orderFee", fee.toPlainString(),
                    "note", r.param("note", ""), "redFee", redFee.setScale(2).toPlainString(), "redIds", r.param("redIds", "0"),
                    "status", fee.signum() == 0 ? 2 : 1, "createTime", now()));
            for (JsonObject red : reds) { Store.set(red, "status", "1"); Store.set(red, "orderId", str(o, "id")); }
            r.ok(rec("orderId", str(o, "id"), "status", String.valueOf((int) Store.num(o, "status"))));
        });

        // ---- letters: make friends, city-wide surprise items ----
        s.route("letter/msgList.do", r -> {
            List<JsonObject> l = newest(r.store.filter("letters", o -> !"surprise".equals(str(o, "kind")) && matches(r, o, "title", "message")));
            r.ok(Store.array(r.page(l).stream().map(o -> {
                JsonObject u = r.store.byId("users", str(o, "uid"));
                JsonObject b = Store.pick(o, "id", "title", "message", "address");
                b.addProperty("accountId", str(u, "accountId"));
                b.addProperty("nickname", str(u, "nickname"));
                b.addProperty("pic", str(u, "pic"));
                b.addProperty("distance", distance(meters(r, o)));
                return b;
            }).collect(Collectors.toList())));
        });
        s.route("letter/list.do", r -> {
            optUser(r);
            List<JsonObject> l = newest(r.store.filter("letters", o -> "surprise".equals(str(o, "kind")) && matches(r, o, "title", "message")));
            r.ok(Store.array(r.page(l).stream().map(o -> {
                JsonObject u = r.store.byId("users", str(o, "uid")), shop = letterShop(r, o);
                JsonObject b = Store.pick(o, "id", "title", "message", "price", "num", "saleNum", "address", "endTime");
                b.addProperty("accountId", str(u, "accountId"));
                b.addProperty("nickName", str(u, "nickname"));
                b.addProperty("pic", str(u, "pic"));
                b.addProperty("shopName", shop == null ? str(u, "nickname") : str(shop, "shopName"));
                b.addProperty("shopPic", shop == null ? str(u, "pic") : str(shop, "shopPic"));
                b.addProperty("shopAddress", shop == null ? str(o, "address") : str(shop, "shopAddress"));
                b.addProperty("shopPhone", shop == null ? str(u, "mobile") : str(shop, "shopPhone"));
                b.addProperty("sendType", (int) Store.num(o, "sendType"));
                b.addProperty("distance", distance(meters(r, o)));
                JsonArray pics = new JsonArray();
                for (String p : String.valueOf(str(o, "pics")).split(",")) if (!p.isEmpty() && !"null".equals(p)) pics.add(rec("pic", p));
                b.add("picList", pics);
                return b;
            }).collect(Collectors.toList())));
        });
        // buy one city-wide item: its price, delivered (sendType 1) to an address of mine or fetched (addressId "0")
        s.route("loveGoodsOrder/addLetterOne.do", r -> {
            JsonObject me = r.requireUser();
            JsonObject l = r.store.byId("letters", r.need("letterId", "缺少商品"));
            if (l == null || !"surprise".equals(str(l, "kind"))) r.fail(SHOW, "商品不存在");
            if (Store.num(l, "saleNum") >= Store.num(l, "num")) r.fail(SHOW, "已售罄");
            if (money(r.param("orderFee", "")).compareTo(money(str(l, "price"))) != 0) r.fail(SHOW, "订单金额有误");
            String addressId = r.param("addressId", "0");
            if (!"0".equals(addressId) && (r.store.byId("addresses", addressId) == null
                    || !id(me).equals(str(r.store.byId("addresses", addressId), "uid")))) r.fail(SHOW, "请选择地址");
            Store.set(l, "saleNum", String.valueOf((int) Store.num(l, "saleNum") + 1));
            JsonObject shop = letterShop(r, l), address = r.store.byId("addresses", addressId);
            JsonObject o = r.store.insert("orders", rec("uid", id(me), "kind", "letter", "type", 0, "letterId", str(l, "id"),
                    "shopId", str(shop, "id"), "num", "1", "content", str(l, "title"), "pic", str(l, "mainPic"),
                    "price", money(str(l, "price")).toPlainString(), "serverName", str(shop, "shopName"),
                    "serverPic", str(shop, "shopPic"), "serverPhone", str(shop, "shopPhone"), "addressId", addressId,
                    "name", str(address, "name"), "mobile", str(address, "mobile"),
                    "address", address == null ? "" : str(address, "area") + str(address, "address"),
                    "orderFee", money(str(l, "price")).toPlainString(), "redFee", "0", "status", 1, "createTime", now()));
            r.ok(str(o, "id"));
        });

        // ---- service demands (the earlier walking-service screens) ----
        s.route("home/getServerOneType.do", r -> r.ok(Store.array(r.store.where("serviceTypes", "level", "1").stream()
                .map(t -> Store.pick(t, "typeName", "typePic", "type", "parentTypeId")).collect(Collectors.toList()))));
        s.route("home/getServerTwoType.do", r -> {
            String parent = r.need("parentTypeId", "缺少类别");
            r.ok(Store.array(r.store.filter("serviceTypes", t -> "2".equals(str(t, "level")) && parent.equals(str(t, "parentTypeId"))).stream()
                    .map(t -> rec("name", str(t, "name"), "typeId", str(t, "id"))).collect(Collectors.toList())));
        });
        // a demand; sent with an SMS code (type "4") its phone is verified and kept as the member's contact (email),
        // without one the member must have a verified contact already
        s.route("loveOrder/addOrder.do", r -> {
            JsonObject me = r.requireUser();
            String content = r.need("content", "请描述您的需求"), code = r.param("codeed", "");
            String mobile = code.isEmpty() ? str(me, "email") : r.need("mobile", "请输入手机号");
            if (code.isEmpty() && !notBlank(mobile)) r.fail(SHOW, "请先验证手机号");
            if (!code.isEmpty()) {
                UserApi.useSms(r.store, mobile, "4", code);
                Store.set(me, "email", mobile);
            }
            r.store.insert("demands", rec("uid", id(me), "content", content, "mobile", mobile, "address", r.param("address", ""),
                    "lat", r.param("lat", ""), "lng", r.param("lng", ""), "num", r.param("num", ""), "unit", r.param("unit", ""),
                    "type", r.param("type", ""), "name", r.param("name", ""), "typeId", r.param("typeId", ""),
                    "sonTypeId", r.param("sonTypeId", ""), "status", "0", "shopId", "", "ifEva", "0", "ifRepeat", 0,
                    "serverOverDate", new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + 7 * 86400_000L)),
                    "shopList", new JsonArray(), "createTime", now()));
            r.ok(true);
        });
        s.route("loveOrder/list.do", r -> {
            JsonObject me = r.requireUser();
            List<JsonObject> l = newest(r.store.where("demands", "uid", id(me)));
            r.ok(Store.array(r.page(l).stream().map(d -> {
                JsonObject b = Store.pick(d, "content", "status", "typeId", "sonTypeId", "shopId", "ifEva", "serverOverDate");
                b.addProperty("orderId", str(d, "id"));
                b.addProperty("ifRepeat", (int) Store.num(d, "ifRepeat"));
                JsonArray shops = new JsonArray();
                if (d.has("shopList") && d.get("shopList").isJsonArray()) for (int i = 0; i < d.getAsJsonArray("shopList").size(); i++) {
                    JsonObject answer = d.getAsJsonArray("shopList").get(i).getAsJsonObject(), shop = r.store.byId("shops", str(answer, "shopId"));
                    JsonObject a = Store.pick(shop, "shopName", "shopPic", "accountId");
                    a.addProperty("shopId", str(answer, "shopId"));
                    a.addProperty("hzState", str(answer, "hzState") == null ? "0" : str(answer, "hzState"));
                    shops.add(a);
                }
                b.add("shopList", shops);
                return b;
            }).collect(Collectors.toList())));
        });
    }

    // ---- helpers ----

    static String id(JsonObject o) { return str(o, "id"); }

    static boolean notBlank(String s) { return s != null && !s.isEmpty(); }

    /** The user of the token when one is sent, else null (lists that work logged out). */
    static JsonObject optUser(StubServer.Req r) { return r.token() == null ? null : r.requireUser(); }

    static String now() { return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()); }

    static String time(JsonObject o) {
        String t = str(o, "createTime");
        return t == null || t.length() < 16 ? now() : t;
    }

    static List<JsonObject> newest(List<JsonObject> l) {
        l.sort(Comparator.comparing((JsonObject o) -> String.valueOf(str(o, "createTime"))).reversed());
        return l;
    }

    /** keyWords (when sent) found in one of the fields of the record or of its shop. */
    static boolean matches(StubServer.Req r, JsonObject o, String... fields) {
        String k = r.param("keyWords", "").trim();
        if (k.isEmpty()) return true;
        JsonObject shop = r.store.byId("shops", str(o, "shopId"));
        for (String f : fields) if (String.valueOf(str(o, f)).contains(k) || String.valueOf(str(shop, f)).contains(k)) return true;
        return false;
    }

    static boolean hidden(StubServer.Req r, JsonObject me, String shopId) {
        return me != null && !r.store.filter("hiddenShops", o -> id(me).equals(str(o, "uid")) && String.valueOf(shopId).equals(str(o, "shopId"))).isEmpty();
    }

    static boolean friends(StubServer.Req r, String a, String b) {
        return !r.store.filter("friends", o -> (a.equals(str(o, "uid")) && String.valueOf(b).equals(str(o, "friendUid")))
                || (String.valueOf(b).equals(str(o, "uid")) && a.equals(str(o, "friendUid")))).isEmpty();
    }

    static JsonObject shop(StubServer.Req r) {
        JsonObject shop = r.store.byId("shops", r.need("shopId", "缺少店铺"));
        if (shop == null) r.fail(SHOW, "店铺不存在");
        return shop;
    }

    static JsonObject shopOf(StubServer.Req r, JsonObject post) { return r.store.byId("shops", str(post, "shopId")); }

    /** The shop a city-wide item is sold by: its shopId, else the shop of its author. */
    static JsonObject letterShop(StubServer.Req r, JsonObject l) {
        JsonObject shop = shopOf(r, l);
        return shop != null ? shop : r.store.find("shops", "uid", String.valueOf(str(l, "uid")));
    }

    /** Meters from the caller's position (lat/lng sent with every request) to the record's; far away when unknown. */
    static double meters(StubServer.Req r, JsonObject o) {
        double lat1 = parse(r.param("lat")), lng1 = parse(r.param("lng")), lat2 = Store.num(o, "lat"), lng2 = Store.num(o, "lng");
        if (o == null || (lat2 == 0 && lng2 == 0) || (lat1 == 0 && lng1 == 0)) return 1e9;
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    static double parse(String s) {
        try { return Double.parseDouble(s); } catch (Exception e) { return 0; }
    }

    static String distance(double m) {
        if (m >= 1e9) return "";
        return m < 1000 ? Math.round(m) + "m" : new BigDecimal(m / 1000).setScale(1, RoundingMode.HALF_UP) + "km";
    }

    static BigDecimal money(String s) {
        try { return new BigDecimal(s.trim()).setScale(2, RoundingMode.HALF_UP); } catch (Exception e) { return BigDecimal.valueOf(-1); }
    }

    /** A post (or job ad) as ThirdBean reads it, joined with its shop and author. */
    static JsonObject third(StubServer.Req r, JsonObject me, JsonObject p) {
        JsonObject shop = shopOf(r, p), u = r.store.byId("users", str(p, "uid"));
        JsonObject b = Store.pick(p, "id", "content", "pics", "type", "typeId", "redFee", "minFee", "seeNum", "mobile");
        if (str(p, "typeId") == null) b.addProperty("typeId", "1");
        if (str(p, "seeNum") == null) b.addProperty("seeNum", "0");
        if (str(p, "type") == null) b.addProperty("type", "0");
        b.addProperty("shopId", str(p, "shopId") == null ? "" : str(p, "shopId"));
        b.addProperty("accountId", str(u, "accountId"));
        b.addProperty("nickname", str(u, "nickname"));
        b.addProperty("pic", str(u, "pic"));
        b.addProperty("address", str(u, "address"));
        b.addProperty("shopName", shop != null ? str(shop, "shopName") : str(u, "nickname"));
        b.addProperty("shopPic", shop != null ? str(shop, "shopPic") : str(u, "pic"));
        b.addProperty("shopPhone", shop != null ? str(shop, "shopPhone") : str(p, "mobile"));
        b.addProperty("shopAddress", shop != null ? str(shop, "shopAddress") : "");
        b.addProperty("distance", distance(meters(r, shop != null ? shop : u)));
        b.addProperty("evaNum", String.valueOf(r.store.where("comments", "postId", str(p, "id")).size()));
        b.addProperty("isMy", me != null && id(me).equals(str(p, "uid")) ? "1" : "0");
        b.addProperty("ifGet", me != null && !r.store.filter("redPackets", o -> id(me).equals(str(o, "uid"))
                && str(p, "id").equals(str(o, "postId"))).isEmpty() ? "1" : "0");
        b.addProperty("ifHave", 0);
        return b;
    }

    /** A post as SingleShopActionBean reads it. */
    static JsonObject single(StubServer.Req r, JsonObject p) {
        JsonObject shop = shopOf(r, p);
        JsonObject b = Store.pick(p, "id", "shopId", "content", "pics", "type");
        String t = time(p);
        b.addProperty("shopName", str(shop, "shopName"));
        b.addProperty("day", t.substring(8, 10));
        b.addProperty("month", Integer.parseInt(t.substring(5, 7)) + "月");
        b.addProperty("distance", distance(meters(r, shop)));
        b.addProperty("seeNum", str(p, "seeNum") == null ? "0" : str(p, "seeNum"));
        b.addProperty("evaNum", String.valueOf(r.store.where("comments", "postId", str(p, "id")).size()));
        return b;
    }

    /** Unread comments by others on my posts: on shop posts (typeId "0") or on my own moments ("1"). */
    static List<JsonObject> unread(StubServer.Req r, JsonObject me, String typeId) {
        return r.store.filter("comments", c -> {
            JsonObject p = r.store.byId("posts", str(c, "postId"));
            return p != null && id(me).equals(str(p, "uid")) && !id(me).equals(str(c, "uid")) && !"1".equals(str(c, "read"))
                    && ("1".equals(typeId) != notBlank(str(p, "shopId")));
        });
    }

    /** Deletes a record of mine (by its id in param), and the records of dependent that point at it. */
    static void deleteOwn(StubServer.Req r, String col, String param, String dependent) {
        JsonObject me = r.requireUser();
        JsonObject o = r.store.byId(col, r.need(param, "缺少参数"));
        if (o == null) r.fail(SHOW, "该内容已删除");
        JsonObject shop = r.store.byId("shops", str(o, "shopId"));
        if (!id(me).equals(str(o, "uid")) && (shop == null || !id(me).equals(str(shop, "uid")))) r.fail(SHOW, "只能删除自己发布的内容");
        r.store.delete(col, o);
        if (dependent != null) r.store.delete(dependent, c -> id(o).equals(str(c, "postId")));
        r.ok(true);
    }

    static JsonArray prices(JsonObject g) {
        return g.has("priceList") && g.get("priceList").isJsonArray() ? g.getAsJsonArray("priceList") : new JsonArray();
    }

    static JsonObject firstPrice(JsonObject g) {
        return prices(g).size() == 0 ? null : prices(g).get(0).getAsJsonObject();
    }

    static double price(JsonObject g) { return Store.num(firstPrice(g), "price"); }

    /** My unused red bags by a comma list of ids ("0" or "" = none); 60000 when one is not mine or not usable. */
    static List<JsonObject> redBags(StubServer.Req r, JsonObject me, String ids) {
        List<JsonObject> out = new ArrayList<>();
        for (String idv : ids.split(",")) {
            if (idv.trim().isEmpty() || "0".equals(idv.trim())) continue;
            JsonObject red = r.store.byId("redPackets", idv.trim());
            if (red == null || !id(me).equals(str(red, "uid")) || !"0".equals(str(red, "status"))) r.fail(SHOW, "红包不可用");
            out.add(red);
        }
        return out;
    }
}
