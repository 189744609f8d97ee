/*
 * Wraps the server's friend, payment, peach-gift and letter endpoints behind one shared
 * VolleyModule instance. Every method fills a HashMap of string parameters, starting with the
 * current session token from App. It appends an endpoint path to NetworkConstants.API_URL and
 * sends both through a new NetRequest, together with the caller's Handler, using get or post. The
 * anonymous NetCallBack turns the response JSONObject into a value read from its "resultCode" key.
 * The methods are void, so any outcome reaches the caller only through NetRequest and the Handler
 * it was given.
 */
package com.zaldetro.common.data.mode.commonModule;

import android.os.Handler;

import com.zaldetro.common.base.App;
import com.zaldetro.common.data.mode.NetRequest;
import com.zaldetro.common.data.mode.NetworkConstants;
import com.zaldetro.common.data.mode.VolleyModule;
import com.zaldetro.common.utils.GSONUtils;
import com.zaldetro.module.user.message.adapter.FriendListBean;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的模块的网络请求
 */
public class MessageModule extends VolleyModule {

    /**
     * Shared instance, created on demand by getInstance. It holds no other state, so each request
     * depends only on its arguments and the token at call time.
     */
    private static MessageModule instance;

    /**
     * Builds the instance on the first call only; every later call returns that same object.
     */
    public static MessageModule getInstance() {
        if (instance == null) {
            instance = new MessageModule();
        }
        return instance;
    }

    /**
     * 检查是否喵步家人
     *
     * @param mHandler
     * @param accountId
     */
    public void ifShop(Handler mHandler, String accountId) {
        HashMap<String, String> params = new HashMap<>();
        // The token is read when the method runs, so a request carries whatever App holds at that
        // moment, including after a login change.
        params.put("token", App.getInstance().getToken());
        params.put("accountId", accountId);
        String baseUrl = NetworkConstants.API_URL + "member/ifShop.do";
        // Passes the integer pair 0, 1 to the NetRequest constructor, unlike the 1, 2 that every
        // other method in this class passes.
        new NetRequest(mHandler, baseUrl, params, 0, 1).get(new NetRequest.NetCallBack() {
            @Override
            public Object onSuccess(JSONObject jsonObject) throws JSONException {
                // Yields "resultCode" as a string. getString throws JSONException if the key is
                // missing, and the declared throws clause passes that to NetRequest.
                return jsonObject.getString("resultCode");
            }
        });
    }

    /**
     * 付款给商家
     *
     * @param mHandler
     * @param shopId
     * @param money
     * @param redIds
     */
    public void payShop(Handler mHandler, String shopId, String money, String redIds) {
        // Money and red packet ids are forwarded exactly as the caller formatted them; nothing
        // here checks the amount or the id list.
        HashMap<String, String> params = new HashMap<>();
        params.put("token", App.getInstance().getToken());
        params.put("shopId", shopId);
        params.put("money", money);
        params.put("redIds", redIds);
        String baseUrl = NetworkConstants.API_URL + "shop/payShopGoodsMoney.do";
        new NetRequest(mHandler, baseUrl, params, 1, 2).post(new NetRequest.NetCallBack() {
            @Override
            public Object onSuccess(JSONObject jsonObject) throws JSONException {
                // optJSONObject yields null when "resultCode" is absent or is not a JSON object,
                // such as a plain string or number, so a successful callback can still hand back
                // null.
                return jsonObject.optJSONObject("resultCode");
            }
        });
    }

    /**
     * 赠送桃子
     *
     * @param mHandler
     * @param accountId
     * @param uid
     * @param peachNum
     */
    public void sendPeachNum(Handler mHandler, String accountId, String uid, String peachNum) {
        HashMap<String, String> params = new HashMap<>();
        params.put("token", App.getInstance().getToken());
        params.put("accountId", accountId);
        params.put("uid", uid);
        params.put("peachNum", peachNum);
        String baseUrl = NetworkConstants.API_URL + "member/sendPeachNum.do";
        // Same POST pattern and null-tolerant result as payShop, with both account ids and the
        // peach count taken as strings from the caller.
        new NetRequest(mHandler, baseUrl, params, 1, 2).post(new NetRequest.NetCallBack() {
            @Override
            public Object onSuccess(JSONObject jsonObject) throws JSONException {
                return jsonObject.optJSONObject("resultCode");
            }
        });
    }

    /**
     * 添加好友申请
     *
     * @param mHandler
     * @param accountId
     */
    public void addFriendApply(Handler mHandler, String accountId) {
        HashMap<String, String> params = new HashMap<>();
        params.put("token", App.getInstance().getToken());
        params.put("accountId", accountId);
        String baseUrl = NetworkConstants.API_URL + "memberFriend/addApply.do";
        // Besides the token, only the target accountId is sent; agreeApply and delFriend below
        // follow the same shape with different endpoints.
        new NetRequest(mHandler, baseUrl, params, 1, 2).post(new NetRequest.NetCallBack() {
            @Override
            public Object onSuccess(JSONObject jsonObject) throws JSONException {
                return jsonObject.optJSONObject("resultCode");
            }
        });
    }

    /**
     * 同意添加好友
     *
     * @param mHandler
     * @param accountId
     */
    public void agreeApply(Handler mHandler, String accountId) {
        HashMap<String, String> params = new HashMap<>();
        params.put("token", App.getInstance().getToken());
        params.put("accountId", accountId);
        String baseUrl = NetworkConstants.API_URL + "memberFriend/agreeApply.do";
        new NetRequest(mHandler, baseUrl, params, 1, 2).post(new NetRequest.NetCallBack() {
            @Override
            public Object onSuccess(JSONObject jsonObject) throws JSONException {
                return jsonObject.optJSONObject("resultCode");
            }
        });
    }

    /**
     * 删除我的好友
     *
     * @param mHandler
     * @param accountId
     */
    public void delFriend(Handler mHandler, String accountId) {
        HashMap<String, String> params = new HashMap<>();
        params.put("token", App.getInstance().getToken());
        params.put("accountId", accountId);
        String baseUrl = NetworkConstants.API_URL + "memberFriend/del.do";
        new NetRequest(mHandler, baseUrl, params, 1, 2).post(new NetRequest.NetCallBack() {
            @Override
            public Object onSuccess(JSONObject jsonObject) throws JSONException {
                return jsonObject.optJSONObject("resultCode");
            }
        });
    }

    /**
     * 获取未读情书
     *
     * @param mHandler
     */
    public void getLetter(Handler mHandler) {
        HashMap<String, String> params = new HashMap<>();
        params.put("token", App.getInstance().getToken());
        // The type is fixed at "1" on every call, so this method cannot request any other kind of
        // letter.
        params.put("type", "1");
        String baseUrl = NetworkConstants.API_URL + "letter/getLetter.do";
        new NetRequest(mHandler, baseUrl, params, 1, 2).get(new NetRequest.NetCallBack() {
            @Override
            public Object onSuccess(JSONObject jsonObject) throws JSONException {
                // Reads "resultCode" as a JSON string and has GSONUtils parse it into a
                // FriendListBean; a missing key throws before any parsing starts.
                return GSONUtils.parseJson(FriendListBean.class, jsonObject.getString("resultCode"));
            }
        });
    }

}
