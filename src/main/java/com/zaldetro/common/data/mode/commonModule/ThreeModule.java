/*
 * Wraps a set of server endpoints as fire-and-forget calls. Each method builds a string-keyed
 * parameter map and appends a path to NetworkConstants.API_URL. It hands both, with the caller's
 * Handler, to a new NetRequest and starts it as a GET for reads or a POST for writes. The callback
 * given to NetRequest turns the JSON reply into the value the request yields: list and page reads
 * parse the "resultCode" field with GSONUtils, and write calls return true. No state is kept
 * between calls apart from the shared singleton.
 */
package com.zaldetro.common.data.mode.commonModule;

import android.os.Handler;

import com.google.gson.reflect.TypeToken;
import com.zaldetro.common.base.App;
import com.zaldetro.common.data.mode.NetRequest;
import com.zaldetro.common.data.mode.NetworkConstants;
import com.zaldetro.common.data.mode.VolleyModule;
import com.zaldetro.common.utils.GSONUtils;
import com.zaldetro.module.user.stroll.bean.GoodsStreetBean;
import com.zaldetro.module.business.common.bean.HideGiftListBean;
import com.zaldetro.module.user.stroll.adapter.ProductTypeBean;
import com.zaldetro.module.three.bean.AddOrderBean;
import com.zaldetro.module.user.stroll.bean.DemandListBean;
import com.zaldetro.module.user.stroll.bean.EvalistBean;
import com.zaldetro.module.three.bean.FirstPageBean;
import com.zaldetro.module.user.stroll.bean.ServerOneTypeBean;
import com.zaldetro.module.user.stroll.bean.ServerTwoTypeBean;
import com.zaldetro.module.user.stroll.bean.ShopListBean;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ThreeModule extends VolleyModule {

    /**
     * The one shared ThreeModule; it stays null until the first getInstance call creates it.
     */
    private static ThreeModule instance;

    /**
     * Creates the module lazily on first use; every later call returns that same object.
     */
    public static ThreeModule getInstance() {
        if (instance == null) instance = new ThreeModule();
        return instance;
    }

    /**
     * 店家列表
     *
     * @param handler 返回结果
     */
    public void getShopList(Handler handler, String title, int pageNumber,int pageSize) {
        // A fresh map is built per call, and the token is read from App at call time, so a changed
        // login is picked up on the next request.
        HashMap<String, String> jsonRequest = new HashMap<>();
        jsonRequest.put("token", App.getInstance().getToken());
        jsonRequest.put("title", title);
        // Page values are sent as decimal strings, e.g. pageNumber 1 and pageSize 20 become "1"
        // and "20".
        jsonRequest.put("pageNumber", String.valueOf(pageNumber));
        jsonRequest.put("pageSize", String.valueOf(pageSize));
        String url = NetworkConstants.API_URL + "member/getShopList.do";
        // The same trailing constants 1 and 2 are passed by every method in this module.
        NetRequest netRequest = new NetRequest(handler, url, jsonRequest, 1, 2);
        netRequest.get(new NetRequest.NetCallBack() {
            @Override
            public Object onSuccess(JSONObject result) throws JSONException {
                // The anonymous TypeToken subclass keeps the generic List<ShopListBean> type that
                // erasure would otherwise lose, so GSONUtils can build typed list elements.
                Type t = new TypeToken<List<ShopListBean>>() {
                }.getType();
                // optString yields an empty string instead of throwing when "resultCode" is
                // absent, so parsing is still attempted in that case.
                return GSONUtils.parseJson(t, result.optString("resultCode"));
            }
        });
    }

    /**
     * 首页
     *
     * @param handler 返回结果
     */
    public void getFirstPage(Handler handler) {
        // The home page request sends no token and no parameters, only the URL.
        HashMap<String, String> jsonRequest = new HashMap<>();
        String url = NetworkConstants.API_URL + "home/firstPage.do";
        NetRequest netRequest = new NetRequest(handler, url, jsonRequest, 1, 2);
        netRequest.get(new NetRequest.NetCallBack() {
            @Override
            public Object onSuccess(JSONObject result) throws JSONException {
                // getString throws JSONException when "resultCode" is missing; onSuccess declares
                // it, so the failure propagates to NetRequest rather than being parsed.
                return GSONUtils.parseJson(FirstPageBean.class, result.getString("resultCode"));
            }
        });
    }

    /**
     * 提交我的需求
     *
     * @param handler 返回结果
     */
    public void loveAddOrder(Handler handler, String content, String mobile, String address, String num, String unit,
        String type,String name,String typeId,String code,String sonTypeId) {
        HashMap<String, String> jsonRequest = new HashMap<>();
        jsonRequest.put("token", App.getInstance().getToken());
        jsonRequest.put("content", content);
        jsonRequest.put("mobile", mobile);
        jsonRequest.put("address", address);
        // Coordinates come from App at the moment of the call and are turned into strings with
        // String.valueOf.
        jsonRequest.put("lng", String.valueOf(App.getInstance().getLng()));
        jsonRequest.put("lat", String.valueOf(App.getInstance().getLat()));
        jsonRequest.put("num", num);
        jsonRequest.put("unit", unit);
        jsonRequest.put("type", type);
        jsonRequest.put("name", name);
        jsonRequest.put("typeId", typeId);
        // The code argument is sent under the key "codeed"; the server key differs from the
        // parameter name.
        jsonRequest.put("codeed", code);
        jsonRequest.put("sonTypeId", sonTypeId);

        String url = NetworkConstants.API_URL + "loveOrder/addOrder.do";
        NetRequest netRequest = new NetRequest(handler, url, jsonRequest, 1, 2);
        // Creating an order changes server data, so this call is sent as a POST.
        netRequest.post(new NetRequest.NetCallBack() {
            @Override
            public Object onSuccess(JSONObject result) throws JSONException {
                // The reply's "resultCode" is parsed into a single AddOrderBean, not a list.
                return GSONUtils.parseJson(AddOrderBean.class, result.getString("resultCode"));
            }
        });
    }

    /**
     * 发送信件
     *
     * @param handler 返回结果
     */
    public void userAdd(Handler handler, String content,String type) {
        HashMap<String, String> jsonRequest = new HashMap<>();
        jsonRequest.put("token", App.getInstance().getToken());
        // The content argument travels under the key "message".
        jsonRequest.put("message", content);
        jsonRequest.put("type", type);

        String url = NetworkConstants.API_URL + "letter/userAdd.do";
        NetRequest netRequest = new NetRequest(handler, url, jsonRequest, 1, 2);
        netRequest.post(new NetRequest.NetCallBack() {
            @Override
            public Object onSuccess(JSONObject result) throws JSONException {
                // Success yields true regardless of the reply body; the response content is not
                // read.
                return true;
            }
        });
    }

    /**
     * 订单列表
     *
     * @param handler 返回结果
     */
    public void getDemandList(Handler handler, int pageNumber, int pageSize) {
        HashMap<String, String> jsonRequest = new HashMap<>();
        jsonRequest.put("token", App.getInstance().getToken());
        jsonRequest.put("pageNumber", String.valueOf(pageNumber));
        jsonRequest.put("pageSize", String.valueOf(pageSize));
        String url = NetworkConstants.API_URL + "loveOrder/list.do";
        NetRequest netRequest = new NetRequest(handler, url, jsonRequest, 1, 2);
        netRequest.get(new NetRequest.NetCallBack() {
            @Override
            public Object onSuccess(JSONObject result) throws JSONException {

                // The generic list type must be captured through the TypeToken so each element is
                // built as a DemandListBean.
                Type t = new TypeToken<List<DemandListBean>>() {
                }.getType();
                // A missing "resultCode" gives an empty string here rather than an exception.
                return GSONUtils.parseJson(t, result.optString("resultCode"));
            }
        });
    }

    /**
     * 评论列表
     *
     * @param handler 返回结果
     */
    public void getLoveEvaList(Handler handler, String shopId,int pageNumber, int pageSize) {
        HashMap<String, String> jsonRequest = new HashMap<>();
        jsonRequest.put("token", App.getInstance().getToken());
        // The shop id selects whose reviews are listed and is passed on unchanged.
        jsonRequest.put("shopId", shopId);
        jsonRequest.put("pageNumber", String.valueOf(pageNumber));
        jsonRequest.put("pageSize", String.valueOf(pageSize));
        String url = NetworkConstants.API_URL + "loveOrderEva/list.do";
        NetRequest netRequest = new NetRequest(handler, url, jsonRequest, 1, 2);
        netRequest.get(new NetRequest.NetCallBack() {
            @Override
            public Object onSuccess(JSONObject result) throws JSONException {
                Type t = new TypeToken<List<EvalistBean>>() {
                }.getType();
                // Unlike the optString reads above, this throws if "resultCode" is absent.
                return GSONUtils.parseJson(t, result.getString("resultCode"));
            }
        });
    }

    /**
     * 第一栏目
     */
    public void getServerOneType(Handler handler) {
        HashMap<String, String> jsonRequest = new HashMap<>();
        // The first-level categories need no token or parameters.
        String url = NetworkConstants.API_URL + "home/getServerOneType.do";
        NetRequest netRequest = new NetRequest(handler, url, jsonRequest, 1, 2);
        netRequest.get(new NetRequest.NetCallBack() {
            @Override
            public Object onSuccess(JSONObject result) throws JSONException {
                Type t = new TypeToken<List<ServerOneTypeBean>>() {
                }.getType();
                return GSONUtils.parseJson(t, result.getString("resultCode"));
            }
        });
    }

    /**
     * 第二栏目
     */
    public void getServerTwoType(Handler handler, String parentTypeId) {
        HashMap<String, String> jsonRequest = new HashMap<>();
        // Second-level categories are filtered by the parent id chosen from the first-level list.
        jsonRequest.put("parentTypeId", parentTypeId);
        String url = NetworkConstants.API_URL + "home/getServerTwoType.do";
        NetRequest netRequest = new NetRequest(handler, url, jsonRequest, 1, 2);
        netRequest.get(new NetRequest.NetCallBack() {
            @Override
            public Object onSuccess(JSONObject result) throws JSONException {
                Type t = new TypeToken<List<ServerTwoTypeBean>>() {
                }.getType();
                // The reply's "resultCode" is parsed as a List<ServerTwoTypeBean>; a missing field
                // throws JSONException.
                return GSONUtils.parseJson(t, result.getString("resultCode"));
            }
        });
    }

    /**
     * 发布带图片的信件
     */
    public void addUserC2c(Handler handler, String message ,String pics,String typeId) {
        HashMap<String, String> jsonRequest = new HashMap<>();
        jsonRequest.put("token", App.getInstance().getToken());
        jsonRequest.put("message", message);
        // Pictures are sent as one string exactly as received; no splitting or encoding happens
        // here.
        jsonRequest.put("pics", pics);
        jsonRequest.put("typeId", typeId);
        String url = NetworkConstants.API_URL + "letter/userAddC2c.do";
        NetRequest request = new NetRequest(handler, url, jsonRequest, 1, 2);
        request.post(new NetRequest.NetCallBack() {
            @Override
            public Object onSuccess(JSONObject result) throws JSONException {

                // Only success matters to the caller, so the reply body is ignored and true is
                // returned.
                return true;
            }
        });
    }

    /**
     * 隐藏礼物列表
     * @param handler    返回结果
     * @param pageSize   pageSize
     * @param pageNumber pageNumber
     */
    public void getTwoList(Handler handler, int pageNumber, int pageSize) {
        HashMap<String, String> jsonRequest = new HashMap<>();
        jsonRequest.put("token", App.getInstance().getToken());
        // String concatenation gives the same text as String.valueOf, e.g. 10 becomes "10".
        jsonRequest.put("pageSize", "" + pageSize);
        jsonRequest.put("pageNumber", "" + pageNumber);
        String url = NetworkConstants.API_URL + "letter/getTwoList.do";
        NetRequest tvRequest = new NetRequest(handler, url, jsonRequest, 1, 2);
        tvRequest.get(new NetRequest.NetCallBack() {
            @Override
            public Object onSuccess(JSONObject result) throws JSONException {
                // getString throws if the field is missing, before any parsing happens.
                String json = result.getString("resultCode");
                Type type = new TypeToken<List<HideGiftListBean>>() {
                }.getType();
                return GSONUtils.parseJson(type, json);
            }
        });
    }

    /**
     * 商品分类列表
     */
    public void getProductTypeSecond(Handler handler) {
        HashMap<String, String> jsonRequest = new HashMap<>();
        // The product category list is fetched without a token.
        String url = NetworkConstants.API_URL + "loveProductType/list.do";
        NetRequest netRequest = new NetRequest(handler, url, jsonRequest, 1, 2);
        netRequest.get(new NetRequest.NetCallBack() {
            @Override
            public Object onSuccess(JSONObject result) throws JSONException {
                Type t = new TypeToken<List<ProductTypeBean>>() {
                }.getType();
                return GSONUtils.parseJson(t, result.getString("resultCode"));
            }
        });
    }

    /**
     * 商品列表
     */
    public void getProductList(Handler handler, int pageNumber, int pageSize, String keyWords, String shopId) {
        HashMap<String, String> jsonRequest = new HashMap<>();
        jsonRequest.put("token", App.getInstance().getToken());
        jsonRequest.put("pageNumber", String.valueOf(pageNumber));
        jsonRequest.put("pageSize", String.valueOf(pageSize));
        // The keyword and shop filters are passed unchanged, so either may be null or empty as the
        // caller supplies.
        jsonRequest.put("keyWords", keyWords);
        jsonRequest.put("shopId", shopId);
        String url = NetworkConstants.API_URL + "loveProduct/list.do";
        NetRequest netRequest = new NetRequest(handler, url, jsonRequest, 1, 2);
        netRequest.get(new NetRequest.NetCallBack() {
            @Override
            public Object onSuccess(JSONObject result) throws JSONException {
                // Product listings are parsed into GoodsStreetBean items, the same bean the
                // purchase list below uses.
                Type t = new TypeToken<List<GoodsStreetBean>>() {
                }.getType();
                return GSONUtils.parseJson(t, result.optString("resultCode"));
            }
        });
    }

    /**
     * 购买订单列表
     */
    public void getUserBuyList(Handler handler, int pageNumber, int pageSize) {
        HashMap<String, String> jsonRequest = new HashMap<>();
        jsonRequest.put("token", App.getInstance().getToken());
        jsonRequest.put("pageNumber", String.valueOf(pageNumber));
        jsonRequest.put("pageSize", String.valueOf(pageSize));
        String url = NetworkConstants.API_URL + "loveProduct/getUserBuyList.do";
        NetRequest netRequest = new NetRequest(handler, url, jsonRequest, 1, 2);
        netRequest.get(new NetRequest.NetCallBack() {
            @Override
            public Object onSuccess(JSONObject result) throws JSONException {
                // Purchase records share GoodsStreetBean with the product list, so one adapter
                // type can show both.
                Type t = new TypeToken<List<GoodsStreetBean>>() {
                }.getType();
                return GSONUtils.parseJson(t, result.optString("resultCode"));
            }
        });
    }

    /**
     * 删除订单
     */
    public void delUserBuy(Handler handler, String id) {
        HashMap<String, String> jsonRequest = new HashMap<>();
        jsonRequest.put("token", App.getInstance().getToken());
        // The id names the purchase record to delete and is sent together with the token.
        jsonRequest.put("id", id);
        String url = NetworkConstants.API_URL + "loveProduct/delUserBuy.do";
        NetRequest request = new NetRequest(handler, url, jsonRequest, 1, 2);
        request.post(new NetRequest.NetCallBack() {
            @Override
            public Object onSuccess(JSONObject result) throws JSONException {

                // Deletion reports plain success; the reply body is not inspected.
                return true;
            }
        });
    }

    /**
     * 我要购买
     */
    public void userBuy(Handler handler, String productId, String mobile,String codeed) {
        HashMap<String, String> jsonRequest = new HashMap<>();
        jsonRequest.put("token", App.getInstance().getToken());
        jsonRequest.put("productId", productId);
        jsonRequest.put("mobile", mobile);
        // As in loveAddOrder, the verification value goes under the "codeed" key.
        jsonRequest.put("codeed", codeed);
        String url = NetworkConstants.API_URL + "loveProduct/userBuy.do";
        NetRequest request = new NetRequest(handler, url, jsonRequest, 1, 2);
        request.post(new NetRequest.NetCallBack() {
            @Override
            public Object onSuccess(JSONObject result) throws JSONException {

                // A purchase reports plain success through true; no order details are read back.
                return true;
            }
        });
    }
}
