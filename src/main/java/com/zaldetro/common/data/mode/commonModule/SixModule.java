/*
 * Wraps a set of shop-side backend endpoints as one method per call, all reached through a single
 * lazily created SixModule. Each method builds a String-to-String parameter map that always
 * carries the current token from App, appends an endpoint path to NetworkConstants.API_URL, and
 * hands the caller's Handler, the URL and the map to a new NetRequest before issuing get or post.
 * The anonymous NetCallBack then turns the JSON reply into the value given back to NetRequest:
 * true for plain acknowledgements, the raw resultCode as a string or JSONObject, or a bean or bean
 * list that GSONUtils parses from the resultCode text. Apart from the shared instance, no state is
 * kept between calls, so the methods can be called in any order.
 */
package com.zaldetro.common.data.mode.commonModule;

import android.os.Handler;

import com.google.gson.reflect.TypeToken;
import com.zaldetro.common.base.App;
import com.zaldetro.common.data.mode.NetRequest;
import com.zaldetro.common.data.mode.NetworkConstants;
import com.zaldetro.common.data.mode.VolleyModule;
import com.zaldetro.common.utils.GSONUtils;
import com.zaldetro.module.business.common.wallet.bean.DetailedListBean;
import com.zaldetro.module.user.stroll.bean.GoodsStreetBean;
import com.zaldetro.module.business.common.bean.HideGiftListBean;
import com.zaldetro.module.business.common.bean.MyOrderBean;
import com.zaldetro.module.business.common.wallet.bean.PayRecordBean;
import com.zaldetro.module.business.common.bean.ShopIfShopBean;
import com.zaldetro.module.business.common.bean.ShopRobAgoBean;
import com.zaldetro.module.business.common.wallet.bean.ShopWalletBean;
import com.zaldetro.module.business.common.bean.ToUpdateShopBean;
import com.zaldetro.module.business.common.three.bean.ReadNewspaperBean;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each public request method returns void; the value its callback builds is returned to the
 * NetRequest that also holds the caller's Handler, so results never come back through the method's
 * own return value.
 */
public class SixModule extends VolleyModule {

    /**
     * Set by getInstance on first use and never cleared afterwards, so every caller shares this
     * one object.
     */
    private static SixModule instance;


    public static SixModule getInstance() {
        // The instance is built only when the field is still null; every later call returns the
        // same object.
        if (instance == null) {
            instance = new SixModule();
        }
        return instance;
    }


    /**
     * 店家扫码领奖
     * @param handler
     */
    public void shopCheckCode(Handler handler,String code){
        // The token identifies the shop that scans the code. The scanned code is sent under the
        // key "codeed", so the parameter name and the server key differ, and that key string must
        // stay as it is.
        HashMap<String, String> jsonRequest = new HashMap<>();
        jsonRequest.put("token", App.getInstance().getToken());
        jsonRequest.put("codeed", code);

        String url = NetworkConstants.API_URL + "shop/checkCode.do";
        // The caller's Handler goes to NetRequest with the URL and parameters. The two trailing
        // integers are passed unchanged by every method in this class.
        NetRequest tvRequest = new NetRequest(handler, url, jsonRequest, 1, 2);
        tvRequest.get(new NetRequest.NetCallBack() {
            @Override
            public Object onSuccess(JSONObject jObj) throws JSONException {
                // The reply body is not read. Returning true only marks that NetRequest reached
                // onSuccess for this call.
                return true;
            }
        });
    }


    /**
     * 店铺主页
     * @param handler
     */
    public void shopToUpdate(Handler handler){
        HashMap<String, String> jsonRequest = new HashMap<>();
        jsonRequest.put("token", App.getInstance().getToken());

        String url = NetworkConstants.API_URL + "shop/toUpdateShop.do";
        NetRequest netRequest = new NetRequest(handler, url, jsonRequest, 1, 2);
        netRequest.get(new NetRequest.NetCallBack() {
            @Override
            public Object onSuccess(JSONObject jObj) throws JSONException {
                // getString throws JSONException when resultCode is missing, so the GSON parse
                // into ToUpdateShopBean runs only when the key exists.
                String cr = jObj.getString("resultCode");
                return GSONUtils.parseJson(ToUpdateShopBean.class,cr);
            }
        });
    }


    /**
     * 更新协议信息
     * @param handler
     */
    public void updataXy(Handler handler){
        HashMap<String, String> jsonRequest = new HashMap<>();
        jsonRequest.put("token", App.getInstance().getToken());

        String url = NetworkConstants.API_URL + "shop/updateXy.do";
        NetRequest netRequest = new NetRequest(handler, url, jsonRequest, 1, 2);
        // Sent as a post even though the only parameter is the token.
        netRequest.post(new NetRequest.NetCallBack() {
            @Override
            public Object onSuccess(JSONObject jObj) throws JSONException {
                 // optJSONObject yields null when resultCode is absent or is not a JSON object, so
                 // whatever consumes this result has to accept null instead of an exception.
                 return jObj.optJSONObject("resultCode");
            }
        });
    }

    /**
     * 更新店铺信息
     * @param handler
     * @param nickName
     * @param fileAvatar
     * @param shopPhone 门店电话
     * @param shopRzMobile 认证手机号码
     * @param shopDescribe 门店描述
     * @param ifRz 是否申请门店认证
     * @param code 验证码
     * @param key
     * @param type 申请商家 加盟商
     */
    public void updateShop(Handler handler, String nickName, String fileAvatar,String shopPhone,String shopRzMobile,String shopDescribe
            ,String ifRz,String code ,String key,String type){

        // All ten entries are put even when a value is null, because HashMap accepts null values.
        // Encoding them is left to NetRequest.
        HashMap<String, String> jsonRequest = new HashMap<>();
        jsonRequest.put("token", App.getInstance().getToken());
        // nickName goes out as "shopName" and, below, fileAvatar as "shopPic". Renaming the
        // parameters must not change these key strings.
        jsonRequest.put("shopName", nickName);

        jsonRequest.put("shopPhone",shopPhone);
        jsonRequest.put("shopPic",fileAvatar );
        jsonRequest.put("shopRzMobile",shopRzMobile );
        jsonRequest.put("shopDescribe", shopDescribe);
        jsonRequest.put("ifRz",ifRz );
        jsonRequest.put("codeed",code);
        jsonRequest.put("key", key);
        jsonRequest.put("type",type );

        String url = NetworkConstants.API_URL + "shop/updateShop.do";
        NetRequest netRequest = new NetRequest(handler, url, jsonRequest, 1, 2);
        netRequest.post(new NetRequest.NetCallBack() {
            @Override
            public Object onSuccess(JSONObject jObj) throws JSONException {
                // As in updataXy, the result is the resultCode object or null, never a parsed
                // bean.
                return jObj.optJSONObject("resultCode");
            }
        });
    }


    /**
     * 已经认证门店
     * @param handler
     */
    public void shopYetRz(Handler handler){
        HashMap<String, String> jsonRequest = new HashMap<>();
        jsonRequest.put("token", App.getInstance().getToken());

        String url = NetworkConstants.API_URL + "shop/yetRz.do";
        NetRequest tvRequest = new NetRequest(handler, url, jsonRequest, 1, 2);
        // Posts only the token and reports plain success with true, ignoring the reply body.
        tvRequest.post(new NetRequest.NetCallBack() {
            @Override
            public Object onSuccess(JSONObject jObj) throws JSONException {
                return true;
            }
        });
    }

    /**
     * 查看门店信息
     * @param handler
     */
    public void ifShop(Handler handler){
        HashMap<String, String> jsonRequest = new HashMap<>();
        jsonRequest.put("token", App.getInstance().getToken());

        String url = NetworkConstants.API_URL + "shop/ifShop.do";
        NetRequest request = new NetRequest(handler, url, jsonRequest, 1, 2);
        request.get(new NetRequest.NetCallBack() {
            @Override
            public Object onSuccess(JSONObject jObj) throws JSONException {
                // The resultCode text is parsed into a ShopIfShopBean. A missing key throws before
                // parsing starts.
                String cr = jObj.getString("resultCode");
                return GSONUtils.parseJson(ShopIfShopBean.class,cr);
            }
        });
    }

    /**
     * 获取账户信息
     * @param handler
     */
    public void getShopWallet(Handler handler){
        HashMap<String, String> jsonRequest = new HashMap<>();
        jsonRequest.put("token", App.getInstance().getToken());

        String url = NetworkConstants.API_URL + "shop/shopWallet.do";
        NetRequest netRequest = new NetRequest(handler, url, jsonRequest, 1, 2);
        netRequest.get(new NetRequest.NetCallBack() {
            @Override
            public Object onSuccess(JSONObject jObj) throws JSONException {
                // Same pattern as ifShop, but the resultCode text becomes a ShopWalletBean.
                String cr = jObj.getString("resultCode");
                return GSONUtils.parseJson(ShopWalletBean.class,cr);
            }
        });
    }

    /**
     * 发起支付
     * @param handler
     * @param payType
     * @param payDescribe
     * @param money
     */
    public void payBegin(Handler handler,String payType,String payDescribe,String money){
        HashMap<String, String> jsonRequest = new HashMap<>();
        jsonRequest.put("token", App.getInstance().getToken());

        // payType, payDescribe and money are all strings and go out exactly as given. Any
        // formatting of the amount, for example "9.90" rather than "9.9", is up to the caller.
        jsonRequest.put("payType", payType);
        jsonRequest.put("payDescribe",payDescribe );
        jsonRequest.put("money",money );

        String url = NetworkConstants.API_URL + "pay/begin.do";
        NetRequest request = new NetRequest(handler, url, jsonRequest, 1, 2);
        request.post(new NetRequest.NetCallBack() {
            @Override
            public Object onSuccess(JSONObject jObj) throws JSONException {
                // Returns resultCode as raw text without parsing it. getString throws
                // JSONException when the key is missing and turns a non-string value, such as a
                // number, into its text form.
                return jObj.getString("resultCode");
            }
        });
    }


    /**
     * 店铺要单
     * @param handler
     * @param orderId
     */
    public void robOrder(Handler handler,String orderId){
        HashMap<String, String> jsonRequest = new HashMap<>();
        jsonRequest.put("token", App.getInstance().getToken());
        // The orderId is sent as given, and success is reported as true regardless of the reply
        // body.
        jsonRequest.put("orderId", orderId);

        String url = NetworkConstants.API_URL + "shop/robOrder.do";
        NetRequest request = new NetRequest(handler, url, jsonRequest, 1, 2);
        request.post(new NetRequest.NetCallBack() {
            @Override
            public Object onSuccess(JSONObject jObj) throws JSONException {
                return true;
            }
        });
    }


    /**
     * 暗恋送礼 回收站
     *
     * @param handler
     * @param pageNumber
     * @param pageSize
     * @param type       0游览列表 1本人列表 2回收站列表
     */
    public void listByShopId(Handler handler, int pageNumber, int pageSize, String type) {
        HashMap<String, String> jsonRequest = new HashMap<>();
        jsonRequest.put("token", App.getInstance().getToken());
        // Page values are turned into text by concatenation, so pageSize 10 becomes "10". No range
        // check is made, so zero or negative numbers reach the server unchanged.
        jsonRequest.put("pageSize", "" + pageSize);
        jsonRequest.put("pageNumber", "" + pageNumber);
        jsonRequest.put("type", type);

        String url = NetworkConstants.API_URL + "letter/listByShopId.do";
        NetRequest tvRequest = new NetRequest(handler, url, jsonRequest, 1,
                2);
        tvRequest.get(new NetRequest.NetCallBack() {
            @Override
            public Object onSuccess(JSONObject jObj) throws JSONException {
                String cr = jObj.getString("resultCode");
                // TypeToken is subclassed anonymously so that the full generic type
                // List<HideGiftListBean> survives erasure for Gson. This local Type shadows the
                // String parameter named type, which was already placed in the map above.
                Type type = new TypeToken<List<HideGiftListBean>>() {
                }.getType();
                // The cast is unchecked. The element type is exactly what Gson built from the
                // token, and the compiler cannot verify it.
                return (List<HideGiftListBean>) GSONUtils.parseJson(type,
                        cr);
            }
        });
    }


    /**
     * 屏蔽信件
     *
     * @param handler
     * @param letterId
     */
    public void letterDel(Handler handler, String letterId) {
        HashMap<String, String> jsonRequest = new HashMap<>();
        jsonRequest.put("token", App.getInstance().getToken());
        jsonRequest.put("letterId", letterId);
        // The letter is identified by letterId on the letter/shopOver.do endpoint.
        String url = NetworkConstants.API_URL + "letter/shopOver.do";
        NetRequest tvRequest = new NetRequest(handler, url, jsonRequest, 1,
                2);
        tvRequest.post(new NetRequest.NetCallBack() {
            @Override
            public Object onSuccess(JSONObject jObj) throws JSONException {
                return true;
            }
        });
    }

    /**
     * 暗恋送礼 写信
     *
     * @param handler
     * @param message
     * @param pics
     * @param dayNum
     * @param num
     * @param unit
     * @param type
     * @param hour
     * @param price
     * @param adCodes
     */
    public void addLetterNew(Handler handler, String message, String pics, String dayNum, String
            num, String unit, String type, String hour, String price, String adCodes) {
        HashMap<String, String> jsonRequest = new HashMap<>();
        jsonRequest.put("token", App.getInstance().getToken());
        jsonRequest.put("message", message);
        jsonRequest.put("pics", pics);
        // dayNum is sent under the key "timeNum". The other parameters keep their own names as
        // keys.
        jsonRequest.put("timeNum", dayNum);
        jsonRequest.put("num", num);
        jsonRequest.put("unit", unit);
        jsonRequest.put("type", type);
        jsonRequest.put("hour", hour);
        jsonRequest.put("price", price);
        jsonRequest.put("adCodes", adCodes);

        String url = NetworkConstants.API_URL + "letter/add.do";
        NetRequest request = new NetRequest(handler, url, jsonRequest, 1,
                2);
        // All values are posted as strings. price and the counts are not validated here, so an
        // empty or non-numeric string is sent as is.
        request.post(new NetRequest.NetCallBack() {
            @Override
            public Object onSuccess(JSONObject jObj) throws JSONException {
                return true;
            }
        });
    }

    /**
     * Sends only the token and parses the resultCode text into a single ShopRobAgoBean. A missing
     * resultCode throws JSONException inside onSuccess.
     */
    public void robAgo(Handler handler) {

        HashMap<String, String> jsonRequest = new HashMap<>();
        jsonRequest.put("token", App.getInstance().getToken());

        String url = NetworkConstants.API_URL + "shop/robAgo.do";
        NetRequest request = new NetRequest(handler, url, jsonRequest, 1,
                2);
        request.get(new NetRequest.NetCallBack() {
            @Override
            public Object onSuccess(JSONObject jObj) throws JSONException {
                String cr = jObj.getString("resultCode");
                return GSONUtils.parseJson(ShopRobAgoBean.class, cr);
            }
        });
    }

    /**
     * 退回信件
     *
     * @param handler
     * @param id
     */
    public void delLetter(Handler handler, String id) {
        HashMap<String, String> jsonRequest = new HashMap<>();
        jsonRequest.put("token", App.getInstance().getToken());
        // This endpoint reads the letter as "id", while letterDel sends "letterId". Each key has
        // to match its own endpoint.
        jsonRequest.put("id", id);

        String url = NetworkConstants.API_URL + "letter/delLetter.do";
        NetRequest request = new NetRequest(handler, url, jsonRequest, 1,
                2);
        request.post(new NetRequest.NetCallBack() {
            @Override
            public Object onSuccess(JSONObject jObj) throws JSONException {
                return true;
            }
        });
    }

    /**
     * 信件完成
     *
     * @param handler
     * @param id
     */
    public void useLetter(Handler handler, String id) {
        HashMap<String, String> jsonRequest = new HashMap<>();
        jsonRequest.put("token", App.getInstance().getToken());
        // Same request shape as delLetter but aimed at letter/useLetter.do. It reports true
        // without reading the reply.
        jsonRequest.put("id", id);
        String url = NetworkConstants.API_URL + "letter/useLetter.do";
        NetRequest request = new NetRequest(handler, url, jsonRequest, 1,
                2);
        request.post(new NetRequest.NetCallBack() {
            @Override
            public Object onSuccess(JSONObject jObj) throws JSONException {
                return true;
            }
        });
    }


    /**
     * 我的接单列表
     *
     * @param handler
     * @param pageNumber
     * @param pageSize
     */
    public void shopOrderList(Handler handler, int pageNumber, int pageSize) {
        HashMap<String, String> jsonRequest = new HashMap<>();
        jsonRequest.put("token", App.getInstance().getToken());
        // String.valueOf produces the same text as the "" + concatenation used by the other paged
        // methods. For example, pageNumber 1 becomes "1".
        jsonRequest.put("pageSize", String.valueOf(pageSize));
        jsonRequest.put("pageNumber", String.valueOf(pageNumber));

        String url = NetworkConstants.API_URL + "shop/myOrderlist.do";
        NetRequest netRequest = new NetRequest(handler, url, jsonRequest, 1,
                2);
        netRequest.get(new NetRequest.NetCallBack() {
            @Override
            public Object onSuccess(JSONObject jObj) throws JSONException {
                String cr = jObj.getString("resultCode");
                // The list element type is MyOrderBean. The same TypeToken pattern as listByShopId
                // keeps the generic argument for Gson.
                Type type = new TypeToken<List<MyOrderBean>>() {
                }.getType();
                return (List<MyOrderBean>) GSONUtils.parseJson(type, cr);
            }
        });
    }

    /**
     * 获取支付记录
     *
     * @param handler
     */
    public void getPayRecord(Handler handler) {

        HashMap<String, String> jsonRequest = new HashMap<>();
        jsonRequest.put("token", App.getInstance().getToken());

        String url = NetworkConstants.API_URL + "refund/getPayRecord.do";
        NetRequest netRequest = new NetRequest(handler, url, jsonRequest, 1,
                2);
        netRequest.get(new NetRequest.NetCallBack() {
            @Override
            public Object onSuccess(JSONObject jObj) throws JSONException {
                // The pay record list is parsed from the resultCode text. No paging parameters are
                // sent, so the whole list arrives in one reply.
                String cr = jObj.getString("resultCode");
                Type type = new TypeToken<List<PayRecordBean>>() {
                }.getType();
                return (List<PayRecordBean>) GSONUtils.parseJson(type, cr);
            }
        });
    }


    /**
     * 申请退款
     */
    public void doRedund(Handler handler, String orderId) {
        HashMap<String, String> jsonRequest = new HashMap<>();
        jsonRequest.put("token", App.getInstance().getToken());
        jsonRequest.put("orderId", orderId);

        // The method name and the endpoint spell the word differently. Only the URL string matters
        // to the server.
        String url = NetworkConstants.API_URL + "refund/doRefund.do";
        NetRequest netRequest = new NetRequest(handler, url, jsonRequest, 1,
                2);
        netRequest.post(new NetRequest.NetCallBack() {
            @Override
            public Object onSuccess(JSONObject jObj) throws JSONException {
                // The result is the resultCode JSONObject, or null when the key is missing or is
                // not an object.
                return jObj.optJSONObject("resultCode");
            }
        });
    }


    /**
     * 用户撤销我的接单
     *
     * @param handler
     * @param orderId
     */
    public void delOrder(Handler handler, String orderId) {
        HashMap<String, String> jsonRequest = new HashMap<>();
        jsonRequest.put("token", App.getInstance().getToken());
        jsonRequest.put("orderId", orderId);

        // Posts orderId to shop/delOrder.do and reports true. The reply body is ignored.
        String url = NetworkConstants.API_URL + "shop/delOrder.do";
        NetRequest tvRequest = new NetRequest(handler, url, jsonRequest, 1,
                2);
        tvRequest.post(new NetRequest.NetCallBack() {
            @Override
            public Object onSuccess(JSONObject jObj) throws JSONException {
                return true;
            }
        });
    }


    /**
     * 合作
     */
    public void shopAdd(Handler handler, String orderId) {
        HashMap<String, String> jsonRequest = new HashMap<>();
        jsonRequest.put("token", App.getInstance().getToken());
        jsonRequest.put("orderId", orderId);
        // The orderId is posted to shop/shopAcceptHeZuo.do, and success is reported as true.
        String url = NetworkConstants.API_URL + "shop/shopAcceptHeZuo.do";
        NetRequest netRequest = new NetRequest(handler, url, jsonRequest, 1,
                2);
        netRequest.post(new NetRequest.NetCallBack() {
            @Override
            public Object onSuccess(JSONObject jObj) throws JSONException {
                return true;
            }
        });
    }


    /**
     * 爱心店家流水
     *
     * @param handler
     * @param pageNum
     */
    public void loveShopMoneyList(Handler handler, int pageNum, int pageSize) {
        HashMap<String, String> jsonRequest = new HashMap<>();
        jsonRequest.put("token", App.getInstance().getToken());
        // The pageNum parameter is sent under the key "pageNumber", matching the key that the
        // other paged methods use.
        jsonRequest.put("pageNumber", String.valueOf(pageNum));
        jsonRequest.put("pageSize", String.valueOf(pageSize));
        String url = NetworkConstants.API_URL + "loveShopMoney/list.do";
        NetRequest netRequest = new NetRequest(handler, url, jsonRequest, 1,
                2);
        netRequest.get(new NetRequest.NetCallBack() {
            @Override
            public Object onSuccess(JSONObject jObj) throws JSONException {
                String cr = jObj.getString("resultCode");
                // Each page is parsed as a list of DetailedListBean. An empty JSON array gives an
                // empty list rather than null.
                Type type = new TypeToken<List<DetailedListBean>>() {
                }.getType();
                return (List<DetailedListBean>) GSONUtils.parseJson(type,
                        cr);
            }
        });
    }

    /**
     * @param handler
     * @param pageNumber
     * @param pageSize
     * @param typeId     -1 全部 1待抢单 2已抢单 3已完成
     */
    public void getRobOrderList(Handler handler, int pageNumber, int pageSize, String typeId) {
        HashMap<String, String> jsonRequest = new HashMap<>();
        jsonRequest.put("token", App.getInstance().getToken());
        jsonRequest.put("pageSize", "" + pageSize);
        jsonRequest.put("pageNumber", "" + pageNumber);
        // typeId is sent as text without any check against the documented values, so the server
        // decides what an unknown value means.
        jsonRequest.put("typeId", typeId);

        String url = NetworkConstants.API_URL + "shop/getRobOrderList.do";
        NetRequest tvRequest = new NetRequest(handler, url, jsonRequest, 1,
                2);
        tvRequest.get(new NetRequest.NetCallBack() {
            @Override
            public Object onSuccess(JSONObject jObj) throws JSONException {
                String cr = jObj.getString("resultCode");
                // The rob-order entries are parsed into ReadNewspaperBean objects, so changes to
                // that bean affect how this list is read.
                Type type = new TypeToken<List<ReadNewspaperBean>>() {
                }.getType();
                return (List<ReadNewspaperBean>) GSONUtils.parseJson(type,
                        cr);
            }
        });
    }


    /**
     * 获取客服电话
     * @param handler
     */
    public void getManagerPhone(Handler handler) {
        HashMap<String, String> jsonRequest = new HashMap<>();
        jsonRequest.put("token", App.getInstance().getToken());
        String url = NetworkConstants.API_URL + "shop/getManagerPhone.do";
        NetRequest netRequest = new NetRequest(handler, url, jsonRequest, 1, 2);
        netRequest.get(new NetRequest.NetCallBack() {
            @Override
            public Object onSuccess(JSONObject jObj) throws JSONException {
                // optString returns an empty string when resultCode is missing. This result is
                // therefore never null and never throws, unlike the getString calls elsewhere.
                return jObj.optString("resultCode");
            }
        });
    }


    /**
     * 爱心好物街
     * @param handler
     * @param pageNumber
     * @param pageSize
     */
    public void getGoodsStreetList(Handler handler, int pageNumber, int pageSize) {
        HashMap<String, String> jsonRequest = new HashMap<>();
        jsonRequest.put("token", App.getInstance().getToken());
        jsonRequest.put("pageSize", "" + pageSize);
        jsonRequest.put("pageNumber", "" + pageNumber);

        String url = NetworkConstants.API_URL + "loveProduct/myList.do";
        NetRequest tvRequest = new NetRequest(handler, url, jsonRequest, 1,
                2);
        tvRequest.get(new NetRequest.NetCallBack() {
            @Override
            public Object onSuccess(JSONObject jObj) throws JSONException {
                String cr = jObj.getString("resultCode");
                // Each page of the goods street is parsed into a list of GoodsStreetBean through a
                // TypeToken.
                Type type = new TypeToken<List<GoodsStreetBean>>() {
                }.getType();
                return (List<GoodsStreetBean>) GSONUtils.parseJson(type,
                        cr);
            }
        });
    }

    /**
     * 爱心好物添加
     */
    public void addGoodStreet(Handler handler,String message,String pics,String price){
        HashMap<String, String> jsonRequest = new HashMap<>();
        jsonRequest.put("token", App.getInstance().getToken());
        // The message parameter is sent under the key "content". pics and price keep their own
        // names.
        jsonRequest.put("content", message);
        jsonRequest.put("pics", pics);
        jsonRequest.put("price",price);


        String url = NetworkConstants.API_URL + "loveProduct/add.do";
        NetRequest request = new NetRequest(handler, url, jsonRequest, 1,
                2);
        request.post(new NetRequest.NetCallBack() {
            @Override
            public Object onSuccess(JSONObject jObj) throws JSONException {
                // Success is reported as true. Any id the server returns for the new item is not
                // read.
                return true;
            }
        });
    }

    /**
     * 退回商品
     */
    public void deleteProduct(Handler handler,String productId){
        HashMap<String, String> jsonRequest = new HashMap<>();
        jsonRequest.put("token", App.getInstance().getToken());
        jsonRequest.put("productId", productId);


        // The product is identified by productId on loveProduct/del.do, and the reply body is
        // ignored.
        String url = NetworkConstants.API_URL + "loveProduct/del.do";
        NetRequest request = new NetRequest(handler, url, jsonRequest, 1,
                2);
        request.post(new NetRequest.NetCallBack() {
            @Override
            public Object onSuccess(JSONObject jObj) throws JSONException {
                return true;
            }
        });
    }

    /**
     * 爱心好物耳聪
     * @param handler
     * @param pageNumber
     * @param pageSize
     * @param productId
     */
    public void getGoodsUserHeardList(Handler handler, int pageNumber, int pageSize,String productId) {
        HashMap<String, String> jsonRequest = new HashMap<>();
        jsonRequest.put("token", App.getInstance().getToken());
        jsonRequest.put("pageSize", "" + pageSize);
        jsonRequest.put("pageNumber", "" + pageNumber);
        // productId selects which product's user list is requested. Paging values are converted by
        // concatenation, as in the other paged methods.
        jsonRequest.put("productId", productId);

        String url = NetworkConstants.API_URL + "loveProduct/getUserList.do";
        NetRequest tvRequest = new NetRequest(handler, url, jsonRequest, 1,
                2);
        tvRequest.get(new NetRequest.NetCallBack() {
            @Override
            public Object onSuccess(JSONObject jObj) throws JSONException {
                String cr = jObj.getString("resultCode");
                // The resultCode text is parsed into a single GoodsStreetBean object, not into a
                // list as getUserHeardList does. Callers receive one bean.
                return GSONUtils.parseJson(GoodsStreetBean.class,cr);
            }
        });
    }

    /**
     * 获取耳聪的用户列表
     *
     * @param handler
     * @param pageNumber
     * @param pageSize
     * @param letterId
     */
    public void getUserHeardList(Handler handler, int pageNumber, int pageSize, String letterId) {
        HashMap<String, String> jsonRequest = new HashMap<>();
        jsonRequest.put("token", App.getInstance().getToken());
        jsonRequest.put("pageSize", "" + pageSize);
        jsonRequest.put("pageNumber", "" + pageNumber);
        // letterId selects the letter whose users are listed. Page numbers and sizes go out as
        // text without checks.
        jsonRequest.put("letterId", letterId);

        String url = NetworkConstants.API_URL + "letter/getUserList.do";
        NetRequest tvRequest = new NetRequest(handler, url, jsonRequest, 1,
                2);
        tvRequest.get(new NetRequest.NetCallBack() {
            @Override
            public Object onSuccess(JSONObject jObj) throws JSONException {
                String cr = jObj.getString("resultCode");
                // The elements are the nested HideGiftListBean.UserListBean type, so the TypeToken
                // must name the nested class for Gson to build the right objects.
                Type type = new TypeToken<List<HideGiftListBean.UserListBean>>() {
                }.getType();
                return (List<HideGiftListBean.UserListBean>) GSONUtils.parseJson(type, cr);
            }
        });
    }

    /**
     * 好物送
     * @param handler
     * @param productId
     * @param id
     */
    public void kqShopFee(Handler handler,String productId,String id){
        HashMap<String, String> jsonRequest = new HashMap<>();
        jsonRequest.put("token", App.getInstance().getToken());
        // Both productId and id are posted together. Neither is checked for null or emptiness
        // before sending.
        jsonRequest.put("productId", productId);
        jsonRequest.put("id", id);


        String url = NetworkConstants.API_URL + "loveProduct/kqShopFee.do";
        NetRequest request = new NetRequest(handler, url, jsonRequest, 1,
                2);
        request.post(new NetRequest.NetCallBack() {
            @Override
            public Object onSuccess(JSONObject jObj) throws JSONException {
                // As with the other write calls, true only means the request reached onSuccess.
                return true;
            }
        });
    }

}
