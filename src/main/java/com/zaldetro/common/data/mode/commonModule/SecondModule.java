/*
 * Groups the requests for activity, shop, goods, red packet, letter and region screens behind one
 * shared VolleyModule instance. Every method follows the same path: fill a HashMap of string
 * parameters, usually starting with the session token from App, append an endpoint path to
 * NetworkConstants.API_URL, and send it with get or post through a new NetRequest bound to the
 * caller's Handler. The NetCallBack then maps the response's "resultCode" to a string, a
 * JSONObject, a bean or list of beans parsed by GSONUtils, or simply to true when only success
 * matters. Integer paging arguments are converted to decimal strings, since the map holds strings
 * only.
 */
package com.zaldetro.common.data.mode.commonModule;

import android.os.Handler;

import com.google.gson.reflect.TypeToken;
import com.zaldetro.common.base.App;
import com.zaldetro.common.data.mode.NetRequest;
import com.zaldetro.common.data.mode.NetworkConstants;
import com.zaldetro.common.data.mode.VolleyModule;
import com.zaldetro.common.utils.GSONUtils;
import com.zaldetro.module.user.manage.bean.UserInfoBean;
import com.zaldetro.module.user.miaomiao.redBagPay.bean.MergeNumMoneyBean;
import com.zaldetro.module.user.miaomiao.redBagPay.bean.ShopDetailBean;
import com.zaldetro.module.user.splash.WelcomeBean;
import com.zaldetro.module.user.stroll.bean.EvaBean;
import com.zaldetro.module.user.stroll.bean.GoodsDetailBean;
import com.zaldetro.module.user.stroll.bean.ProductsBean;
import com.zaldetro.module.user.upper.bean.ActivityByIdBean;
import com.zaldetro.module.user.upper.bean.ActivityListBean;
import com.zaldetro.module.user.upper.bean.RegalBean;
import com.zaldetro.module.user.upper.bean.ShoeShapedBean;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 第二屏的网络请求
 */
public class SecondModule extends VolleyModule {

    /**
     * Shared instance, created on demand by getInstance. It keeps no other fields, so the methods
     * share no state beyond the token App supplies.
     */
    private static SecondModule instance;

    /**
     * Constructs the instance on the first call; every later call returns the same object.
     */
    public static SecondModule getInstance() {
        if (instance == null) {
            instance = new SecondModule();
        }
        return instance;
    }

    /**
     * 猜单号请求参数
     *
     * @param mHandler
     * @param no
     * @param loveProductId
     * @param activityId
     */
    public void doAnswer(Handler mHandler, String no, String loveProductId, String activityId) {
        // The guessed number, product id and activity id are forwarded unchanged; no format check
        // is made before sending.
        HashMap<String, String> params = new HashMap<>();
        params.put("token", App.getInstance().getToken());
        params.put("no", no);
        params.put("loveProductId", loveProductId);
        params.put("activityId", activityId);
        String baseUrl = NetworkConstants.API_URL + "activity/doAnswer.do";
        new NetRequest(mHandler, baseUrl, params, 1, 2).post(new NetRequest.NetCallBack() {
            @Override
            public Object onSuccess(JSONObject jsonObject) throws JSONException {
                // Hands back the raw "resultCode" string. getString throws JSONException when the
                // key is missing, and the declared throws clause passes that on to NetRequest.
                return jsonObject.getString("resultCode");
            }
        });
    }

    /**
     * 获取鞋型列表请求参数
     *
     * @param mHandler
     * @param activityId
     */
    public void getProductOption(Handler mHandler, String activityId) {
        HashMap<String, String> params = new HashMap<>();
        params.put("token", App.getInstance().getToken());
        params.put("activityId", activityId);
        String baseUrl = NetworkConstants.API_URL + "activity/getProductOption.do";
        // Sent as a GET with the same 1, 2 integer pair that most methods in this class pass to
        // NetRequest.
        new NetRequest(mHandler, baseUrl, params, 1, 2).get(new NetRequest.NetCallBack() {
            @Override
            public Object onSuccess(JSONObject jsonObject) throws JSONException {
                // Parses the "resultCode" string into a single ShoeShapedBean; getShopYuan below
                // parses its response into this same bean type.
                return GSONUtils.parseJson(ShoeShapedBean.class, jsonObject.getString("resultCode"));
            }
        });
    }

    /**
     * 获取店家详情（企业版）
     *
     * @param mHandler
     * @param shopId
     * @param accountId
     */
    public void getShopDetail(Handler mHandler, String shopId, String accountId) {
        HashMap<String, String> params = new HashMap<>();
        params.put("token", App.getInstance().getToken());
        params.put("shopId", shopId);
        // Both the shop id and the caller's account id travel with the request, alongside the
        // token.
        params.put("accountId", accountId);
        String baseUrl = NetworkConstants.API_URL + "store/getShopDetail.do";
        new NetRequest(mHandler, baseUrl, params, 1, 2).get(new NetRequest.NetCallBack() {
            @Override
            public Object onSuccess(JSONObject jsonObject) throws JSONException {
                return GSONUtils.parseJson(ShopDetailBean.class, jsonObject.getString("resultCode"));
            }
        });
    }

    /**
     * 通过店铺二维码找店铺
     *
     * @param mHandler
     * @param qrId
     */
    public void getShopByQrcode(Handler mHandler, String qrId) {
        HashMap<String, String> params = new HashMap<>();
        params.put("token", App.getInstance().getToken());
        params.put("qrId", qrId);
        String baseUrl = NetworkConstants.API_URL + "store/getShopByQrcode.do";
        new NetRequest(mHandler, baseUrl, params, 1, 2).get(new NetRequest.NetCallBack() {
            @Override
            public Object onSuccess(JSONObject jsonObject) throws JSONException {
                // The shop found by qrId is parsed into a UserInfoBean, so callers read it through
                // that bean's fields rather than through ShopDetailBean's.
                return GSONUtils.parseJson(UserInfoBean.class, jsonObject.getString("resultCode"));
            }
        });
    }

    /**
     * 获取幸运儿列表
     *
     * @param mHandler
     * @param pageNumber
     * @param pageSize
     * @param activityId
     */
    public void getRegalList(Handler mHandler, int pageNumber, int pageSize, String activityId) {
        HashMap<String, String> params = new HashMap<>();
        params.put("token", App.getInstance().getToken());
        // Paging values become decimal strings, so page 3 with size 20 is sent as "3" and "20".
        // Zero or negative values are not rejected here.
        params.put("pageNumber", String.valueOf(pageNumber));
        params.put("pageSize", String.valueOf(pageSize));
        params.put("activityId", activityId);
        String baseUrl = NetworkConstants.API_URL + "activity/regalListNew.do";
        new NetRequest(mHandler, baseUrl, params, 1, 2).get(new NetRequest.NetCallBack() {
            @Override
            public Object onSuccess(JSONObject jsonObject) throws JSONException {
                // Unlike getWinuser, the response is parsed into one RegalBean object rather than
                // a list.
                return GSONUtils.parseJson(RegalBean.class, jsonObject.getString("resultCode"));
            }
        });

    }

    /**
     * 获取中奖过期列表
     *
     * @param mHandler
     * @param pageNumber
     * @param pageSize
     * @param activityId
     */
    public void getWinuser(Handler mHandler, int pageNumber, int pageSize, String activityId) {
        HashMap<String, String> params = new HashMap<>();
        params.put("token", App.getInstance().getToken());
        params.put("pageNumber", String.valueOf(pageNumber));
        params.put("pageSize", String.valueOf(pageSize));
        params.put("activityId", activityId);
        String baseUrl = NetworkConstants.API_URL + "activityWinuser/listNew.do";
        new NetRequest(mHandler, baseUrl, params, 1, 2).get(new NetRequest.NetCallBack() {
            @Override
            public Object onSuccess(JSONObject jsonObject) throws JSONException {
                // A TypeToken carries the generic type List<ActivityByIdBean> to GSONUtils.
                // optString yields an empty string instead of throwing when "resultCode" is
                // missing, so the result then depends on how GSONUtils treats that input.
                return GSONUtils.parseJson(new TypeToken<List<ActivityByIdBean>>() {
                }.getType(), jsonObject.optString("resultCode"));
            }
        });
    }

    /**
     * 获取往期列表
     *
     * @param mHandler
     * @param mid
     */
    public void getAgoList(Handler mHandler, String mid) {
        HashMap<String, String> params = new HashMap<>();
        params.put("token", App.getInstance().getToken());
        // Only the token and mid are sent; no paging parameters are sent, unlike getWinuser.
        params.put("mid", mid);
        String baseUrl = NetworkConstants.API_URL + "activity/getAgoListNew.do";
        new NetRequest(mHandler, baseUrl, params, 1, 2).get(new NetRequest.NetCallBack() {
            @Override
            public Object onSuccess(JSONObject jsonObject) throws JSONException {
                // Produces the same List<ActivityByIdBean> type as getWinuser, so the two result
                // lists can share handling code.
                return GSONUtils.parseJson(new TypeToken<List<ActivityByIdBean>>() {
                }.getType(), jsonObject.optString("resultCode"));
            }
        });
    }

    /**
     * 用户端确认订单
     *
     * @param mHandler
     * @param uid
     * @param price
     */
    public void addComplete(Handler mHandler, String uid, String price) {
        HashMap<String, String> params = new HashMap<>();
        params.put("token", App.getInstance().getToken());
        params.put("uid", uid);
        // The price is sent as the caller's string, with no parsing or rounding here.
        params.put("price", price);
        String baseUrl = NetworkConstants.API_URL + "loveMemberLineShop/addComplete.do";
        new NetRequest(mHandler, baseUrl, params, 1, 2).post(new NetRequest.NetCallBack() {
            @Override
            public Object onSuccess(JSONObject jsonObject) throws JSONException {
                // Returns true without reading the body, so reaching onSuccess is the only signal
                // the caller gets; any data the server sends back is dropped.
                return true;
            }
        });
    }

    /**
     * 商家确认
     *
     * @param mHandler
     * @param shopId
     * @param price
     */
    public void addConfirm(Handler mHandler, String shopId, String price) {
        HashMap<String, String> params = new HashMap<>();
        params.put("token", App.getInstance().getToken());
        params.put("shopId", shopId);
        // Mirrors addComplete but identifies the shop instead of the user, and posts to the
        // addConfirm endpoint.
        params.put("price", price);
        String baseUrl = NetworkConstants.API_URL + "loveMemberLineShop/addConfirm.do";
        new NetRequest(mHandler, baseUrl, params, 1, 2).post(new NetRequest.NetCallBack() {
            @Override
            public Object onSuccess(JSONObject jsonObject) throws JSONException {
                return true;
            }
        });
    }

    /**
     * 获取广告code
     *
     * @param mHandler
     */
    public void getAdCode(Handler mHandler) {
        // No token is added, so this request goes out with an empty parameter map.
        HashMap<String, String> params = new HashMap<>();
        String baseUrl = NetworkConstants.API_URL + "home/getAdCode.do";
        // Passes the pair 4, 0 to NetRequest, where getAdCodeSwitch passes 4, 3. The endpoint, the
        // GET method and the WelcomeBean parsing are otherwise identical.
        new NetRequest(mHandler, baseUrl, params, 4, 0).get(new NetRequest.NetCallBack() {
            @Override
            public Object onSuccess(JSONObject jsonObject) throws JSONException {
                return GSONUtils.parseJson(WelcomeBean.class, jsonObject.getString("resultCode"));
            }
        });
    }

    /**
     * 获取广告code
     *
     * @param mHandler
     */
    public void getAdCodeSwitch(Handler mHandler) {
        HashMap<String, String> params = new HashMap<>();
        String baseUrl = NetworkConstants.API_URL + "home/getAdCode.do";
        // Differs from getAdCode only in the second integer given to NetRequest: 3 instead of 0.
        new NetRequest(mHandler, baseUrl, params, 4, 3).get(new NetRequest.NetCallBack() {
            @Override
            public Object onSuccess(JSONObject jsonObject) throws JSONException {
                return GSONUtils.parseJson(WelcomeBean.class, jsonObject.getString("resultCode"));
            }
        });
    }

    /**
     * 删除红包
     *
     * @param mHandler
     * @param id
     */
    public void deleteRedBag(Handler mHandler, String id) {
        HashMap<String, String> params = new HashMap<>();
        params.put("token", App.getInstance().getToken());
        // Removes one red packet by its id; the result is the "resultCode" object, or null when
        // that value is not a JSON object.
        params.put("id", id);
        String baseUrl = NetworkConstants.API_URL + "loveMemberMoney/del.do";
        new NetRequest(mHandler, baseUrl, params, 1, 2).post(new NetRequest.NetCallBack() {
            @Override
            public Object onSuccess(JSONObject jsonObject) throws JSONException {
                return jsonObject.optJSONObject("resultCode");
            }
        });
    }

    /**
     * 商品列表
     *
     * @param mHandler
     * @param pageNumber
     * @param pageSize
     * @param px
     * @param keyWords
     */
    public void productList(Handler mHandler, int pageNumber, int pageSize, String px, String keyWords) {
        // No token is sent, so the goods list is requested without a user. HashMap accepts null
        // values, so px or keyWords may be passed as null and are stored as such.
        HashMap<String, String> params = new HashMap<>();
        params.put("pageNumber", String.valueOf(pageNumber));
        params.put("pageSize", String.valueOf(pageSize));
        params.put("px", px);
        params.put("keyWords", keyWords);
        String baseUrl = NetworkConstants.API_URL + "loveGoods/list.do";
        new NetRequest(mHandler, baseUrl, params, 1, 2).get(new NetRequest.NetCallBack() {
            @Override
            public Object onSuccess(JSONObject jsonObject) throws JSONException {
                // Parses the goods list as List<ProductsBean>. optString turns a missing
                // "resultCode" into an empty string rather than an exception.
                return GSONUtils.parseJson(new TypeToken<List<ProductsBean>>() {
                }.getType(), jsonObject.optString("resultCode"));
            }
        });
    }

    /**
     * 商品详情
     *
     * @param mHandler
     * @param goodsId
     */
    public void getDetail(Handler mHandler, String goodsId) {
        HashMap<String, String> params = new HashMap<>();
        params.put("token", App.getInstance().getToken());
        params.put("goodsId", goodsId);
        String baseUrl = NetworkConstants.API_URL + "loveGoods/detail.do";
        new NetRequest(mHandler, baseUrl, params, 1, 2).get(new NetRequest.NetCallBack() {
            @Override
            public Object onSuccess(JSONObject jsonObject) throws JSONException {
                // A single GoodsDetailBean is parsed. getString makes a missing "resultCode" fail
                // with JSONException before parsing.
                return GSONUtils.parseJson(GoodsDetailBean.class, jsonObject.getString("resultCode"));
            }
        });
    }

    /**
     * 购物车评价列表
     *
     * @param mHandler
     * @param goodsId
     * @param pageNumber
     * @param pageSize
     */
    public void getEva(Handler mHandler, String goodsId, int pageNumber, int pageSize) {
        HashMap<String, String> params = new HashMap<>();
        params.put("token", App.getInstance().getToken());
        params.put("goodsId", goodsId);
        // Paging values are stringified in the same way as getRegalList, so pageNumber 1 is sent
        // as "1".
        params.put("pageNumber", String.valueOf(pageNumber));
        params.put("pageSize", String.valueOf(pageSize));
        String baseUrl = NetworkConstants.API_URL + "loveGoodsEva/list.do";
        new NetRequest(mHandler, baseUrl, params, 1, 2).get(new NetRequest.NetCallBack() {
            @Override
            public Object onSuccess(JSONObject jsonObject) throws JSONException {
                // The reviews come back as List<EvaBean> through a TypeToken, with the same
                // empty-string fallback as the other list methods.
                return GSONUtils.parseJson(new TypeToken<List<EvaBean>>() {
                }.getType(), jsonObject.optString("resultCode"));
            }
        });
    }

    /**
     * 赠送桃子
     *
     * @param mHandler
     * @param yqUid
     * @param activityId
     */
    public void givePeachNum(Handler mHandler, String yqUid, String activityId) {
        HashMap<String, String> params = new HashMap<>();
        params.put("token", App.getInstance().getToken());
        // The invited user's id and the activity id are posted; the reply is read as a plain
        // string, as in doAnswer.
        params.put("yqUid", yqUid);
        params.put("activityId", activityId);
        String baseUrl = NetworkConstants.API_URL + "member/givePeachNum.do";
        new NetRequest(mHandler, baseUrl, params, 1, 2).post(new NetRequest.NetCallBack() {
            @Override
            public Object onSuccess(JSONObject jsonObject) throws JSONException {
                return jsonObject.getString("resultCode");
            }
        });
    }

    /**
     * 获取活动列表
     *
     * @param mHandler
     */
    public void getActivityList(Handler mHandler) {
        // Sends no parameters at all, not even the token, so the activity list is the same for
        // every caller.
        HashMap<String, String> params = new HashMap<>();
        String baseUrl = NetworkConstants.API_URL + "activity/listNew.do";
        new NetRequest(mHandler, baseUrl, params, 1, 2).get(new NetRequest.NetCallBack() {
            @Override
            public Object onSuccess(JSONObject jsonObject) throws JSONException {
                return GSONUtils.parseJson(new TypeToken<List<ActivityListBean>>() {
                }.getType(), jsonObject.optString("resultCode"));
            }
        });
    }

    /**
     * 获取活动信息
     *
     * @param mHandler
     * @param activityId
     */
    public void getActivityById(Handler mHandler, String activityId) {
        HashMap<String, String> params = new HashMap<>();
        params.put("token", App.getInstance().getToken());
        params.put("activityId", activityId);
        String baseUrl = NetworkConstants.API_URL + "activity/getActivityById.do";
        new NetRequest(mHandler, baseUrl, params, 1, 2).get(new NetRequest.NetCallBack() {
            @Override
            public Object onSuccess(JSONObject jsonObject) throws JSONException {
                // Parses one ActivityByIdBean, the same type that getWinuser and getAgoList return
                // as list entries.
                return GSONUtils.parseJson(ActivityByIdBean.class, jsonObject.getString("resultCode"));
            }
        });
    }

    /**
     * 获取红包数量总金额
     *
     * @param mHandler
     */
    public void getMergeNumMoney(Handler mHandler) {
        HashMap<String, String> params = new HashMap<>();
        params.put("token", App.getInstance().getToken());
        String baseUrl = NetworkConstants.API_URL + "loveMemberMoney/getMergeNumMoney.do";
        // Only the token is sent; the count and total come back parsed as a MergeNumMoneyBean.
        new NetRequest(mHandler, baseUrl, params, 1, 2).get(new NetRequest.NetCallBack() {
            @Override
            public Object onSuccess(JSONObject jsonObject) throws JSONException {
                return GSONUtils.parseJson(MergeNumMoneyBean.class, jsonObject.getString("resultCode"));
            }
        });
    }

    /**
     * 合并红包
     * @param mHandler
     * @param redIds
     * @param allFee
     */
    public void doMerge(Handler mHandler, String redIds, String allFee) {
        HashMap<String, String> params = new HashMap<>();
        params.put("token", App.getInstance().getToken());
        params.put("redIds", redIds);
        // The red packet ids and the combined fee are forwarded as given. Nothing here checks that
        // allFee matches the packets listed in redIds.
        params.put("allFee", allFee);
        String baseUrl = NetworkConstants.API_URL + "loveMemberMoney/doMerge.do";
        new NetRequest(mHandler, baseUrl, params, 1, 2).post(new NetRequest.NetCallBack() {
            @Override
            public Object onSuccess(JSONObject jsonObject) throws JSONException {
                // Like the other confirm-style calls, the callback ignores the body and returns
                // true.
                return true;
            }
        });
    }


    // ---- Methods the red packet and leaderboard screens call ----

    /**
     * 添加记录 (the user takes the letter)
     */
    public void addRecord(Handler mHandler, String letterId) {
        HashMap<String, String> params = new HashMap<>();
        params.put("token", App.getInstance().getToken());
        params.put("letterId", letterId);
        // Posts the letter id to letter/updateIfUser.do. updateIfUserRead below posts the same
        // parameters to letter/updateIfUserRead.do instead.
        String baseUrl = NetworkConstants.API_URL + "letter/updateIfUser.do";
        new NetRequest(mHandler, baseUrl, params, 1, 2).post(new NetRequest.NetCallBack() {
            @Override
            public Object onSuccess(JSONObject jsonObject) throws JSONException {
                return true;
            }
        });
    }

    /**
     * 用户发送消息 (no token: both account ids come from the caller)
     */
    public void sendMsg(Handler mHandler, String fUid, String tUid, String msg) {
        // No token is added; the sender and receiver account ids come only from the fUid and tUid
        // arguments, under the keys fAccountId and tAccountId.
        HashMap<String, String> params = new HashMap<>();
        params.put("fAccountId", fUid);
        params.put("tAccountId", tUid);
        params.put("msg", msg);
        String baseUrl = NetworkConstants.API_URL + "user/sendMsg.do";
        // Unlike addRecord and updateIfUserRead, this call uses get, so the message text travels
        // as a GET parameter.
        new NetRequest(mHandler, baseUrl, params, 1, 2).get(new NetRequest.NetCallBack() {
            @Override
            public Object onSuccess(JSONObject jsonObject) throws JSONException {
                return true;
            }
        });
    }

    /**
     * 纸条查看状态修改
     */
    public void updateIfUserRead(Handler mHandler, String letterId) {
        HashMap<String, String> params = new HashMap<>();
        params.put("token", App.getInstance().getToken());
        params.put("letterId", letterId);
        String baseUrl = NetworkConstants.API_URL + "letter/updateIfUserRead.do";
        new NetRequest(mHandler, baseUrl, params, 1, 2).post(new NetRequest.NetCallBack() {
            @Override
            public Object onSuccess(JSONObject jsonObject) throws JSONException {
                // The body is not read; true tells the caller only that the request reached
                // onSuccess.
                return true;
            }
        });
    }

    /**
     * 纸条详情
     */
    public void getLetterDetail(Handler mHandler, String letterId) {
        HashMap<String, String> params = new HashMap<>();
        params.put("token", App.getInstance().getToken());
        params.put("letterId", letterId);
        String baseUrl = NetworkConstants.API_URL + "letter/getLetterDetail.do";
        new NetRequest(mHandler, baseUrl, params, 1, 2).get(new NetRequest.NetCallBack() {
            @Override
            public Object onSuccess(JSONObject jsonObject) throws JSONException {
                // The letter detail is parsed into SurprisedBean, named by its full package
                // because the class is not imported.
                return GSONUtils.parseJson(com.zaldetro.module.user.miaomiao.bean.SurprisedBean.class, jsonObject.getString("resultCode"));
            }
        });
    }

    /**
     * 获取答题商家（带坐标）
     */
    public void getShopYuan(Handler mHandler) {
        HashMap<String, String> params = new HashMap<>();
        params.put("token", App.getInstance().getToken());
        String baseUrl = NetworkConstants.API_URL + "activity/getShopYuan.do";
        new NetRequest(mHandler, baseUrl, params, 1, 2).get(new NetRequest.NetCallBack() {
            @Override
            public Object onSuccess(JSONObject jsonObject) throws JSONException {
                // Parsed into ShoeShapedBean, the same type getProductOption uses, so both results
                // are read through one bean.
                return GSONUtils.parseJson(ShoeShapedBean.class, jsonObject.getString("resultCode"));
            }
        });
    }

    /**
     * 当前区域的活动
     */
    public void getActivityByAdCode(Handler mHandler) {
        HashMap<String, String> params = new HashMap<>();
        params.put("token", App.getInstance().getToken());
        String baseUrl = NetworkConstants.API_URL + "activity/getActivityByAdCode.do";
        new NetRequest(mHandler, baseUrl, params, 1, 2).get(new NetRequest.NetCallBack() {
            @Override
            public Object onSuccess(JSONObject jsonObject) throws JSONException {
                // The activity for the current area is parsed into NowMoneyBean, named by its full
                // package as it is not imported.
                return GSONUtils.parseJson(com.zaldetro.module.user.miaomiao.bean.NowMoneyBean.class, jsonObject.getString("resultCode"));
            }
        });
    }

    /**
     * 用户加入当前区域
     */
    public void getMemberAdCode(Handler mHandler) {
        HashMap<String, String> params = new HashMap<>();
        params.put("token", App.getInstance().getToken());
        String baseUrl = NetworkConstants.API_URL + "member/getMemberAdCode.do";
        // Posts with only the token as a parameter, and the callback returns true without
        // inspecting the response.
        new NetRequest(mHandler, baseUrl, params, 1, 2).post(new NetRequest.NetCallBack() {
            @Override
            public Object onSuccess(JSONObject jsonObject) throws JSONException {
                return true;
            }
        });
    }
}
