/*
 * Holds a single request, the paged gift list for the logged-in user. It builds a token-bearing
 * parameter map and issues it as a GET through NetRequest with the caller's Handler. The callback
 * parses the reply's "resultCode" field into a list of GiftBoxBean.
 */
package com.zaldetro.common.data.mode.commonModule;

import android.os.Handler;

import com.google.gson.reflect.TypeToken;
import com.zaldetro.common.base.App;
import com.zaldetro.common.data.mode.NetRequest;
import com.zaldetro.common.data.mode.NetworkConstants;
import com.zaldetro.common.data.mode.VolleyModule;
import com.zaldetro.common.utils.GSONUtils;
import com.zaldetro.module.two.bean.GiftBoxBean;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TwoModule extends VolleyModule {

    /**
     * The one shared TwoModule, created on first request.
     */
    private static TwoModule instance;

    public static TwoModule getInstance() {
        if (instance == null)
            instance = new TwoModule();
        return instance;
    }

    /**
     * 给我礼包
     */
    public void getGiftList(Handler handler,int pageNumber, int pageSize,String title) {
        HashMap<String, String> jsonRequest = new HashMap<>();
        jsonRequest.put("token", App.getInstance().getToken());
        jsonRequest.put("pageNumber", String.valueOf(pageNumber));
        jsonRequest.put("pageSize", String.valueOf(pageSize));
        // The title filter is passed unchanged, so a null or empty value reaches the map as is.
        jsonRequest.put("title", title);
        String url = NetworkConstants.API_URL + "letter/getMyGiftList.do";
        NetRequest netRequest = new NetRequest(handler, url, jsonRequest, 1, 2);
        netRequest.get(new NetRequest.NetCallBack() {
            @Override
            public Object onSuccess(JSONObject result) throws JSONException {
                Type t = new TypeToken<List<GiftBoxBean>>() {
                }.getType();
                // optString yields an empty string when "resultCode" is missing, so parsing still
                // runs instead of throwing.
                return GSONUtils.parseJson(t, result.optString("resultCode"));
            }
        });
    }
}
