/*
 * Wraps the app's HTTP API calls for the stroll, shop, red packet, comment and news screens behind
 * one shared StrollModule object obtained from getInstance. Each method copies its arguments into
 * a HashMap of string parameters, usually adding the current login token from App, and appends an
 * endpoint path to NetworkConstants.API_URL. It then passes the caller's Handler, the URL and the
 * map to a new NetRequest through get or post. An anonymous NetCallBack turns the JSON response
 * into the result: most read the resultCode field and parse it with GSONUtils into a bean or a
 * list of beans, a few return the raw value, and the write actions return true. No method returns
 * a value or keeps request state, so the calls are independent and can be made in any order.
 */
package com.zaldetro.common.data.mode.commonModule;

import android.os.Handler;

import com.google.gson.reflect.TypeToken;
import com.zaldetro.common.base.App;
import com.zaldetro.common.data.mode.NetRequest;
import com.zaldetro.common.data.mode.NetworkConstants;
import com.zaldetro.common.data.mode.VolleyModule;
import com.zaldetro.common.utils.GSONUtils;
import com.zaldetro.module.business.common.bean.ShopTypeBean;
import com.zaldetro.module.business.finance.bean.FinanceMarketingBean;
import com.zaldetro.module.business.firmiana.bean.FansBean;
import com.zaldetro.module.business.firmiana.first.SycamoreDetailBean;
import com.zaldetro.module.business.second.bean.AdertisementCategoryBean;
import com.zaldetro.module.user.login.bean.LoginBean;
import com.zaldetro.module.user.manage.bean.UserInfoBean;
import com.zaldetro.module.user.miaomiao.redBagPay.bean.RedBagBean;
import com.zaldetro.module.user.send.bean.FriendsModelBean;
import com.zaldetro.module.user.send.bean.SendRecordListBean;
import com.zaldetro.module.user.send.bean.UserListBean;
import com.zaldetro.module.user.stroll.adapter.ProductTypeBean;
import com.zaldetro.module.user.stroll.bean.HideShopBean;
import com.zaldetro.module.user.stroll.bean.LoveProductEvaListBean;
import com.zaldetro.module.user.stroll.bean.PayBeginBean;
import com.zaldetro.module.user.stroll.bean.RedIdBean;
import com.zaldetro.module.user.stroll.bean.ServerOneTypeBean;
import com.zaldetro.module.user.stroll.bean.ShopListBean;
import com.zaldetro.module.user.stroll.bean.SingleShopActionBean;
import com.zaldetro.module.user.stroll.bean.ThirdBean;
import com.zaldetro.module.user.stroll.friendCircle.bean.MesListBean;
import com.zaldetro.module.user.stroll.friends.bean.MsgListBean;
import com.zaldetro.module.user.stroll.headline.bean.LoveGoodsBean;
import com.zaldetro.module.user.stroll.shopping.bean.HideTreasureListBean;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no per-request state: each call builds its own parameter map, NetRequest and callback.
 * Calls made close together share nothing but the App singleton they read the token from.
 */
public class StrollModule extends VolleyModule {
    /**
     * The one shared instance. It is created on first use by getInstance and then reused for the
     * life of the class.
     */
    private static StrollModule instance;

    public static StrollModule getInstance() {
        // Lazy creation: the first call constructs the module, and each later call returns that
        // same object instead of building a new one.
        if (null == instance) {
            instance = new StrollModule();
        }
        return instance;
    }

    //查询店铺列表
    public void getShopList(Handler handler, String title, int pageNumber, int pageSize, String ifDfh, String shopTypeId) {
        // Builds the query for one page of shops, filtered by title, ifDfh and shopTypeId. Each
        // value is sent as a string, so pageNumber 3 and pageSize 20 go out as "3" and "20".
        HashMap<String, String> map = new HashMap<>();
        // The token is read from App at call time rather than stored in this class, so a token
        // replaced after login is used by the next request.
        map.put("token", App.getInstance().getToken());
        map.put("title", title);
        map.put("pageNumber", String.valueOf(pageNumber));
        map.put("pageSize", String.valueOf(pageSize));
        map.put("ifDfh", ifDfh);
        map.put("shopTypeId", shopTypeId);
        String REQUEST_URL = NetworkConstants.API_URL + "store/getShopList.do";
        // NetRequest receives the caller's Handler together with the callback, which is the only
        // path the result takes back, since this method returns nothing. The two trailing integer
        // arguments are the same in every method of this class.
        new NetRequest(handler, REQUEST_URL, map, 1, 2).get(new NetRequest.NetCallBack() {
            @Override
            public Object onSuccess(JSONObject response) throws JSONException {
                // The payload sits under resultCode. optString does not throw when that key is
                // absent, unlike getString, which some methods below use.
                String json = response.optString("resultCode");
                // The anonymous TypeToken subclass keeps the full generic type List<ShopListBean>
                // available at runtime. Gson needs it to build typed list elements despite type
                // erasure; a plain List.class would lose the element type.
                return GSONUtils.parseJson(new TypeToken<List<ShopListBean>>() {
                }.getType(), json);
            }

        });
    }

    //添加朋友圈
    public void userAdd(Handler handler, String title, String message, String adCodes) {
        // Posts a new friend-circle entry with its title, message and adCodes. A null argument is
        // stored as a null map value, which HashMap allows.
        HashMap<String, String> map = new HashMap<>();
        map.put("token", App.getInstance().getToken());
        map.put("title", title);
        map.put("message", message);
        map.put("adCodes", adCodes);
        String REQUEST_URL = NetworkConstants.API_URL + "letter/userAdd.do";
        new NetRequest(handler, REQUEST_URL, map, 1, 2).post(new NetRequest.NetCallBack() {
            @Override
            public Object onSuccess(JSONObject response) throws JSONException {
                // The response body is not read. Returning true only tells the caller, through
                // NetRequest, that the post completed.
                return true;
            }
        });
    }

    //查询朋友圈列表
    public void getFriendList(Handler handler, int pageNumber, int pageSize) {
        // Pages through the user's own letter list. Only the token and the two paging values are
        // sent, with no keyword filter.
        HashMap<String, String> map = new HashMap<>();
        map.put("token", App.getInstance().getToken());
        map.put("pageNumber", String.valueOf(pageNumber));
        map.put("pageSize", String.valueOf(pageSize));
        String REQUEST_URL = NetworkConstants.API_URL + "letter/getMyList.do";
        new NetRequest(handler, REQUEST_URL, map, 1, 2).get(new NetRequest.NetCallBack() {
            @Override
            public Object onSuccess(JSONObject response) throws JSONException {
                // Same parse pattern as getShopList, here producing SendRecordListBean items.
                String json = response.optString("resultCode");
                return GSONUtils.parseJson(new TypeToken<List<SendRecordListBean>>() {
                }.getType(), json);
            }

        });
    }

    //查询用户关注商品的评价列表
    public void getLoveEvaList(Handler handler, String productId, int pageNumber, int pageSize) {
        // Requests one page of comments for the product given by productId.
        HashMap<String, String> map = new HashMap<>();
        map.put("token", App.getInstance().getToken());
        map.put("productId", productId);
        map.put("pageNumber", String.valueOf(pageNumber));
        map.put("pageSize", String.valueOf(pageSize));
        String REQUEST_URL = NetworkConstants.API_URL + "loveProductEva/list.do";
        new NetRequest(handler, REQUEST_URL, map, 1, 2).get(new NetRequest.NetCallBack() {
            @Override
            public Object onSuccess(JSONObject response) throws JSONException {
                // getString throws JSONException when resultCode is missing. onSuccess declares
                // that exception, so such a response fails instead of being parsed.
                String json = response.getString("resultCode");
                return GSONUtils.parseJson(new TypeToken<List<LoveProductEvaListBean>>() {
                }.getType(), json);
            }

        });
    }

    //查询一级服务类型
    public void getServerOneType(Handler handler) {
        // The map stays empty: no token or filter goes into the parameters for this lookup.
        HashMap<String, String> map = new HashMap<>();
        String REQUEST_URL = NetworkConstants.API_URL + "home/getServerOneType.do";
        new NetRequest(handler, REQUEST_URL, map, 1, 2).get(new NetRequest.NetCallBack() {
            @Override
            public Object onSuccess(JSONObject response) throws JSONException {
                // As in getLoveEvaList, a missing resultCode raises JSONException rather than
                // being parsed.
                String json = response.getString("resultCode");
                return GSONUtils.parseJson(new TypeToken<List<ServerOneTypeBean>>() {
                }.getType(), json);
            }

        });
    }

    //遛遛列表
    public void getStrollList(Handler handler, int pageNumber, int pageSize, String keyWords, String px) {
        // Five-argument form: sends px alongside the keyword search. The four-argument overload
        // further down calls the same endpoint but leaves px out of the map altogether.
        HashMap<String, String> map = new HashMap<>();
        map.put("token", App.getInstance().getToken());
        map.put("pageNumber", String.valueOf(pageNumber));
        map.put("pageSize", String.valueOf(pageSize));
        map.put("keyWords", keyWords);
        map.put("px", px);
        String REQUEST_URL = NetworkConstants.API_URL + "loveProduct/list.do";
        new NetRequest(handler, REQUEST_URL, map, 1, 2).get(new NetRequest.NetCallBack() {
            @Override
            public Object onSuccess(JSONObject response) throws JSONException {
                // Items parse into ThirdBean, the same element type used by getListByFriend,
                // getPersonnelList and getUserEsList.
                String json = response.optString("resultCode");
                return GSONUtils.parseJson(new TypeToken<List<ThirdBean>>() {
                }.getType(), json);
            }

        });
    }

    //店铺动态列表
    public void getShopTopicList(Handler handler, int pageNumber, int pageSize, String shopId) {
        // Pages through one shop's topics, scoped by shopId. Results share the
        // SingleShopActionBean type with getProductActionList.
        HashMap<String, String> map = new HashMap<>();
        map.put("token", App.getInstance().getToken());
        map.put("pageNumber", String.valueOf(pageNumber));
        map.put("pageSize", String.valueOf(pageSize));
        map.put("shopId", shopId);
        String REQUEST_URL = NetworkConstants.API_URL + "loveProduct/shopTopicList.do";
        new NetRequest(handler, REQUEST_URL, map, 1, 2).get(new NetRequest.NetCallBack() {
            @Override
            public Object onSuccess(JSONObject response) throws JSONException {
                String json = response.optString("resultCode");
                return GSONUtils.parseJson(new TypeToken<List<SingleShopActionBean>>() {
                }.getType(), json);
            }

        });
    }

    //查询朋友的动态
    public void getListByFriend(Handler handler, int pageNumber, int pageSize, String keyWords) {
        // Keyword search over friends' items. It takes no px, and the results parse into ThirdBean
        // like getStrollList.
        HashMap<String, String> map = new HashMap<>();
        map.put("token", App.getInstance().getToken());
        map.put("pageNumber", String.valueOf(pageNumber));
        map.put("pageSize", String.valueOf(pageSize));
        map.put("keyWords", keyWords);
        String REQUEST_URL = NetworkConstants.API_URL + "loveProduct/listByFriend.do";
        new NetRequest(handler, REQUEST_URL, map, 1, 2).get(new NetRequest.NetCallBack() {
            @Override
            public Object onSuccess(JSONObject response) throws JSONException {
                String json = response.optString("resultCode");
                return GSONUtils.parseJson(new TypeToken<List<ThirdBean>>() {
                }.getType(), json);
            }
        });
    }

    //朋友圈列表
    public void getCityGoodsList(Handler handler, int pageNumber, int pageSize, String keyWords) {
        // Differs from getStrollList in taking no sort parameter from the caller and in parsing
        // into HideTreasureListBean.
        HashMap<String, String> map = new HashMap<>();
        map.put("token", App.getInstance().getToken());
        map.put("pageNumber", String.valueOf(pageNumber));
        map.put("pageSize", String.valueOf(pageSize));
        map.put("keyWords", keyWords);
        // px is fixed to "0" on each call, so a caller cannot change it through this method.
        map.put("px", "0");
        String REQUEST_URL = NetworkConstants.API_URL + "letter/list.do";
        new NetRequest(handler, REQUEST_URL, map, 1, 2).get(new NetRequest.NetCallBack() {
            @Override
            public Object onSuccess(JSONObject response) throws JSONException {
                String json = response.optString("resultCode");
                return GSONUtils.parseJson(new TypeToken<List<HideTreasureListBean>>() {
                }.getType(), json);
            }

        });
    }

    //人员列表
    public void getPersonnelList(Handler handler, int pageNumber, int pageSize, String keyWords) {
        // Keyword search returning one page of ThirdBean items, with the same parameter set as
        // getListByFriend but a different endpoint.
        HashMap<String, String> map = new HashMap<>();
        map.put("token", App.getInstance().getToken());
        map.put("pageNumber", String.valueOf(pageNumber));
        map.put("pageSize", String.valueOf(pageSize));
        map.put("keyWords", keyWords);
        String REQUEST_URL = NetworkConstants.API_URL + "lovePersonnel/list.do";
        new NetRequest(handler, REQUEST_URL, map, 1, 2).get(new NetRequest.NetCallBack() {
            @Override
            public Object onSuccess(JSONObject response) throws JSONException {
                String json = response.optString("resultCode");
                return GSONUtils.parseJson(new TypeToken<List<ThirdBean>>() {
                }.getType(), json);
            }

        });
    }

    //动态列表
    public void getProductActionList(Handler handler, int pageNumber, int pageSize, String keyWords, String shopId) {
        // Pages through a shop's items matching keyWords. Apart from the paging values, only
        // keyWords and shopId vary between calls.
        HashMap<String, String> map = new HashMap<>();
        map.put("token", App.getInstance().getToken());
        map.put("pageNumber", String.valueOf(pageNumber));
        map.put("pageSize", String.valueOf(pageSize));
        map.put("keyWords", keyWords);
        map.put("shopId", shopId);
        // typeId and ifOver are both fixed to "0", so a caller cannot widen or change these
        // filters here.
        map.put("typeId", "0");
        map.put("ifOver", "0");
        String REQUEST_URL = NetworkConstants.API_URL + "loveProduct/myList.do";
        new NetRequest(handler, REQUEST_URL, map, 1, 2).get(new NetRequest.NetCallBack() {
            @Override
            public Object onSuccess(JSONObject response) throws JSONException {
                String json = response.optString("resultCode");
                return GSONUtils.parseJson(new TypeToken<List<SingleShopActionBean>>() {
                }.getType(), json);
            }
        });
    }

    //查询模板列表
    public void getLetterModelList(Handler handler) {
        // Only the token is sent. With no paging values, the whole template list arrives in one
        // response.
        HashMap<String, String> map = new HashMap<>();
        map.put("token", App.getInstance().getToken());
        String REQUEST_URL = NetworkConstants.API_URL + "letterModel/list.do";
        new NetRequest(handler, REQUEST_URL, map, 1, 2).get(new NetRequest.NetCallBack() {
            @Override
            public Object onSuccess(JSONObject response) throws JSONException {
                String json = response.optString("resultCode");
                return GSONUtils.parseJson(new TypeToken<List<FriendsModelBean>>() {
                }.getType(), json);
            }
        });
    }

    //查询店铺商品列表
    public void getByShopIdGoods(Handler handler, int pageNumber, int pageSize, String keyWords, String shopId) {
        // Pages through the goods of one shop, narrowed by keyWords. Items parse into
        // LoveGoodsBean.
        HashMap<String, String> map = new HashMap<>();
        map.put("token", App.getInstance().getToken());
        map.put("pageNumber", String.valueOf(pageNumber));
        map.put("pageSize", String.valueOf(pageSize));
        map.put("keyWords", keyWords);
        map.put("shopId", shopId);
        String REQUEST_URL = NetworkConstants.API_URL + "loveGoods/listByShopId.do";
        new NetRequest(handler, REQUEST_URL, map, 1, 2).get(new NetRequest.NetCallBack() {
            @Override
            public Object onSuccess(JSONObject response) throws JSONException {
                String json = response.optString("resultCode");
                return GSONUtils.parseJson(new TypeToken<List<LoveGoodsBean>>() {
                }.getType(), json);
            }
        });
    }

    //提交订单
    public void goodsAddOne(Handler handler, String productId, String priceId, String addressId, String orderFee, String productNum, String note, String redFee, String redIds) {
        // Posts an order for one product. Amounts and counts (orderFee, productNum, redFee) arrive
        // as strings and are passed through without checks or conversion, and redIds is sent as a
        // single string.
        HashMap<String, String> map = new HashMap<>();
        map.put("token", App.getInstance().getToken());
        map.put("productId", productId);
        map.put("priceId", priceId);
        map.put("addressId", addressId);
        map.put("orderFee", orderFee);
        map.put("productNum", productNum);
        map.put("note", note);
        map.put("redFee", redFee);
        map.put("redIds", redIds);
        String REQUEST_URL = NetworkConstants.API_URL + "loveGoodsOrder/addOne.do";
        new NetRequest(handler, REQUEST_URL, map, 1, 2).post(new NetRequest.NetCallBack() {
            @Override
            public Object onSuccess(JSONObject response) throws JSONException {
                // Parses resultCode as a single PayBeginBean object, not a list. getString makes a
                // missing field fail with JSONException.
                return GSONUtils.parseJson(PayBeginBean.class, response.getString("resultCode"));
            }
        });
    }

    //隐藏卖家
    public void hideShop(Handler handler, String shopId) {
        // Asks the server to hide the shop given by shopId for the current user. showShop reverses
        // it with the same parameter.
        HashMap<String, String> map = new HashMap<>();
        map.put("token", App.getInstance().getToken());
        map.put("shopId", shopId);
        String REQUEST_URL = NetworkConstants.API_URL + "memberHideshop/hideShop.do";
        new NetRequest(handler, REQUEST_URL, map, 1, 2).post(new NetRequest.NetCallBack() {
            @Override
            public Object onSuccess(JSONObject response) throws JSONException {
                // The response body is not inspected. Success is reported as true.
                return true;
            }

        });
    }

    //隐藏卖家列表
    public void getHideShop(Handler handler, int pageNumber, int pageSize) {
        // Pages through the shops the user has hidden. The items parse into HideShopBean.
        HashMap<String, String> map = new HashMap<>();
        map.put("token", App.getInstance().getToken());
        map.put("pageNumber", String.valueOf(pageNumber));
        map.put("pageSize", String.valueOf(pageSize));
        String REQUEST_URL = NetworkConstants.API_URL + "memberHideshop/getHideShop.do";
        new NetRequest(handler, REQUEST_URL, map, 1, 2).get(new NetRequest.NetCallBack() {
            @Override
            public Object onSuccess(JSONObject response) throws JSONException {
                String json = response.optString("resultCode");
                return GSONUtils.parseJson(new TypeToken<List<HideShopBean>>() {
                }.getType(), json);
            }

        });
    }

    //显示卖家
    public void showShop(Handler handler, String shopId) {
        // Counterpart of hideShop: same token and shopId parameters, different endpoint path.
        HashMap<String, String> map = new HashMap<>();
        map.put("token", App.getInstance().getToken());
        map.put("shopId", shopId);
        String REQUEST_URL = NetworkConstants.API_URL + "memberHideshop/showShop.do";
        new NetRequest(handler, REQUEST_URL, map, 1, 2).post(new NetRequest.NetCallBack() {
            @Override
            public Object onSuccess(JSONObject response) throws JSONException {
                return true;
            }

        });
    }

    //收藏卖家
    public void addCollect(Handler handler, String shopId) {
        // Adds shopId to the user's collected shops. delCollect takes the same key to remove it,
        // and getCollectList pages through the collection.
        HashMap<String, String> map = new HashMap<>();
        map.put("token", App.getInstance().getToken());
        map.put("shopId", shopId);
        String REQUEST_URL = NetworkConstants.API_URL + "loveUserCollectionShop/add.do";
        new NetRequest(handler, REQUEST_URL, map, 1, 2).post(new NetRequest.NetCallBack() {
            @Override
            public Object onSuccess(JSONObject response) throws JSONException {
                return true;
            }
        });
    }

    //添加查看联系方式记录
    public void addShopTel(Handler handler, String shopId, String type) {
        // Records a contact view for shopId. type is forwarded as given; getShopTel filters its
        // listing by a parameter of the same name.
        HashMap<String, String> map = new HashMap<>();
        map.put("token", App.getInstance().getToken());
        map.put("shopId", shopId);
        map.put("type", type);
        String REQUEST_URL = NetworkConstants.API_URL + "memberShopTel/add.do";
        new NetRequest(handler, REQUEST_URL, map, 1, 2).post(new NetRequest.NetCallBack() {
            @Override
            public Object onSuccess(JSONObject response) throws JSONException {
                return true;
            }

        });
    }

    //添加评论
    public void addEva(Handler handler, String content, String productId, String mySelf) {
        // Posts a product comment. mySelf is forwarded as given, and addNewsEva sends the same
        // content and mySelf keys for news comments.
        HashMap<String, String> map = new HashMap<>();
        map.put("token", App.getInstance().getToken());
        map.put("content", content);
        map.put("productId", productId);
        map.put("mySelf", mySelf);
        String REQUEST_URL = NetworkConstants.API_URL + "loveProductEva/add.do";
        new NetRequest(handler, REQUEST_URL, map, 1, 2).post(new NetRequest.NetCallBack() {
            @Override
            public Object onSuccess(JSONObject response) throws JSONException {
                return true;
            }

        });
    }

    //取消收藏卖家
    public void delCollect(Handler handler, String shopId) {
        // Reverses addCollect using the same shopId key. The result is true once the request
        // succeeds.
        HashMap<String, String> map = new HashMap<>();
        map.put("token", App.getInstance().getToken());
        map.put("shopId", shopId);
        String REQUEST_URL = NetworkConstants.API_URL + "loveUserCollectionShop/del.do";
        new NetRequest(handler, REQUEST_URL, map, 1, 2).post(new NetRequest.NetCallBack() {
            @Override
            public Object onSuccess(JSONObject response) throws JSONException {
                return true;
            }

        });
    }

    //查询红包列表
    public void getRedBagList(Handler handler, String title, int pageNumber, int pageSize) {
        // Pages through the user's red packets, filtered by title.
        HashMap<String, String> map = new HashMap<>();
        map.put("token", App.getInstance().getToken());
        map.put("title", title);
        map.put("pageNumber", String.valueOf(pageNumber));
        map.put("pageSize", String.valueOf(pageSize));
        // isYx is fixed to "1" on each call. Callers choose only the title filter and the paging.
        map.put("isYx", "1");
        String REQUEST_URL = NetworkConstants.API_URL + "loveMemberMoney/myList.do";
        new NetRequest(handler, REQUEST_URL, map, 1, 2).get(new NetRequest.NetCallBack() {
            @Override
            public Object onSuccess(JSONObject response) throws JSONException {
                String json = response.optString("resultCode");
                return GSONUtils.parseJson(new TypeToken<List<RedBagBean>>() {
                }.getType(), json);
            }

        });
    }

    //查询会员红包列表
    public void getUserMemberRed(Handler handler, String keyWords, int pageNumber, int pageSize) {
        // Keyword search over member red packets. It shares the RedBagBean element type with
        // getRedBagList and getCanPayRedList, though the endpoints and filters differ.
        HashMap<String, String> map = new HashMap<>();
        map.put("token", App.getInstance().getToken());
        map.put("keyWords", keyWords);
        map.put("pageNumber", String.valueOf(pageNumber));
        map.put("pageSize", String.valueOf(pageSize));
        String REQUEST_URL = NetworkConstants.API_URL + "memberRed/list.do";
        new NetRequest(handler, REQUEST_URL, map, 1, 2).get(new NetRequest.NetCallBack() {
            @Override
            public Object onSuccess(JSONObject response) throws JSONException {
                String json = response.optString("resultCode");
                return GSONUtils.parseJson(new TypeToken<List<RedBagBean>>() {
                }.getType(), json);
            }

        });
    }

    //支付惊喜
    public void addSurprisedOrder(Handler handler, String letterId, String orderFee, String addressId) {
        // Posts a payment for the letter given by letterId, with the fee and delivery address id
        // as strings.
        HashMap<String, String> map = new HashMap<>();
        map.put("token", App.getInstance().getToken());
        map.put("letterId", letterId);
        map.put("orderFee", orderFee);
        map.put("addressId", addressId);
        String REQUEST_URL = NetworkConstants.API_URL + "loveGoodsOrder/addLetterOne.do";
        new NetRequest(handler, REQUEST_URL, map, 1, 2).post(new NetRequest.NetCallBack() {
            @Override
            public Object onSuccess(JSONObject response) throws JSONException {
                // Returns the resultCode value as a raw string with no Gson parsing. The receiver
                // of the Handler message must interpret it.
                return response.getString("resultCode");
            }
        });
    }

    //查询用户列表
    public void getMyUserList(Handler handler, int pageNumber, int pageSize) {
        // Pages through the user list tied to the current token. The items parse into
        // UserListBean, as in getListByUid and getMyUserEsList.
        HashMap<String, String> map = new HashMap<>();
        map.put("token", App.getInstance().getToken());
        map.put("pageNumber", String.valueOf(pageNumber));
        map.put("pageSize", String.valueOf(pageSize));
        String REQUEST_URL = NetworkConstants.API_URL + "loveProduct/myUserList.do";
        new NetRequest(handler, REQUEST_URL, map, 1, 2).get(new NetRequest.NetCallBack() {
            @Override
            public Object onSuccess(JSONObject response) throws JSONException {
                String json = response.optString("resultCode");
                return GSONUtils.parseJson(new TypeToken<List<UserListBean>>() {
                }.getType(), json);
            }

        });
    }

    //删除用户
    public void delUser(Handler handler, String productId) {
        // The record to remove is named by productId; no other id is sent.
        HashMap<String, String> map = new HashMap<>();
        map.put("token", App.getInstance().getToken());
        map.put("productId", productId);
        String REQUEST_URL = NetworkConstants.API_URL + "loveProduct/delUser.do";
        new NetRequest(handler, REQUEST_URL, map, 1, 2).post(new NetRequest.NetCallBack() {
            @Override
            public Object onSuccess(JSONObject response) throws JSONException {
                return true;
            }

        });
    }

    //删除会员红包
    public void delRedMember(Handler handler, String redId) {
        // Removes one member red packet by redId. The result is true once the request succeeds.
        HashMap<String, String> map = new HashMap<>();
        map.put("token", App.getInstance().getToken());
        map.put("redId", redId);
        String REQUEST_URL = NetworkConstants.API_URL + "memberRed/del.do";
        new NetRequest(handler, REQUEST_URL, map, 1, 2).post(new NetRequest.NetCallBack() {
            @Override
            public Object onSuccess(JSONObject response) throws JSONException {
                return true;
            }

        });
    }

    //查看朋友的用户列表
    public void getListByUid(Handler handler, int pageNumber, int pageSize, String uid) {
        // Like getMyUserList, but for the user named by uid. Both parse into UserListBean.
        HashMap<String, String> map = new HashMap<>();
        map.put("token", App.getInstance().getToken());
        map.put("pageNumber", String.valueOf(pageNumber));
        map.put("pageSize", String.valueOf(pageSize));
        map.put("uid", uid);
        String REQUEST_URL = NetworkConstants.API_URL + "loveProduct/getListByUid.do";
        new NetRequest(handler, REQUEST_URL, map, 1, 2).get(new NetRequest.NetCallBack() {
            @Override
            public Object onSuccess(JSONObject response) throws JSONException {
                String json = response.optString("resultCode");
                return GSONUtils.parseJson(new TypeToken<List<UserListBean>>() {
                }.getType(), json);
            }
        });
    }

    //查询用户列表
    public void getUserEsList(Handler handler, int pageNumber, int pageSize, String keyWords) {
        // Keyword search returning ThirdBean items. getMyUserEsList has no keyword and parses into
        // UserListBean instead.
        HashMap<String, String> map = new HashMap<>();
        map.put("token", App.getInstance().getToken());
        map.put("pageNumber", String.valueOf(pageNumber));
        map.put("pageSize", String.valueOf(pageSize));
        map.put("keyWords", keyWords);
        String REQUEST_URL = NetworkConstants.API_URL + "loveProduct/userEsList.do";
        new NetRequest(handler, REQUEST_URL, map, 1, 2).get(new NetRequest.NetCallBack() {
            @Override
            public Object onSuccess(JSONObject response) throws JSONException {
                String json = response.optString("resultCode");
                return GSONUtils.parseJson(new TypeToken<List<ThirdBean>>() {
                }.getType(), json);
            }
        });
    }

    //查询我的用户列表
    public void getMyUserEsList(Handler handler, int pageNumber, int pageSize) {
        // Pages through the current user's own entries. Only the token and paging values are sent.
        HashMap<String, String> map = new HashMap<>();
        map.put("token", App.getInstance().getToken());
        map.put("pageNumber", String.valueOf(pageNumber));
        map.put("pageSize", String.valueOf(pageSize));
        String REQUEST_URL = NetworkConstants.API_URL + "loveProduct/myUserEsList.do";
        new NetRequest(handler, REQUEST_URL, map, 1, 2).get(new NetRequest.NetCallBack() {
            @Override
            public Object onSuccess(JSONObject response) throws JSONException {
                String json = response.optString("resultCode");
                return GSONUtils.parseJson(new TypeToken<List<UserListBean>>() {
                }.getType(), json);
            }
        });
    }

    //服务支付
    public void payShopGoodsMoneyOutLine(Handler handler, String shopId, String money, String allMoney, String redFee, String redIds) {
        // money, allMoney and redFee are separate strings. No sum or difference is computed here,
        // so the amounts must already agree when passed in.
        HashMap<String, String> map = new HashMap<>();
        map.put("token", App.getInstance().getToken());
        map.put("shopId", shopId);
        map.put("money", money);
        map.put("allMoney", allMoney);
        map.put("redFee", redFee);
        map.put("redIds", redIds);
        String REQUEST_URL = NetworkConstants.API_URL + "loveShopGoodsMoney/payShopGoodsMoney.do";
        new NetRequest(handler, REQUEST_URL, map, 1, 2).post(new NetRequest.NetCallBack() {
            @Override
            public Object onSuccess(JSONObject response) throws JSONException {
                // Like addSurprisedOrder, returns the raw resultCode string for the receiver to
                // interpret.
                return response.getString("resultCode");
            }
        });
    }

    //评论消息数量
    public void getMesNum(Handler handler, String typeId) {
        // Requests a comment-message count for typeId.
        HashMap<String, String> map = new HashMap<>();
        map.put("token", App.getInstance().getToken());
        map.put("typeId", typeId);
        String REQUEST_URL = NetworkConstants.API_URL + "loveProductEva/getMesNum.do";
        new NetRequest(handler, REQUEST_URL, map, 1, 2).get(new NetRequest.NetCallBack() {
            @Override
            public Object onSuccess(JSONObject response) throws JSONException {
                // The count comes back as the raw resultCode string. A caller that needs a number
                // must convert it itself.
                return response.getString("resultCode");
            }
        });
    }

    //查询评论消息列表
    public void getMesList(Handler handler, String typeId) {
        // Takes the same typeId as getMesNum but no paging, so the full list arrives in one
        // response.
        HashMap<String, String> map = new HashMap<>();
        map.put("token", App.getInstance().getToken());
        map.put("typeId", typeId);
        String REQUEST_URL = NetworkConstants.API_URL + "loveProductEva/getMesList.do";
        new NetRequest(handler, REQUEST_URL, map, 1, 2).get(new NetRequest.NetCallBack() {
            @Override
            public Object onSuccess(JSONObject response) throws JSONException {
                String json = response.optString("resultCode");
                return GSONUtils.parseJson(new TypeToken<List<MesListBean>>() {
                }.getType(), json);
            }
        });
    }

    //删除评论
    public void delEva(Handler handler, String evaId) {
        // Deletes one comment by evaId using post.
        HashMap<String, String> map = new HashMap<>();
        map.put("token", App.getInstance().getToken());
        map.put("evaId", evaId);
        String REQUEST_URL = NetworkConstants.API_URL + "loveProductEva/del.do";
        new NetRequest(handler, REQUEST_URL, map, 1, 2).post(new NetRequest.NetCallBack() {
            @Override
            public Object onSuccess(JSONObject response) throws JSONException {
                // optJSONObject returns null when resultCode is absent or is not a JSON object, so
                // this result can be null even after a successful request. It differs from the
                // other delete calls, which return true.
                return response.optJSONObject("resultCode");
            }

        });
    }

    //消耗详情列表
    public void getMiaoguangDetailList(Handler handler, int pageNumber, int pageSize) {
        // Pages through consumption detail records. The items parse into SycamoreDetailBean.
        HashMap<String, String> map = new HashMap<>();
        map.put("token", App.getInstance().getToken());
        map.put("pageNumber", String.valueOf(pageNumber));
        map.put("pageSize", String.valueOf(pageSize));
        String REQUEST_URL = NetworkConstants.API_URL + "memberMoney/list.do";
        new NetRequest(handler, REQUEST_URL, map, 1, 2).get(new NetRequest.NetCallBack() {
            @Override
            public Object onSuccess(JSONObject response) throws JSONException {
                String json = response.optString("resultCode");
                return GSONUtils.parseJson(new TypeToken<List<SycamoreDetailBean>>() {
                }.getType(), json);
            }

        });
    }

    //推广用户列表
    public void getTgUserList(Handler handler, int pageNumber, int pageSize) {
        // Pages through users under the current account. The items parse into UserInfoBean.
        HashMap<String, String> map = new HashMap<>();
        map.put("token", App.getInstance().getToken());
        map.put("pageNumber", String.valueOf(pageNumber));
        map.put("pageSize", String.valueOf(pageSize));
        String REQUEST_URL = NetworkConstants.API_URL + "store/getTgUserList.do";
        new NetRequest(handler, REQUEST_URL, map, 1, 2).get(new NetRequest.NetCallBack() {
            @Override
            public Object onSuccess(JSONObject response) throws JSONException {
                String json = response.optString("resultCode");
                return GSONUtils.parseJson(new TypeToken<List<UserInfoBean>>() {
                }.getType(), json);
            }

        });
    }

    //查询消息列表
    public void getMsgList(Handler handler, int pageNumber, int pageSize, String keyWords) {
        // Keyword search over messages. The items parse into MsgListBean.
        HashMap<String, String> map = new HashMap<>();
        map.put("token", App.getInstance().getToken());
        map.put("pageNumber", String.valueOf(pageNumber));
        map.put("pageSize", String.valueOf(pageSize));
        map.put("keyWords", keyWords);
        String REQUEST_URL = NetworkConstants.API_URL + "letter/msgList.do";
        new NetRequest(handler, REQUEST_URL, map, 1, 2).get(new NetRequest.NetCallBack() {
            @Override
            public Object onSuccess(JSONObject response) throws JSONException {
                String json = response.optString("resultCode");
                return GSONUtils.parseJson(new TypeToken<List<MsgListBean>>() {
                }.getType(), json);
            }

        });
    }

    //下级用户列表
    public void getSonUserList(Handler handler, int pageNumber, int pageSize) {
        // Pages through subordinate users. Each item parses into LoginBean, the same type used
        // elsewhere for login data.
        HashMap<String, String> map = new HashMap<>();
        map.put("token", App.getInstance().getToken());
        map.put("pageNumber", String.valueOf(pageNumber));
        map.put("pageSize", String.valueOf(pageSize));
        String REQUEST_URL = NetworkConstants.API_URL + "member/getSonList.do";
        new NetRequest(handler, REQUEST_URL, map, 1, 2).get(new NetRequest.NetCallBack() {
            @Override
            public Object onSuccess(JSONObject response) throws JSONException {
                String json = response.optString("resultCode");
                return GSONUtils.parseJson(new TypeToken<List<LoginBean>>() {
                }.getType(), json);
            }
        });
    }

    //粉丝列表
    public void getFsList(Handler handler, int pageNumber, int pageSize, String keyWords) {
        // Although paging values and a keyword are sent, resultCode is parsed into one FansBean
        // object rather than a list.
        HashMap<String, String> map = new HashMap<>();
        map.put("token", App.getInstance().getToken());
        map.put("pageNumber", String.valueOf(pageNumber));
        map.put("pageSize", String.valueOf(pageSize));
        map.put("keyWords", keyWords);
        String REQUEST_URL = NetworkConstants.API_URL + "store/getFsList.do";
        new NetRequest(handler, REQUEST_URL, map, 1, 2).get(new NetRequest.NetCallBack() {
            @Override
            public Object onSuccess(JSONObject response) throws JSONException {
                return GSONUtils.parseJson(FansBean.class, response.getString("resultCode"));
            }
        });
    }

    //添加会员红包
    public void addMemberRed(Handler handler, String loveProductId) {
        // Adds a member red packet keyed by loveProductId. getRedId takes the same key to look up
        // the id.
        HashMap<String, String> map = new HashMap<>();
        map.put("token", App.getInstance().getToken());
        map.put("loveProductId", loveProductId);
        String REQUEST_URL = NetworkConstants.API_URL + "memberRed/add.do";
        new NetRequest(handler, REQUEST_URL, map, 1, 2).post(new NetRequest.NetCallBack() {
            @Override
            public Object onSuccess(JSONObject response) throws JSONException {
                return true;
            }

        });
    }

    //查询广告位列表
    public void getListByMaxDay(Handler handler) {
        // Only the token is sent. The advertisement categories come back as a single list with no
        // paging.
        HashMap<String, String> map = new HashMap<>();
        map.put("token", App.getInstance().getToken());
        String REQUEST_URL = NetworkConstants.API_URL + "activity/getListByMaxDay.do";
        new NetRequest(handler, REQUEST_URL, map, 1, 2).get(new NetRequest.NetCallBack() {
            @Override
            public Object onSuccess(JSONObject response) throws JSONException {
                String json = response.optString("resultCode");
                return GSONUtils.parseJson(new TypeToken<List<AdertisementCategoryBean>>() {
                }.getType(), json);
            }

        });
    }

    //财务营销列表
    public void getFinanceMarketingList(Handler handler, int pageNumber, int pageSize, String startTime, String endTime, String payType) {
        // startTime, endTime and payType are passed exactly as given; the method neither formats
        // nor checks the dates.
        HashMap<String, String> map = new HashMap<>();
        map.put("token", App.getInstance().getToken());
        map.put("pageNumber", String.valueOf(pageNumber));
        map.put("pageSize", String.valueOf(pageSize));
        map.put("startTime", startTime);
        map.put("endTime", endTime);
        map.put("payType", payType);
        String REQUEST_URL = NetworkConstants.API_URL + "loveShopGoodsMoney/cwTongji.do";
        new NetRequest(handler, REQUEST_URL, map, 1, 2).get(new NetRequest.NetCallBack() {
            @Override
            public Object onSuccess(JSONObject response) throws JSONException {
                // Parses one FinanceMarketingBean object. getCustomerManage and
                // getWillCustomerList read their responses into the same bean.
                return GSONUtils.parseJson(FinanceMarketingBean.class, response.getString("resultCode"));
            }
        });
    }

    //客户管理列表
    public void getCustomerManage(Handler handler, int pageNumber, int pageSize) {
        // Pages through customer statistics. The result is read into FinanceMarketingBean, the
        // same type as getFinanceMarketingList.
        HashMap<String, String> map = new HashMap<>();
        map.put("token", App.getInstance().getToken());
        map.put("pageNumber", String.valueOf(pageNumber));
        map.put("pageSize", String.valueOf(pageSize));
        String REQUEST_URL = NetworkConstants.API_URL + "loveShopGoodsMoney/khTongji.do";
        new NetRequest(handler, REQUEST_URL, map, 1, 2).get(new NetRequest.NetCallBack() {
            @Override
            public Object onSuccess(JSONObject response) throws JSONException {
                return GSONUtils.parseJson(FinanceMarketingBean.class, response.getString("resultCode"));
            }
        });
    }

    //查看联系方式记录列表
    public void getShopTel(Handler handler, int pageNumber, int pageSize, String type) {
        // Pages through contact-view records filtered by type, the same key that addShopTel
        // records.
        HashMap<String, String> map = new HashMap<>();
        map.put("token", App.getInstance().getToken());
        map.put("pageNumber", String.valueOf(pageNumber));
        map.put("pageSize", String.valueOf(pageSize));
        map.put("type", type);
        String REQUEST_URL = NetworkConstants.API_URL + "memberShopTel/list.do";
        new NetRequest(handler, REQUEST_URL, map, 1, 2).get(new NetRequest.NetCallBack() {
            @Override
            public Object onSuccess(JSONObject response) throws JSONException {
                String json = response.optString("resultCode");
                // Elements are the nested FinanceMarketingBean.ListBean, parsed directly as a list
                // rather than wrapped in the outer bean.
                return GSONUtils.parseJson(new TypeToken<List<FinanceMarketingBean.ListBean>>() {
                }.getType(), json);
            }
        });
    }

    //获取会员红包id
    public void getRedId(Handler handler, String loveProductId) {
        // Looks up a red packet id for loveProductId. The result is a single RedIdBean; getString
        // makes a missing field fail.
        HashMap<String, String> map = new HashMap<>();
        map.put("token", App.getInstance().getToken());
        map.put("loveProductId", loveProductId);
        String REQUEST_URL = NetworkConstants.API_URL + "memberRed/getRedId.do";
        new NetRequest(handler, REQUEST_URL, map, 1, 2).get(new NetRequest.NetCallBack() {
            @Override
            public Object onSuccess(JSONObject response) throws JSONException {
                return GSONUtils.parseJson(RedIdBean.class, response.getString("resultCode"));
            }
        });
    }

    //意向客户列表
    public void getWillCustomerList(Handler handler, int pageNumber, int pageSize) {
        // Pages through intended customers. The result is read into FinanceMarketingBean like the
        // other statistics calls.
        HashMap<String, String> map = new HashMap<>();
        map.put("token", App.getInstance().getToken());
        map.put("pageNumber", String.valueOf(pageNumber));
        map.put("pageSize", String.valueOf(pageSize));
        String REQUEST_URL = NetworkConstants.API_URL + "loveShopGoodsMoney/willCustomerList.do";
        new NetRequest(handler, REQUEST_URL, map, 1, 2).get(new NetRequest.NetCallBack() {
            @Override
            public Object onSuccess(JSONObject response) throws JSONException {
                return GSONUtils.parseJson(FinanceMarketingBean.class, response.getString("resultCode"));
            }
        });
    }

    //更新活动数量
    public void updateLevelNum(Handler handler, String activityId) {
        // Posts the activityId to update its level count. The result is true once the request
        // succeeds.
        HashMap<String, String> map = new HashMap<>();
        map.put("token", App.getInstance().getToken());
        map.put("activityId", activityId);
        String REQUEST_URL = NetworkConstants.API_URL + "activity/updateLevelNum.do";
        new NetRequest(handler, REQUEST_URL, map, 1, 2).post(new NetRequest.NetCallBack() {
            @Override
            public Object onSuccess(JSONObject response) throws JSONException {
                return true;
            }

        });
    }

    // ---- Methods the stroll screens call in a form this module lacked ----

    //遛遛列表（无排序参数，旧版搜索）
    public void getStrollList(Handler handler, int pageNumber, int pageSize, String keyWords) {
        // Overload without px: the map has no px key at all rather than an empty value, while the
        // endpoint and result type match the five-argument form.
        HashMap<String, String> map = new HashMap<>();
        map.put("token", App.getInstance().getToken());
        map.put("pageNumber", String.valueOf(pageNumber));
        map.put("pageSize", String.valueOf(pageSize));
        map.put("keyWords", keyWords);
        String REQUEST_URL = NetworkConstants.API_URL + "loveProduct/list.do";
        new NetRequest(handler, REQUEST_URL, map, 1, 2).get(new NetRequest.NetCallBack() {
            @Override
            public Object onSuccess(JSONObject response) throws JSONException {
                // Passes response.optString inline, so a missing resultCode does not throw here.
                return GSONUtils.parseJson(new TypeToken<List<ThirdBean>>() {
                }.getType(), response.optString("resultCode"));
            }
        });
    }

    //服务第二栏目（无token）
    public void getServerTwoType(Handler handler, String parentTypeId) {
        // Only parentTypeId is sent, with no token, much like the empty map in getServerOneType.
        HashMap<String, String> map = new HashMap<>();
        map.put("parentTypeId", parentTypeId);
        String REQUEST_URL = NetworkConstants.API_URL + "home/getServerTwoType.do";
        new NetRequest(handler, REQUEST_URL, map, 1, 2).get(new NetRequest.NetCallBack() {
            @Override
            public Object onSuccess(JSONObject response) throws JSONException {
                // getString means a response without resultCode ends in JSONException instead of a
                // parsed list.
                return GSONUtils.parseJson(new TypeToken<List<com.zaldetro.module.user.stroll.bean.ServerTwoTypeBean>>() {
                }.getType(), response.getString("resultCode"));
            }
        });
    }

    //我的需求列表
    public void getDemandList(Handler handler, int pageNumber, int pageSize) {
        // Pages through the current user's demand orders. The items parse into DemandListBean.
        HashMap<String, String> map = new HashMap<>();
        map.put("token", App.getInstance().getToken());
        map.put("pageNumber", String.valueOf(pageNumber));
        map.put("pageSize", String.valueOf(pageSize));
        String REQUEST_URL = NetworkConstants.API_URL + "loveOrder/list.do";
        new NetRequest(handler, REQUEST_URL, map, 1, 2).get(new NetRequest.NetCallBack() {
            @Override
            public Object onSuccess(JSONObject response) throws JSONException {
                return GSONUtils.parseJson(new TypeToken<List<com.zaldetro.module.user.stroll.bean.DemandListBean>>() {
                }.getType(), response.optString("resultCode"));
            }
        });
    }

    //提交我的需求（code 以 "codeed" 发送）
    public void loveAddOrder(Handler handler, String content, String mobile, String address, String num, String unit,
                             String type, String name, String typeId, String code, String sonTypeId) {
        // Posts a demand with contact, quantity, unit and type fields, plus the device position
        // read from App.
        HashMap<String, String> map = new HashMap<>();
        map.put("token", App.getInstance().getToken());
        map.put("content", content);
        map.put("mobile", mobile);
        map.put("address", address);
        // lng and lat are read from App at call time and converted with String.valueOf, so the
        // position App last held is what gets sent.
        map.put("lng", String.valueOf(App.getInstance().getLng()));
        map.put("lat", String.valueOf(App.getInstance().getLat()));
        map.put("num", num);
        map.put("unit", unit);
        map.put("type", type);
        map.put("name", name);
        map.put("typeId", typeId);
        // The code argument goes out under the key codeed, the same key userBuy uses. Renaming the
        // Java parameter does not change this wire name.
        map.put("codeed", code);
        map.put("sonTypeId", sonTypeId);
        String REQUEST_URL = NetworkConstants.API_URL + "loveOrder/addOrder.do";
        new NetRequest(handler, REQUEST_URL, map, 1, 2).post(new NetRequest.NetCallBack() {
            @Override
            public Object onSuccess(JSONObject response) throws JSONException {
                return true;
            }
        });
    }

    //发布带图片的信件
    public void addUserC2c(Handler handler, String message, String pics, String typeId) {
        // Posts a letter with message, typeId and pics. pics is sent as one string value exactly
        // as passed.
        HashMap<String, String> map = new HashMap<>();
        map.put("token", App.getInstance().getToken());
        map.put("message", message);
        map.put("pics", pics);
        map.put("typeId", typeId);
        String REQUEST_URL = NetworkConstants.API_URL + "letter/userAddC2c.do";
        new NetRequest(handler, REQUEST_URL, map, 1, 2).post(new NetRequest.NetCallBack() {
            @Override
            public Object onSuccess(JSONObject response) throws JSONException {
                return true;
            }
        });
    }

    //我要购买
    public void userBuy(Handler handler, String productId, String mobile, String codeed) {
        // Posts a purchase request for productId with the buyer's mobile and the codeed value. The
        // result is true once the request succeeds.
        HashMap<String, String> map = new HashMap<>();
        map.put("token", App.getInstance().getToken());
        map.put("productId", productId);
        map.put("mobile", mobile);
        map.put("codeed", codeed);
        String REQUEST_URL = NetworkConstants.API_URL + "loveProduct/userBuy.do";
        new NetRequest(handler, REQUEST_URL, map, 1, 2).post(new NetRequest.NetCallBack() {
            @Override
            public Object onSuccess(JSONObject response) throws JSONException {
                return true;
            }
        });
    }

    //收藏的店铺列表
    public void getCollectList(Handler handler, int pageNumber, int pageSize) {
        // Pages through shops the user collected with addCollect. The items parse into
        // Collectbean.
        HashMap<String, String> map = new HashMap<>();
        map.put("token", App.getInstance().getToken());
        map.put("pageNumber", String.valueOf(pageNumber));
        map.put("pageSize", String.valueOf(pageSize));
        String REQUEST_URL = NetworkConstants.API_URL + "loveUserCollectionShop/list.do";
        new NetRequest(handler, REQUEST_URL, map, 1, 2).get(new NetRequest.NetCallBack() {
            @Override
            public Object onSuccess(JSONObject response) throws JSONException {
                return GSONUtils.parseJson(new TypeToken<List<com.zaldetro.module.user.stroll.bean.Collectbean>>() {
                }.getType(), response.optString("resultCode"));
            }
        });
    }

    //某服务类别下有服务权限的店铺
    public void getFwPowerList(Handler handler, String keyWords, int pageNumber, int pageSize, String typeId) {
        // Returns the same ShopListBean list type as getShopList, here filtered by typeId and
        // keyWords instead of title and shop type.
        HashMap<String, String> map = new HashMap<>();
        map.put("token", App.getInstance().getToken());
        map.put("keyWords", keyWords);
        map.put("pageNumber", String.valueOf(pageNumber));
        map.put("pageSize", String.valueOf(pageSize));
        map.put("typeId", typeId);
        String REQUEST_URL = NetworkConstants.API_URL + "store/getFwPowerList.do";
        new NetRequest(handler, REQUEST_URL, map, 1, 2).get(new NetRequest.NetCallBack() {
            @Override
            public Object onSuccess(JSONObject response) throws JSONException {
                return GSONUtils.parseJson(new TypeToken<List<ShopListBean>>() {
                }.getType(), response.optString("resultCode"));
            }
        });
    }

    //按名称查询资讯动态
    public void getListByName(Handler handler, int pageNumber, int pageSize, String name) {
        // Pages through news entries matching name. The items parse into NewsDynamicBean.
        HashMap<String, String> map = new HashMap<>();
        map.put("token", App.getInstance().getToken());
        map.put("pageNumber", String.valueOf(pageNumber));
        map.put("pageSize", String.valueOf(pageSize));
        map.put("name", name);
        String REQUEST_URL = NetworkConstants.API_URL + "loveNews/listByName.do";
        new NetRequest(handler, REQUEST_URL, map, 1, 2).get(new NetRequest.NetCallBack() {
            @Override
            public Object onSuccess(JSONObject response) throws JSONException {
                return GSONUtils.parseJson(new TypeToken<List<com.zaldetro.module.user.stroll.bean.NewsDynamicBean>>() {
                }.getType(), response.optString("resultCode"));
            }
        });
    }

    //资讯评论列表
    public void getNewsCommentList(Handler handler, String id, int pageNumber, int pageSize) {
        // The news item is passed under the key id, the same key addNewsEva uses when posting a
        // comment.
        HashMap<String, String> map = new HashMap<>();
        map.put("token", App.getInstance().getToken());
        map.put("id", id);
        map.put("pageNumber", String.valueOf(pageNumber));
        map.put("pageSize", String.valueOf(pageSize));
        String REQUEST_URL = NetworkConstants.API_URL + "loveNewsEva/list.do";
        new NetRequest(handler, REQUEST_URL, map, 1, 2).get(new NetRequest.NetCallBack() {
            @Override
            public Object onSuccess(JSONObject response) throws JSONException {
                return GSONUtils.parseJson(new TypeToken<List<com.zaldetro.module.user.stroll.bean.CommentNewsBean>>() {
                }.getType(), response.optString("resultCode"));
            }
        });
    }

    //添加资讯评论
    public void addNewsEva(Handler handler, String content, String id, String mySelf) {
        // Posts a news comment with content, id and mySelf. It mirrors addEva, which comments on
        // products.
        HashMap<String, String> map = new HashMap<>();
        map.put("token", App.getInstance().getToken());
        map.put("content", content);
        map.put("id", id);
        map.put("mySelf", mySelf);
        String REQUEST_URL = NetworkConstants.API_URL + "loveNewsEva/add.do";
        new NetRequest(handler, REQUEST_URL, map, 1, 2).post(new NetRequest.NetCallBack() {
            @Override
            public Object onSuccess(JSONObject response) throws JSONException {
                return true;
            }
        });
    }
    // ---- end of the stroll screens' methods ----


    // ---- Methods the red packet screens call ----

    //查询在该商家可用的红包
    public void getCanPayRedList(Handler handler, String shopId) {
        // Only the token and shopId are sent, with no paging, so all matching red packets arrive
        // in one response.
        HashMap<String, String> map = new HashMap<>();
        map.put("token", App.getInstance().getToken());
        map.put("shopId", shopId);
        String REQUEST_URL = NetworkConstants.API_URL + "loveMemberMoney/getCanPayRedList.do";
        new NetRequest(handler, REQUEST_URL, map, 1, 2).get(new NetRequest.NetCallBack() {
            @Override
            public Object onSuccess(JSONObject response) throws JSONException {
                return GSONUtils.parseJson(new TypeToken<List<RedBagBean>>() {
                }.getType(), response.optString("resultCode"));
            }
        });
    }

    //附近的人
    public void getNearManList(Handler handler, int pageNumber, int pageSize) {
        // Sends only the token and paging values. Unlike loveAddOrder, no lng or lat is added
        // here.
        HashMap<String, String> map = new HashMap<>();
        map.put("token", App.getInstance().getToken());
        map.put("pageNumber", String.valueOf(pageNumber));
        map.put("pageSize", String.valueOf(pageSize));
        String REQUEST_URL = NetworkConstants.API_URL + "member/getNearManList.do";
        new NetRequest(handler, REQUEST_URL, map, 1, 2).get(new NetRequest.NetCallBack() {
            @Override
            public Object onSuccess(JSONObject response) throws JSONException {
                return GSONUtils.parseJson(new TypeToken<List<com.zaldetro.module.user.miaomiao.bean.NearManBean>>() {
                }.getType(), response.optString("resultCode"));
            }
        });
    }

    //商品分类列表
    public void getProductTypeSecond(Handler handler) {
        // Empty map like getServerOneType. getString means a response missing resultCode ends in
        // JSONException.
        HashMap<String, String> map = new HashMap<>();
        String REQUEST_URL = NetworkConstants.API_URL + "loveProductType/list.do";
        new NetRequest(handler, REQUEST_URL, map, 1, 2).get(new NetRequest.NetCallBack() {
            @Override
            public Object onSuccess(JSONObject response) throws JSONException {
                return GSONUtils.parseJson(new TypeToken<List<ProductTypeBean>>() {
                }.getType(), response.getString("resultCode"));
            }
        });
    }

    //店铺服务分类：全部分类和本店已选分类
    public void getShopType(Handler handler) {
        // Sends only the token and parses resultCode into a single ShopTypeBean rather than a
        // list.
        HashMap<String, String> map = new HashMap<>();
        map.put("token", App.getInstance().getToken());
        String REQUEST_URL = NetworkConstants.API_URL + "shop/getShopType.do";
        new NetRequest(handler, REQUEST_URL, map, 1, 2).get(new NetRequest.NetCallBack() {
            @Override
            public Object onSuccess(JSONObject response) throws JSONException {
                return GSONUtils.parseJson(ShopTypeBean.class, response.getString("resultCode"));
            }
        });
    }
}
