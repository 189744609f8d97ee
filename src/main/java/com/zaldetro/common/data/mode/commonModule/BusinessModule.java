/*
 * Wraps the merchant-side server endpoints, one method per call. Each method fills a string map
 * with the login token from App plus its own arguments, appends a path to
 * NetworkConstants.API_URL, and hands the map, the caller's Handler and a NetCallBack to a fresh
 * NetRequest through get or post. No method returns a value, so the caller's only link to the
 * outcome is the Handler it passed in. Each callback's onSuccess turns the response into
 * something: a Gson-parsed bean or list taken from the resultCode entry, a raw JSONObject or
 * String, or a constant true. Apart from the lazily created singleton, no state is kept between
 * calls, so requests do not depend on one another's order.
 */
package com.zaldetro.common.data.mode.commonModule;

import android.os.Handler;

import com.google.gson.reflect.TypeToken;
import com.zaldetro.common.base.App;
import com.zaldetro.common.data.mode.NetRequest;
import com.zaldetro.common.data.mode.NetworkConstants;
import com.zaldetro.common.data.mode.VolleyModule;
import com.zaldetro.common.utils.GSONUtils;
import com.zaldetro.module.business.upper.first.bean.IfUpperPowerBean;
import com.zaldetro.module.business.common.bean.AdertisementBean;
import com.zaldetro.module.business.common.bean.HideGiftListBean;
import com.zaldetro.module.business.common.bean.IfServerPowerBean;
import com.zaldetro.module.business.common.bean.MemberLineShopBean;
import com.zaldetro.module.business.common.bean.MyOrderBean;
import com.zaldetro.module.business.common.bean.OrderGetNumSupplyBean;
import com.zaldetro.module.business.common.bean.ShopRobAgoBean;
import com.zaldetro.module.business.common.three.bean.ReadNewspaperBean;
import com.zaldetro.module.user.manage.bean.OrderBean;
import com.zaldetro.module.business.common.bean.ShopIfShopBean;
import com.zaldetro.module.business.common.bean.ToUpdateShopBean;
import com.zaldetro.module.business.common.wallet.bean.DetailedListBean;
import com.zaldetro.module.business.common.wallet.bean.PayRecordBean;
import com.zaldetro.module.business.common.wallet.bean.ShopWalletBean;
import com.zaldetro.module.business.firmiana.bean.ExtensionRedBadBean;
import com.zaldetro.module.business.recruit.common.bean.IfSendPower;
import com.zaldetro.module.user.stroll.adapter.ShopMoneyBean;
import com.zaldetro.module.user.stroll.bean.GoodsStreetBean;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import com.zaldetro.module.business.leaflet.order.LeafletOrderBean;

/**
 * Holds no per-request fields. Each method builds its own parameter map and NetRequest, so calls
 * share nothing here except the token, which is read from App at the moment of each call.
 */
public class BusinessModule extends VolleyModule {

    /**
     * The one shared instance; it stays null until the first getInstance call.
     */
    private static BusinessModule instance;

    public static BusinessModule getInstance() {
        // Created on the first call; every later call returns the same object.
        if (instance == null) {
            instance = new BusinessModule();
        }
        return instance;
    }

    /**
     * 编辑商户前操作
     */
    public void shopToUpdate(Handler handler) {
        // The token is read at call time, so a login or logout between calls changes what later
        // requests send. Every method in this class starts by putting it into a new map.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("token", App.getInstance().getToken());
        // The path is appended to API_URL as is, with no separator added here, so the full address
        // is simply the two strings joined.
        String url = NetworkConstants.API_URL + "shop/toUpdateShop.do";
        // The two integer arguments are identical in every request this class makes, so changing
        // them here would make this one call behave differently from all the others.
        new NetRequest(handler, url, params, 1, 2).get(new NetRequest.NetCallBack() {

            @Override
            public Object onSuccess(JSONObject response) throws JSONException {
                // getString throws JSONException when resultCode is missing. Otherwise its value
                // is handed to GSONUtils and parsed into a ToUpdateShopBean, the same bean
                // getApplyPay uses, so both depend on that bean's field names.
                return GSONUtils.parseJson(ToUpdateShopBean.class, response.getString("resultCode"));
            }

        });
    }

    /**
     * 修改商户
     */
    public void updateShop(Handler handler,String shopName,String shopPic,String shopPhone,String shopRzMobile,String shopDescribe,String ifRz,String key,String type,String shopAddress,String lnging,String lating) {
        // All eleven shop fields go into the map exactly as given. HashMap accepts null values, so
        // an argument left null stays in the map as null instead of being dropped here, and how it
        // is sent depends on NetRequest.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("token", App.getInstance().getToken());
        params.put("shopName", shopName);
        params.put("shopPhone", shopPhone);
        params.put("shopPic",shopPic);
        params.put("shopRzMobile", shopRzMobile);
        params.put("shopDescribe", shopDescribe);
        params.put("ifRz", ifRz);
        params.put("key", key);
        params.put("type", type);
        params.put("shopAddress", shopAddress);
        params.put("lnging", lnging);
        params.put("lating", lating);
        String url = NetworkConstants.API_URL + "shop/updateShop.do";
        new NetRequest(handler, url, params, 1, 2).post(new NetRequest.NetCallBack() {

            @Override
            public Object onSuccess(JSONObject response) throws JSONException {
                // optJSONObject returns null instead of throwing when resultCode is absent or is
                // not an object, so callers of updateShop must accept a null result.
                return response.optJSONObject("resultCode");
            }

        });
    }

    /**
     * 判断是否是商户
     * @param handler
     */
    public void ifShop(Handler handler) {
        HashMap<String, String> params = new HashMap<String, String>();
        // No argument besides the token is sent, so the answer depends only on which user is
        // logged in.
        params.put("token", App.getInstance().getToken());

        String url = NetworkConstants.API_URL + "shop/ifShop.do";
        new NetRequest(handler, url, params, 1, 2).get(new NetRequest.NetCallBack() {

            @Override
            public Object onSuccess(JSONObject response) throws JSONException {
                // The value is parsed into one ShopIfShopBean; a missing resultCode makes
                // getString throw before any parsing happens.
                return GSONUtils.parseJson(ShopIfShopBean.class, response.getString("resultCode"));
            }

        });
    }

    /**
     * 商户钱包
     * @param handler
     */
    public void getShopWallet(Handler handler) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("token", App.getInstance().getToken());

        String url = NetworkConstants.API_URL + "shop/shopWallet.do";
        new NetRequest(handler, url, params, 1, 2).get(new NetRequest.NetCallBack() {

            @Override
            public Object onSuccess(JSONObject response) throws JSONException {
                // A single ShopWalletBean comes back, not a list, even though the wallet screens
                // also read the list endpoints below.
                return GSONUtils.parseJson(ShopWalletBean.class, response.getString("resultCode"));
            }

        });
    }

    /**
     * 支付
     * @param handler
     * @param payType 1微信，2支付宝，3账户余额
     * @param payDescribe
     * @param money
     */
    public void payBegin(Handler handler, String payType, String payDescribe, String money) {
        // payType, payDescribe and money are forwarded as strings with no checks, so any
        // formatting of the amount, such as decimal places, is up to the caller.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("token", App.getInstance().getToken());
        params.put("payType", payType);
        params.put("payDescribe", payDescribe);
        params.put("money", money);
        String url = NetworkConstants.API_URL + "pay/begin.do";
        new NetRequest(handler, url, params, 1, 2).post(new NetRequest.NetCallBack() {

            @Override
            public Object onSuccess(JSONObject response) throws JSONException {
                // Returns the resultCode text itself rather than a parsed bean, so the caller
                // receives the raw string and must interpret it. A missing key throws
                // JSONException here.
                return response.getString("resultCode");
            }

        });
    }

    /**
     * 支付记录
     * @param handler
     */
    public void getPayRecord(Handler handler) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("token", App.getInstance().getToken());

        String url = NetworkConstants.API_URL + "refund/getPayRecord.do";
        new NetRequest(handler, url, params, 1, 2).get(new NetRequest.NetCallBack() {

            @Override
            public Object onSuccess(JSONObject response) throws JSONException {
                String json = response.getString("resultCode");
                // The anonymous TypeToken subclass keeps the generic type List<PayRecordBean>
                // after erasure, which lets Gson build a list of beans instead of generic maps.
                // Every list endpoint below uses the same pattern.
                return GSONUtils.parseJson(new TypeToken<List<PayRecordBean>>() {
                }.getType(), json);
            }

        });
    }

    /**
     * 退款
     * @param handler
     * @param orderId
     */
    public void doRedund(Handler handler,String orderId) {
        // Only the order id is sent to say what is refunded; no amount travels from the client.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("token", App.getInstance().getToken());
        params.put("orderId", orderId);

        String url = NetworkConstants.API_URL + "refund/doRefund.do";
        new NetRequest(handler, url, params, 1, 2).post(new NetRequest.NetCallBack() {

            @Override
            public Object onSuccess(JSONObject response) throws JSONException {
                // As in updateShop, this may be null when resultCode is missing or not an object.
                return response.optJSONObject("resultCode");
            }

        });
    }

    /**
     * 爱心商铺金额明细
     */
    public void loveShopMoneyList(final Handler handler, int pageNum, int pageCount) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("token", App.getInstance().getToken());
        // Page arguments are converted with String.valueOf, so pageNum 2 and pageCount 20 send
        // pageNumber=2 and pageSize=20.
        params.put("pageNumber", String.valueOf(pageNum));
        params.put("pageSize", String.valueOf(pageCount));

        String url = NetworkConstants.API_URL + "loveShopMoney/list.do";
        new NetRequest(handler, url, params, 1, 2).get(new NetRequest.NetCallBack() {

            @Override
            public Object onSuccess(JSONObject response) throws JSONException {
                String json = response.getString("resultCode");
                // Entries are parsed as DetailedListBean from the wallet package.
                return GSONUtils.parseJson(new TypeToken<List<DetailedListBean>>() {
                }.getType(), json);
            }

        });
    }

    /**
     * 状态 ifOver (null ,true,false)
     * typeId(活动的id)
     * @param handler
     * @param pageIndex
     * @param pageCount
     */
    public void getGoodsStreetList(final Handler handler, int pageIndex, int pageCount, String typeId,String ifOver) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("token", App.getInstance().getToken());
        // Building the text with "" + pageCount gives the same result as String.valueOf, so 10
        // becomes "10". Note that pageCount fills pageSize and pageIndex fills pageNumber.
        params.put("pageSize", "" + pageCount);
        params.put("pageNumber", "" + pageIndex);
        params.put("typeId", typeId);
        // typeId and ifOver go in unchecked. A null ifOver stays in the map as a null value, so
        // how a missing filter reaches the server depends on NetRequest.
        params.put("ifOver", ifOver);
        String url = NetworkConstants.API_URL + "loveProduct/myList.do";
        new NetRequest(handler, url, params, 1, 2).get(new NetRequest.NetCallBack() {

            @Override
            public Object onSuccess(JSONObject response) throws JSONException {
                String json = response.getString("resultCode");
                return GSONUtils.parseJson(new TypeToken<List<GoodsStreetBean>>() {
                }.getType(), json);
            }

        });
    }

    /**
     * 好友红包
     * @param handler
     * @param pageIndex
     * @param pageCount
     */
    public void getTgRedList(final Handler handler, int pageIndex, int pageCount,String ifOver) {
        // Uses the same paging and ifOver filter as getGoodsStreetList but sends no typeId, and
        // reads from a different path.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("token", App.getInstance().getToken());
        params.put("pageSize", "" + pageCount);
        params.put("pageNumber", "" + pageIndex);
        params.put("ifOver", ifOver);

        String url = NetworkConstants.API_URL + "loveProduct/getTgRedList.do";
        new NetRequest(handler, url, params, 1, 2).get(new NetRequest.NetCallBack() {

            @Override
            public Object onSuccess(JSONObject response) throws JSONException {
                String json = response.getString("resultCode");
                // Entries are parsed as ExtensionRedBadBean, the element type for the red-packet
                // list.
                return GSONUtils.parseJson(new TypeToken<List<ExtensionRedBadBean>>() {
                }.getType(), json);
            }

        });
    }


    /**
     * 爱心人才列表
     * @param handler
     * @param pageIndex
     * @param pageCount
     */
    public void getPersonnelList(final Handler handler, int pageIndex, int pageCount) {
        // Takes only paging arguments; there is no status or type filter for the personnel list.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("token", App.getInstance().getToken());
        params.put("pageSize", "" + pageCount);
        params.put("pageNumber", "" + pageIndex);
        String url = NetworkConstants.API_URL + "lovePersonnel/myList.do";
        new NetRequest(handler, url, params, 1, 2).get(new NetRequest.NetCallBack() {

            @Override
            public Object onSuccess(JSONObject response) throws JSONException {
                String json = response.getString("resultCode");
                // Personnel entries are parsed with GoodsStreetBean, the same element type as
                // getGoodsStreetList, so a change to that bean affects both lists.
                return GSONUtils.parseJson(new TypeToken<List<GoodsStreetBean>>() {
                }.getType(), json);
            }

        });
    }

    /**
     * 爱心街-发布信息
     *
     * @param handler
     * @param content
     * @param pics
     * @param type
     * @param answerNo
     * @param question
     * @param options
     * @param nos
     */
    public void addGoodStreet(Handler handler, String content, String pics, String type, String answerNo, String question, String options, String nos,String activityId,String day) {
        // Posts to loveProduct/addNew.do and includes activityId and day. The eight-argument
        // overload further down goes to a different path, loveProduct/add.do, with productTypeId
        // instead, so choosing an overload also chooses the endpoint.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("token", App.getInstance().getToken());
        params.put("content", content);
        params.put("pics", pics);
        params.put("type", type);
        params.put("answerNo", answerNo);
        params.put("question", question);
        params.put("options", options);
        params.put("nos", nos);
        params.put("activityId", activityId);
        params.put("day", day);
        String url = NetworkConstants.API_URL + "loveProduct/addNew.do";
        new NetRequest(handler, url, params, 1, 2).post(new NetRequest.NetCallBack() {

            @Override
            public Object onSuccess(JSONObject response) throws JSONException {
                // The response body is ignored and a constant true is returned, so the caller
                // learns only that onSuccess ran, not any content of the reply.
                return true;
            }

        });
    }

    /**
     * 爱心街-发布问答
     *
     * @param handler
     * @param content
     * @param pics
     * @param type
     * @param answerNo
     * @param question
     * @param options
     */
    public void addQA(Handler handler, String content, String pics, String type, String answerNo, String question, String options, String nos,String activityId,String day) {
        // Takes exactly the same arguments and builds the same map as the ten-argument
        // addGoodStreet; only the path (addWd.do) and the returned value differ.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("token", App.getInstance().getToken());
        params.put("content", content);
        params.put("pics", pics);
        params.put("type", type);
        params.put("answerNo", answerNo);
        params.put("question", question);
        params.put("options", options);
        params.put("nos", nos);
        params.put("activityId", activityId);
        params.put("day", day);
        String url = NetworkConstants.API_URL + "loveProduct/addWd.do";
        new NetRequest(handler, url, params, 1, 2).post(new NetRequest.NetCallBack() {

            @Override
            public Object onSuccess(JSONObject response) throws JSONException {
                // optString gives an empty string, not an exception, when resultCode is missing,
                // so a missing key cannot be told apart from an empty value.
                return response.optString("resultCode");
            }

        });
    }

    /**
     * 爱心人才里面的--发布信息
     *
     * @param handler
     * @param content
     * @param pics
     * @param type
     */
    public void addPersonne(Handler handler, String content, String pics, String type) {
        // Sends only content, pics and type; unlike the street posts, no question, options, answer
        // or activity fields are included.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("token", App.getInstance().getToken());
        params.put("content", content);
        params.put("pics", pics);
        params.put("type", type);
        String url = NetworkConstants.API_URL + "lovePersonnel/add.do";
        new NetRequest(handler, url, params, 1, 2).post(new NetRequest.NetCallBack() {

            @Override
            public Object onSuccess(JSONObject response) throws JSONException {
                return true;
            }

        });
    }

    /**
     * 删除商品/问卷
     *
     * @param handler
     * @param productId
     */
    public void deleteProduct(Handler handler, String productId) {
        // Posts productId to the loveProduct delete path; delUserEs and kqShopFee use the same key
        // name for their own paths.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("token", App.getInstance().getToken());
        params.put("productId", productId);
        String url = NetworkConstants.API_URL + "loveProduct/del.do";
        new NetRequest(handler, url, params, 1, 2).post(new NetRequest.NetCallBack() {

            @Override
            public Object onSuccess(JSONObject response) throws JSONException {
                return true;
            }

        });
    }

    /**
     * 删除爱心人才问答
     *
     * @param handler
     * @param personnelId
     */
    public void deletePersonnel(Handler handler, String personnelId) {
        // Uses the personnelId key under the lovePersonnel path, while deleteProduct uses
        // productId under loveProduct.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("token", App.getInstance().getToken());
        params.put("personnelId", personnelId);
        String url = NetworkConstants.API_URL + "lovePersonnel/del.do";
        new NetRequest(handler, url, params, 1, 2).post(new NetRequest.NetCallBack() {

            @Override
            public Object onSuccess(JSONObject response) throws JSONException {
                return true;
            }

        });
    }

    /**
     * 获取爱心商品金额列表
     * @param handler
     * @param pageNum
     * @param pageCount
     */
    public void getShopGoodsMoneyList(final Handler handler, int pageNum, int pageCount) {
        // pageSize is put before pageNumber here, but map order does not matter; only the key
        // names and values do.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("token", App.getInstance().getToken());
        params.put("pageSize", String.valueOf(pageCount));
        params.put("pageNumber", String.valueOf(pageNum));
        String url = NetworkConstants.API_URL + "loveShopGoodsMoney/list.do";
        new NetRequest(handler, url, params, 1, 2).get(new NetRequest.NetCallBack() {

            @Override
            public Object onSuccess(JSONObject response) throws JSONException {
                String json = response.getString("resultCode");
                // The element type ShopMoneyBean is imported from the user stroll adapter package,
                // not from the wallet beans that loveShopMoneyList uses.
                return GSONUtils.parseJson(new TypeToken<List<ShopMoneyBean>>() {
                }.getType(), json);
            }

        });
    }

    /**
     * 享推广-是否开通发布活动权限
     */
    public void ifSendPower(Handler handler) {
        HashMap<String, String> params = new HashMap<String, String>();
        // ifSendPower, ifRecruitPower, toSendNew and ifRedPayPower all parse into IfSendPower, so
        // a field added to or renamed in that bean affects all four callbacks.
        params.put("token", App.getInstance().getToken());

        String url = NetworkConstants.API_URL + "shop/ifSendPower.do";
        new NetRequest(handler, url, params, 1, 2).get(new NetRequest.NetCallBack() {

            @Override
            public Object onSuccess(JSONObject response) throws JSONException {
                return GSONUtils.parseJson(IfSendPower.class, response.getString("resultCode"));
            }

        });
    }

    /**
     * 招聘-是否开通发布招聘权限
     */
    public void ifRecruitPower(Handler handler) {
        // Same shape as ifSendPower; only the path differs.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("token", App.getInstance().getToken());

        String url = NetworkConstants.API_URL + "shop/ifRecruitPower.do";
        new NetRequest(handler, url, params, 1, 2).get(new NetRequest.NetCallBack() {

            @Override
            public Object onSuccess(JSONObject response) throws JSONException {
                return GSONUtils.parseJson(IfSendPower.class, response.getString("resultCode"));
            }

        });
    }

    /**
     * 享推广-发布活动前操作
     */
    public void toSendNew(Handler handler) {
        // Reads under loveProduct rather than shop, but still yields an IfSendPower.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("token", App.getInstance().getToken());

        String url = NetworkConstants.API_URL + "loveProduct/toSend.do";
        new NetRequest(handler, url, params, 1, 2).get(new NetRequest.NetCallBack() {

            @Override
            public Object onSuccess(JSONObject response) throws JSONException {
                return GSONUtils.parseJson(IfSendPower.class, response.getString("resultCode"));
            }

        });
    }

    /**
     * 享推广-开启发布权限
     * @param handler
     * @param codeding
     */
    public void addSendPower(Handler handler, String codeding) {
        // codeding is forwarded as given and the reply is reduced to true; addRecruitPower below
        // follows the same pattern.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("token", App.getInstance().getToken());
        params.put("codeding", codeding);
        String url = NetworkConstants.API_URL + "shop/addSendPower.do";
        new NetRequest(handler, url, params, 1, 2).post(new NetRequest.NetCallBack() {

            @Override
            public Object onSuccess(JSONObject response) throws JSONException {
                return true;
            }

        });
    }

    /**
     * Recruit counterpart of addSendPower, with the same codeding parameter and constant true
     * result, posted to shop/addRecruitPower.do.
     */
    public void addRecruitPower(Handler handler, String codeding) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("token", App.getInstance().getToken());
        params.put("codeding", codeding);
        String url = NetworkConstants.API_URL + "shop/addRecruitPower.do";
        new NetRequest(handler, url, params, 1, 2).post(new NetRequest.NetCallBack() {

            @Override
            public Object onSuccess(JSONObject response) throws JSONException {
                return true;
            }

        });
    }

    /**
     * 享推广-是否开启上用户权限功能
     */
    public void ifActivityPower(Handler handler) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("token", App.getInstance().getToken());

        String url = NetworkConstants.API_URL + "loveMemberLineShop/ifActivityPower.do";
        new NetRequest(handler, url, params, 1, 2).get(new NetRequest.NetCallBack() {

            @Override
            public Object onSuccess(JSONObject response) throws JSONException {
                // Parsed into IfUpperPowerBean, which ifLetterPower also uses.
                return GSONUtils.parseJson(IfUpperPowerBean.class, response.getString("resultCode"));
            }

        });
    }

    /**
     * 享推广-开启上用户权限功能
     * @param handler
     * @param ifOpen
     * @param codeding 有带入参数才传
     * @param yjPercent
     */
    public void addActivityPower(Handler handler, String ifOpen,String codeding,String yjPercent) {
        // Each value is put even when null. To send ifOpen alone, the two-argument overload near
        // the end posts to the same path and never puts codeding or yjPercent.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("token", App.getInstance().getToken());
        params.put("ifOpen", ifOpen);
        params.put("codeding", codeding);
        params.put("yjPercent", yjPercent);

        String url = NetworkConstants.API_URL + "loveMemberLineShop/addActivityPower.do";
        new NetRequest(handler, url, params, 1, 2).post(new NetRequest.NetCallBack() {

            @Override
            public Object onSuccess(JSONObject response) throws JSONException {
                return true;
            }

        });
    }

    /**
     * 行业分类
     * @param handler
     * @param typeIds
     */
    public void setType(Handler handler, String typeIds) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("token", App.getInstance().getToken());
        // typeIds is a single string, so several ids must already be joined by the caller before
        // this call.
        params.put("typeIds", typeIds);
        String url = NetworkConstants.API_URL + "shop/setType.do";
        new NetRequest(handler, url, params, 1, 2).post(new NetRequest.NetCallBack() {

            @Override
            public Object onSuccess(JSONObject response) throws JSONException {
                return true;
            }

        });
    }

    /**
     * 享推广-校验链接
     */
    public void shopCheckKey(Handler handler,String key) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("token", App.getInstance().getToken());
        params.put("key", key);
        String url = NetworkConstants.API_URL + "shop/checkKey.do";
        // Although it only checks a key, this request goes by post. Its result is the resultCode
        // object, which optJSONObject leaves null when absent.
        new NetRequest(handler, url, params, 1, 2).post(new NetRequest.NetCallBack() {

            @Override
            public Object onSuccess(JSONObject response) throws JSONException {
                return response.optJSONObject("resultCode");
            }

        });
    }

    /**
     *享推广-开启平台上架权限
     */
    public void addServerPower(Handler handler,String money) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("token", App.getInstance().getToken());
        // money is sent as text without parsing; the call reports only a constant true, so the
        // caller gets no payment details back.
        params.put("money", money);
        String url = NetworkConstants.API_URL + "shop/addServerPower.do";
        new NetRequest(handler, url, params, 1, 2).post(new NetRequest.NetCallBack() {

            @Override
            public Object onSuccess(JSONObject response) throws JSONException {
                return true;
            }

        });
    }


    /**
     * 当前商户私信删除
     *
     * @param handler
     * @param productId
     */
    public void delUserEs(Handler handler, String productId) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("token", App.getInstance().getToken());
        // Keyed by productId like deleteProduct, but posted to loveProduct/delUserEs.do.
        params.put("productId", productId);
        String url = NetworkConstants.API_URL + "loveProduct/delUserEs.do";
        new NetRequest(handler, url, params, 1, 2).post(new NetRequest.NetCallBack() {

            @Override
            public Object onSuccess(JSONObject response) throws JSONException {
                return true;
            }

        });
    }

    /**
     *享摸底调查-付款开启权限
     */
    public void openMdtPower(Handler handler,String money) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("token", App.getInstance().getToken());
        // Same shape as addServerPower, a money string plus the token, but under the loveProduct
        // path.
        params.put("money", money);
        String url = NetworkConstants.API_URL + "loveProduct/openMdtPower.do";
        new NetRequest(handler, url, params, 1, 2).post(new NetRequest.NetCallBack() {

            @Override
            public Object onSuccess(JSONObject response) throws JSONException {
                return true;
            }

        });
    }

    /**
     * 更新用户关联微信号
     */
    public void updataOpenId(Handler handler,String openId) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("token", App.getInstance().getToken());
        // The openId string is forwarded unchanged; this class does not obtain it.
        params.put("openId", openId);
        String url = NetworkConstants.API_URL + "userOpenid/updateOpenId.do";
        new NetRequest(handler, url, params, 1, 2).post(new NetRequest.NetCallBack() {

            @Override
            public Object onSuccess(JSONObject response) throws JSONException {
                return true;
            }

        });
    }

    /**
     * 发布红包
     */
    public void addExtensionRed(Handler handler,String content,String pics,String redFee,String minFee,String endDay,String remark,String type,String redAllNum) {
        HashMap<String, String> params = new HashMap<String, String>();
        // Eight values join the token. Amounts such as redFee and minFee, the day count endDay and
        // the count redAllNum are all strings, so their format is set by the caller.
        params.put("token", App.getInstance().getToken());
        params.put("content",content);
        params.put("pics",pics);
        params.put("redFee",redFee);
        params.put("minFee",minFee);
        params.put("endDay",endDay);
        params.put("remark",remark);
        params.put("type",type);
        params.put("redAllNum",redAllNum);
        String url = NetworkConstants.API_URL + "loveProduct/addRed.do";
        new NetRequest(handler, url, params, 1, 2).post(new NetRequest.NetCallBack() {

            @Override
            public Object onSuccess(JSONObject response) throws JSONException {
                return true;
            }

        });
    }


    /**
     *设置会员消费红包
     */
    public void addConsumotionRed(Handler handler,String shopRedBl,String shopRedMinFee,String shopRedYxDay,String shopRedRemark) {
        HashMap<String, String> params = new HashMap<String, String>();
        // Four shop settings are posted under member/ rather than shop/, each forwarded without
        // checks.
        params.put("token", App.getInstance().getToken());
        params.put("shopRedBl",shopRedBl);
        params.put("shopRedMinFee",shopRedMinFee);
        params.put("shopRedYxDay",shopRedYxDay);
        params.put("shopRedRemark",shopRedRemark);
        String url = NetworkConstants.API_URL + "member/setXfRed.do";
        new NetRequest(handler, url, params, 1, 2).post(new NetRequest.NetCallBack() {

            @Override
            public Object onSuccess(JSONObject response) throws JSONException {
                return true;
            }

        });
    }

    /**
     *设置公众号回复关键字
     */
    public void setKeyWords(Handler handler,String shopKeyWords) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("token", App.getInstance().getToken());
        // shopKeyWords is one string, so several keywords must be combined by the caller.
        params.put("shopKeyWords",shopKeyWords);
        String url = NetworkConstants.API_URL + "member/setKeyWords.do";
        new NetRequest(handler, url, params, 1, 2).post(new NetRequest.NetCallBack() {

            @Override
            public Object onSuccess(JSONObject response) throws JSONException {
                return true;
            }

        });
    }

    /**
     * 红包支付-是否开通
     */
    public void ifRedPayPower(Handler handler) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("token", App.getInstance().getToken());

        String url = NetworkConstants.API_URL + "shop/ifRedPayPower.do";
        new NetRequest(handler, url, params, 1, 2).get(new NetRequest.NetCallBack() {

            @Override
            public Object onSuccess(JSONObject response) throws JSONException {
                // Another IfSendPower reader, sharing that bean's field names with ifSendPower.
                return GSONUtils.parseJson(IfSendPower.class, response.getString("resultCode"));
            }

        });
    }

    /**
     * 红包-开通设置
     */
    public void addRedPay(Handler handler,String codeding ,String yjPercent, String qrId) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("token", App.getInstance().getToken());
        // codeding and yjPercent use the same key names as the four-argument addActivityPower;
        // qrId is sent only by this method.
        params.put("codeding",codeding);
        params.put("yjPercent",yjPercent);
        params.put("qrId",qrId);
        String url = NetworkConstants.API_URL + "shop/addRedPayPower.do";
        new NetRequest(handler, url, params, 1, 2).post(new NetRequest.NetCallBack() {

            @Override
            public Object onSuccess(JSONObject response) throws JSONException {
                return true;
            }

        });
    }

    /**
     * 申请成为供货商
     */
    public void addPayApply(Handler handler,String email ,String emailPassword, String bankNo, String mobile,String bankName,String pics) {
        HashMap<String, String> params = new HashMap<String, String>();
        // Six application fields join the token as plain strings. The reply is the resultCode
        // object, or null when it is absent.
        params.put("token", App.getInstance().getToken());
        params.put("email",email);
        params.put("emailPassword",emailPassword);
        params.put("bankNo",bankNo);
        params.put("mobile",mobile);
        params.put("bankName",bankName);
        params.put("pics",pics);
        String url = NetworkConstants.API_URL + "memberApplypay/add.do";
        new NetRequest(handler, url, params, 1, 2).post(new NetRequest.NetCallBack() {

            @Override
            public Object onSuccess(JSONObject response) throws JSONException {
                return response.optJSONObject("resultCode");
            }

        });
    }

    /**
     * 回显供货商申请信息
     */
    public void getApplyPay(Handler handler) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("token", App.getInstance().getToken());
        String url = NetworkConstants.API_URL + "memberApplypay/getObj.do";
        new NetRequest(handler, url, params, 1, 2).get(new NetRequest.NetCallBack() {

            @Override
            public Object onSuccess(JSONObject response) throws JSONException {
                // Parses with ToUpdateShopBean, the bean shopToUpdate uses, so both endpoints rely
                // on one set of field names.
                return GSONUtils.parseJson(ToUpdateShopBean.class, response.getString("resultCode"));
            }

        });
    }

    /**
     * 店铺的传单、商品
     */
    public void listByShopId(Handler handler, int pageNumber, int pageSize) {
        HashMap<String, String> params = new HashMap<String, String>();
        // No shop id is sent; the token alone decides whose flyers and goods are returned.
        params.put("token", App.getInstance().getToken());
        params.put("pageNumber", String.valueOf(pageNumber));
        params.put("pageSize", String.valueOf(pageSize));
        String url = NetworkConstants.API_URL + "letter/listByShopId.do";
        new NetRequest(handler, url, params, 1, 2).get(new NetRequest.NetCallBack() {

            @Override
            public Object onSuccess(JSONObject response) throws JSONException {
                // Items are parsed as HideGiftListBean; unlike the other list readers, the
                // resultCode text is passed straight into parseJson without a local variable.
                return GSONUtils.parseJson(new TypeToken<List<HideGiftListBean>>() {
                }.getType(), response.getString("resultCode"));
            }

        });
    }

    /**
     * 下架(结束)传单
     */
    public void letterDel(Handler handler, String letterId) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("token", App.getInstance().getToken());
        params.put("letterId", letterId);
        // The path is letter/shopOver.do even though the method name says Del.
        String url = NetworkConstants.API_URL + "letter/shopOver.do";
        new NetRequest(handler, url, params, 1, 2).post(new NetRequest.NetCallBack() {

            @Override
            public Object onSuccess(JSONObject response) throws JSONException {
                return true;
            }

        });
    }

    /**
     * 发布或编辑商品，id为"0"时新增
     */
    public void loveAddGoods(Handler handler, String id, String content, String pics, String prices, String nums, String descs, String title, String mainPic) {
        // prices, nums and descs are each a single string, so multiple entries must already be
        // packed by the caller. id "0" makes a new item, as the doc says; any other id is sent
        // unchanged.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("token", App.getInstance().getToken());
        params.put("id", id);
        params.put("content", content);
        params.put("pics", pics);
        params.put("prices", prices);
        params.put("nums", nums);
        params.put("descs", descs);
        params.put("title", title);
        params.put("mainPic", mainPic);
        String url = NetworkConstants.API_URL + "letter/addGoods.do";
        new NetRequest(handler, url, params, 1, 2).post(new NetRequest.NetCallBack() {

            @Override
            public Object onSuccess(JSONObject response) throws JSONException {
                return true;
            }

        });
    }

    /**
     * 供货订单各状态数量
     */
    public void orderGetNumSupply(Handler handler) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("token", App.getInstance().getToken());
        String url = NetworkConstants.API_URL + "loveGoodsOrder/getNumSupply.do";
        new NetRequest(handler, url, params, 1, 2).get(new NetRequest.NetCallBack() {

            @Override
            public Object onSuccess(JSONObject response) throws JSONException {
                // All status counts arrive together in one OrderGetNumSupplyBean.
                return GSONUtils.parseJson(OrderGetNumSupplyBean.class, response.getString("resultCode"));
            }

        });
    }

    /**
     * 供货订单，status为空时全部
     */
    public void orderList(Handler handler, int pageSize, int pageNumber, String status) {
        // The parameter order is pageSize and then pageNumber, the reverse of shopOrderList, so
        // orderList(h, 10, 2, "") asks for page 2 with 10 items per page. An empty status asks for
        // all, while null would be stored as a null value instead.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("token", App.getInstance().getToken());
        params.put("pageSize", String.valueOf(pageSize));
        params.put("pageNumber", String.valueOf(pageNumber));
        params.put("status", status);
        String url = NetworkConstants.API_URL + "loveGoodsOrder/supplyList.do";
        new NetRequest(handler, url, params, 1, 2).get(new NetRequest.NetCallBack() {

            @Override
            public Object onSuccess(JSONObject response) throws JSONException {
                return GSONUtils.parseJson(new TypeToken<List<OrderBean>>() {
                }.getType(), response.getString("resultCode"));
            }

        });
    }

    /**
     * 修改供货订单状态
     */
    public void updatePersonOrder(Handler handler, String orderId, String status) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("token", App.getInstance().getToken());
        params.put("orderId", orderId);
        // orderId and status are forwarded without checking that the status value is one the list
        // screens use.
        params.put("status", status);
        String url = NetworkConstants.API_URL + "loveGoodsOrder/updateSupplyStatus.do";
        new NetRequest(handler, url, params, 1, 2).post(new NetRequest.NetCallBack() {

            @Override
            public Object onSuccess(JSONObject response) throws JSONException {
                return true;
            }

        });
    }

    /**
     * 删除订单
     */
    public void delOrder(Handler handler, String orderId) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("token", App.getInstance().getToken());
        params.put("orderId", orderId);
        // Posted under shop/ even though the supply orders listed by orderList come from
        // loveGoodsOrder/.
        String url = NetworkConstants.API_URL + "shop/delOrder.do";
        new NetRequest(handler, url, params, 1, 2).post(new NetRequest.NetCallBack() {

            @Override
            public Object onSuccess(JSONObject response) throws JSONException {
                return true;
            }

        });
    }

    /**
     * 店铺的客户订单
     */
    public void shopOrderList(Handler handler, int pageNumber, int pageSize) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("token", App.getInstance().getToken());
        // Here pageNumber comes before pageSize, unlike orderList.
        params.put("pageNumber", String.valueOf(pageNumber));
        params.put("pageSize", String.valueOf(pageSize));
        String url = NetworkConstants.API_URL + "shop/myOrderlist.do";
        new NetRequest(handler, url, params, 1, 2).get(new NetRequest.NetCallBack() {

            @Override
            public Object onSuccess(JSONObject response) throws JSONException {
                return GSONUtils.parseJson(new TypeToken<List<MyOrderBean>>() {
                }.getType(), response.getString("resultCode"));
            }

        });
    }

    /**
     * 举报订单
     */
    public void shopAdd(Handler handler, String orderId) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("token", App.getInstance().getToken());
        params.put("orderId", orderId);
        // Although the doc calls this reporting an order, it posts the order id to
        // shop/shopAcceptHeZuo.do.
        String url = NetworkConstants.API_URL + "shop/shopAcceptHeZuo.do";
        new NetRequest(handler, url, params, 1, 2).post(new NetRequest.NetCallBack() {

            @Override
            public Object onSuccess(JSONObject response) throws JSONException {
                return true;
            }

        });
    }

    /**
     * 抢单列表，typeId：-1全部 1可抢 2已抢 3已完成
     */
    public void getRobOrderList(Handler handler, int pageNumber, int pageSize, String typeId) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("token", App.getInstance().getToken());
        params.put("pageNumber", String.valueOf(pageNumber));
        params.put("pageSize", String.valueOf(pageSize));
        // typeId is a string, so the "all" filter has to be passed as "-1", not as the number.
        params.put("typeId", typeId);
        String url = NetworkConstants.API_URL + "shop/getRobOrderList.do";
        new NetRequest(handler, url, params, 1, 2).get(new NetRequest.NetCallBack() {

            @Override
            public Object onSuccess(JSONObject response) throws JSONException {
                // Entries are parsed as ReadNewspaperBean from the three package.
                return GSONUtils.parseJson(new TypeToken<List<ReadNewspaperBean>>() {
                }.getType(), response.getString("resultCode"));
            }

        });
    }

    /**
     * 抢单前查询信息费和余额
     */
    public void robAgo(Handler handler) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("token", App.getInstance().getToken());
        // Only the token is sent; the fee and balance come back together in one ShopRobAgoBean.
        String url = NetworkConstants.API_URL + "shop/robAgo.do";
        new NetRequest(handler, url, params, 1, 2).get(new NetRequest.NetCallBack() {

            @Override
            public Object onSuccess(JSONObject response) throws JSONException {
                return GSONUtils.parseJson(ShopRobAgoBean.class, response.getString("resultCode"));
            }

        });
    }

    /**
     * 抢单
     */
    public void robOrder(Handler handler, String orderId) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("token", App.getInstance().getToken());
        // Only orderId and the token are sent, so no fee or balance value goes from the client.
        params.put("orderId", orderId);
        String url = NetworkConstants.API_URL + "shop/robOrder.do";
        new NetRequest(handler, url, params, 1, 2).post(new NetRequest.NetCallBack() {

            @Override
            public Object onSuccess(JSONObject response) throws JSONException {
                return true;
            }

        });
    }

    /**
     * 服务街帖子的订购客户，及查看费用
     */
    public void getGoodsUserHeardList(Handler handler, int pageNumber, int pageSize, String productId) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("token", App.getInstance().getToken());
        params.put("pageNumber", String.valueOf(pageNumber));
        params.put("pageSize", String.valueOf(pageSize));
        // productId picks the post whose customers are listed, and paging applies to that list.
        params.put("productId", productId);
        String url = NetworkConstants.API_URL + "loveProduct/getUserList.do";
        new NetRequest(handler, url, params, 1, 2).get(new NetRequest.NetCallBack() {

            @Override
            public Object onSuccess(JSONObject response) throws JSONException {
                // Although the request is paged, the result parses as one GoodsStreetBean rather
                // than a list, so the response is read as a single object that wraps the entries.
                return GSONUtils.parseJson(GoodsStreetBean.class, response.getString("resultCode"));
            }

        });
    }

    /**
     * 扣费查看客户联系方式
     */
    public void kqShopFee(Handler handler, String productId, String id) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("token", App.getInstance().getToken());
        params.put("productId", productId);
        // Sends productId and id together. Only a constant true comes back, so no contact details
        // arrive in this callback.
        params.put("id", id);
        String url = NetworkConstants.API_URL + "loveProduct/kqShopFee.do";
        new NetRequest(handler, url, params, 1, 2).post(new NetRequest.NetCallBack() {

            @Override
            public Object onSuccess(JSONObject response) throws JSONException {
                return true;
            }

        });
    }

    /**
     * 传单权限及套餐
     */
    public void ifLetterPower(Handler handler) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("token", App.getInstance().getToken());
        String url = NetworkConstants.API_URL + "shop/ifLetterPower.do";
        new NetRequest(handler, url, params, 1, 2).get(new NetRequest.NetCallBack() {

            @Override
            public Object onSuccess(JSONObject response) throws JSONException {
                // Shares IfUpperPowerBean with ifActivityPower.
                return GSONUtils.parseJson(IfUpperPowerBean.class, response.getString("resultCode"));
            }

        });
    }

    /**
     * 秒店服务权限及价格
     */
    public void ifServerPower(Handler handler) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("token", App.getInstance().getToken());
        String url = NetworkConstants.API_URL + "shop/ifServerPower.do";
        new NetRequest(handler, url, params, 1, 2).get(new NetRequest.NetCallBack() {

            @Override
            public Object onSuccess(JSONObject response) throws JSONException {
                // Parsed into IfServerPowerBean, the only reader in this class that uses that
                // bean.
                return GSONUtils.parseJson(IfServerPowerBean.class, response.getString("resultCode"));
            }

        });
    }

    /**
     * 扫码兑换客户的传单
     */
    public void useLetter(Handler handler, String id) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("token", App.getInstance().getToken());
        // The scanned id is forwarded unchanged, with no check of its format here.
        params.put("id", id);
        String url = NetworkConstants.API_URL + "letter/useLetter.do";
        new NetRequest(handler, url, params, 1, 2).post(new NetRequest.NetCallBack() {

            @Override
            public Object onSuccess(JSONObject response) throws JSONException {
                return true;
            }

        });
    }

    // ---- Merchant marketing ----

    /**
     * 传单领取用户
     */
    public void getUserHeardList(Handler handler, int pageIndex, int pageCount, String letterId) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("token", App.getInstance().getToken());
        params.put("pageSize", "" + pageCount);
        params.put("pageNumber", "" + pageIndex);
        // letterId chooses the flyer, and the usual paging picks the page of users.
        params.put("letterId", letterId);
        String url = NetworkConstants.API_URL + "letter/getUserList.do";
        new NetRequest(handler, url, params, 1, 2).get(new NetRequest.NetCallBack() {

            @Override
            public Object onSuccess(JSONObject response) throws JSONException {
                String json = response.getString("resultCode");
                // Elements use the nested type UserListBean of HideGiftListBean, not the outer
                // bean.
                return GSONUtils.parseJson(new TypeToken<List<HideGiftListBean.UserListBean>>() {
                }.getType(), json);
            }

        });
    }

    /**
     * 发传单 deliveryType 0到店 1配送
     */
    public void addLetterNew(Handler handler, String message, String pics, String num, String price, String deliveryType) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("token", App.getInstance().getToken());
        params.put("message", message);
        params.put("pics", pics);
        params.put("num", num);
        params.put("price", price);
        // num, price and deliveryType are strings passed without checks, so the doc's values must
        // be sent as "0" or "1".
        params.put("deliveryType", deliveryType);
        String url = NetworkConstants.API_URL + "letter/add.do";
        new NetRequest(handler, url, params, 1, 2).post(new NetRequest.NetCallBack() {

            @Override
            public Object onSuccess(JSONObject response) throws JSONException {
                return true;
            }

        });
    }

    /**
     * 传单订单 status 3待使用 -1全部
     */
    public void getOrderList(Handler handler, int pageIndex, int pageCount, String status) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("token", App.getInstance().getToken());
        params.put("pageSize", "" + pageCount);
        params.put("pageNumber", "" + pageIndex);
        // status is a string, so all orders are requested with "-1" and pending ones with "3".
        params.put("status", status);
        String url = NetworkConstants.API_URL + "letter/getOrderList.do";
        new NetRequest(handler, url, params, 1, 2).get(new NetRequest.NetCallBack() {

            @Override
            public Object onSuccess(JSONObject response) throws JSONException {
                String json = response.getString("resultCode");
                // Entries are parsed as LeafletOrderBean, which is imported from the leaflet order
                // package.
                return GSONUtils.parseJson(new TypeToken<List<LeafletOrderBean>>() {
                }.getType(), json);
            }

        });
    }

    /**
     * 开通/取消发传单权限 ifOpen 0取消
     */
    public void addLetterPower(Handler handler, String ifOpen) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("token", App.getInstance().getToken());
        // ifOpen is a string; "0" cancels, and other values are forwarded unchanged.
        params.put("ifOpen", ifOpen);
        String url = NetworkConstants.API_URL + "loveMemberLineShop/addLetterPower.do";
        new NetRequest(handler, url, params, 1, 2).post(new NetRequest.NetCallBack() {

            @Override
            public Object onSuccess(JSONObject response) throws JSONException {
                return true;
            }

        });
    }

    /**
     * 限购兑换确认
     */
    public void confirmTrade(Handler handler, String id) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("token", App.getInstance().getToken());
        // Only the id is sent; the reply is reduced to true.
        params.put("id", id);
        String url = NetworkConstants.API_URL + "loveMemberLineShop/confirmTrade.do";
        new NetRequest(handler, url, params, 1, 2).post(new NetRequest.NetCallBack() {

            @Override
            public Object onSuccess(JSONObject response) throws JSONException {
                return true;
            }

        });
    }

    /**
     * 发布广告(启动页0/弹窗1)
     */
    public void addStartOrWindow(Handler handler, String pics, String adCode, String price, int type) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("token", App.getInstance().getToken());
        params.put("pics", pics);
        params.put("adCode", adCode);
        params.put("price", price);
        // type is an int turned into text, so 0 sends "0" for a startup page and 1 sends "1" for a
        // popup.
        params.put("type", "" + type);
        String url = NetworkConstants.API_URL + "startOrWindow/add.do";
        new NetRequest(handler, url, params, 1, 2).post(new NetRequest.NetCallBack() {

            @Override
            public Object onSuccess(JSONObject response) throws JSONException {
                return true;
            }

        });
    }

    /**
     * 删除广告
     */
    public void deleteStartOrWindow(Handler handler, String id) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("token", App.getInstance().getToken());
        // The id is posted to startOrWindow/del.do, and the caller sees only true.
        params.put("id", id);
        String url = NetworkConstants.API_URL + "startOrWindow/del.do";
        new NetRequest(handler, url, params, 1, 2).post(new NetRequest.NetCallBack() {

            @Override
            public Object onSuccess(JSONObject response) throws JSONException {
                return true;
            }

        });
    }

    /**
     * 爱心街-发布信息(不带活动)
     */
    public void addGoodStreet(Handler handler, String content, String pics, String type, String answerNo, String question, String options, String nos) {
        // Passes an empty productTypeId, so this overload posts to loveProduct/add.do, not to the
        // addNew.do used by the ten-argument version, and sends no activityId or day.
        addGoodStreet(handler, content, pics, type, answerNo, question, options, nos, "");
    }

    /**
     * 服务街-发布信息，productTypeId：所选的服务分类
     */
    public void addGoodStreet(Handler handler, String content, String pics, String type, String answerNo, String question, String options, String nos, String productTypeId) {
        // Shares its first eight parameters with the ten-argument overload but differs in its path
        // and in its last key, productTypeId.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("token", App.getInstance().getToken());
        params.put("content", content);
        params.put("pics", pics);
        params.put("type", type);
        params.put("answerNo", answerNo);
        params.put("question", question);
        params.put("options", options);
        params.put("nos", nos);
        params.put("productTypeId", productTypeId);
        String url = NetworkConstants.API_URL + "loveProduct/add.do";
        new NetRequest(handler, url, params, 1, 2).post(new NetRequest.NetCallBack() {

            @Override
            public Object onSuccess(JSONObject response) throws JSONException {
                return true;
            }

        });
    }

    /**
     * 享推广-开启/关闭上用户权限
     */
    public void addActivityPower(Handler handler, String ifOpen) {
        // Same path as the four-argument version, but codeding and yjPercent are never put, so
        // they are absent from the map instead of present as null.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("token", App.getInstance().getToken());
        params.put("ifOpen", ifOpen);
        String url = NetworkConstants.API_URL + "loveMemberLineShop/addActivityPower.do";
        new NetRequest(handler, url, params, 1, 2).post(new NetRequest.NetCallBack() {

            @Override
            public Object onSuccess(JSONObject response) throws JSONException {
                return true;
            }

        });
    }

    /**
     * 我发布的广告 key 0启动页 1弹窗
     */
    public void getStartOrWindowList(Handler handler, int pageIndex, int pageCount, String key) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("token", App.getInstance().getToken());
        params.put("pageSize", "" + pageCount);
        params.put("pageNumber", "" + pageIndex);
        // The key argument goes out under the parameter name type, so "0" lists startup ads and
        // "1" lists popups.
        params.put("type", key);
        String url = NetworkConstants.API_URL + "startOrWindow/list.do";
        new NetRequest(handler, url, params, 1, 2).get(new NetRequest.NetCallBack() {

            @Override
            public Object onSuccess(JSONObject response) throws JSONException {
                String json = response.getString("resultCode");
                return GSONUtils.parseJson(new TypeToken<List<AdertisementBean>>() {
                }.getType(), json);
            }

        });
    }

    /**
     * 免费限购兑换订单 status 1待兑换
     */
    public void getLoveMemeberLineShopList(Handler handler, int pageIndex, int pageCount, String status) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("token", App.getInstance().getToken());
        params.put("pageSize", "" + pageCount);
        params.put("pageNumber", "" + pageIndex);
        // status is a string, so pending exchanges are requested with "1".
        params.put("status", status);
        String url = NetworkConstants.API_URL + "loveMemberLineShop/list.do";
        new NetRequest(handler, url, params, 1, 2).get(new NetRequest.NetCallBack() {

            @Override
            public Object onSuccess(JSONObject response) throws JSONException {
                String json = response.getString("resultCode");
                // Entries are parsed as MemberLineShopBean, and a missing resultCode throws in
                // getString before parsing.
                return GSONUtils.parseJson(new TypeToken<List<MemberLineShopBean>>() {
                }.getType(), json);
            }

        });
    }
}
