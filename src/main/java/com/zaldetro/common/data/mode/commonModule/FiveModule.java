/*
 * Singleton holding the calls for orders, evaluations and the wallet. Every method builds a
 * parameter map with the user's token from App and appends an endpoint path to
 * NetworkConstants.API_URL. It then sends the map through NetRequest with handler codes 1 for
 * success and 2 for failure. Each NetCallBack picks what the handler receives: the resultCode
 * field, a parsed bean list, or simply true.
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

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *五模块下的model
 */
public class FiveModule extends VolleyModule {
	
	/**
	 * Created lazily on the first getInstance call and reused afterwards.
	 */
	private static FiveModule instance = null;
	public static FiveModule getInstance(){
		if (instance == null)
			instance = new FiveModule();
		return instance;
	}
	
	/**
	 * 用户删除订单
	 * 
	 * @param handler
	 * @param orderId
	 */
	public void delOrder(Handler handler, String orderId) {
		HashMap<String, String> jsonRequest = new HashMap<String, String>();
		jsonRequest.put("token", App.getInstance().getToken());
		jsonRequest.put("orderId", orderId);

		String url = NetworkConstants.API_URL
				+ "loveOrder/delOrder.do";
		NetRequest netRequest = new NetRequest(handler, url, jsonRequest,
				1, 2);
		netRequest.post(new NetRequest.NetCallBack() {

			@Override
			public Object onSuccess(JSONObject json) throws JSONException {
				// optJSONObject yields null when resultCode is missing or is not an object, so the
				// handler then gets null instead of an error.
				return json.optJSONObject("resultCode");
			}
		});

	}
	
	/**
	 * 订单评价
	 * 
	 * @param handler
	 * @param orderId
	 */
	public void addEvaluate(Handler handler, String orderId, String shopId,
			String evaPics, String content) {
		HashMap<String, String> jsonRequest = new HashMap<String, String>();
		jsonRequest.put("token", App.getInstance().getToken());
		jsonRequest.put("orderId", orderId);
		jsonRequest.put("shopId", shopId);
		jsonRequest.put("pics", evaPics);
		jsonRequest.put("content", content);

		String url = NetworkConstants.API_URL
				+ "loveOrderEva/add.do";
		NetRequest request = new NetRequest(handler, url, jsonRequest,
				1, 2);
		request.post(new NetRequest.NetCallBack() {
			@Override
			public Object onSuccess(JSONObject json) throws JSONException {
				// No server data is read back; reaching this callback is itself the signal passed
				// on with code 1.
				return true;
			}
		});

	}

	
	/**
	 * 获取用户key
	 * 
	 * @param handler
	 */
	public void getKey(Handler handler) {
		HashMap<String, String> jsonRequest = new HashMap<String, String>();
		jsonRequest.put("token", App.getInstance().getToken());
		String url = NetworkConstants.API_URL
				+ "userOpenid/getKey.do";
		NetRequest netRequest = new NetRequest(handler, url, jsonRequest,
				1, 2);
		netRequest.get(new NetRequest.NetCallBack() {

			@Override
			public Object onSuccess(JSONObject json) throws JSONException {
				// getString throws JSONException when resultCode is absent, instead of returning a
				// default as optString would.
				return json.getString("resultCode");
			}
		});

	}
	
	
	/**
	 * 用户提现
	 * 
	 * @param handler
	 */
	public void withdrawals(Handler handler, String money) {
		
		HashMap<String, String> jsonRequest = new HashMap<String, String>();
		jsonRequest.put("token", App.getInstance().getToken());
		jsonRequest.put("money", money);

		String url = NetworkConstants.API_URL
				+ "userOpenid/withdrawals.do";
		NetRequest request = new NetRequest(handler, url, jsonRequest,
				1, 2);
		request.post(new NetRequest.NetCallBack() {
			@Override
			public Object onSuccess(JSONObject json) throws JSONException {

				// Like addEvaluate, only the fact of success is passed on, not any field of the
				// response.
				return true;
			}
		});

	}

	
	/**
	 * 用户奖励明细
	 * 
	 * @param handler
	 * @param pageNum
	 * @param pageSize
	 */
	public void loveMemberMoney(Handler handler, int pageNum, int pageSize){
		HashMap<String, String> jsonRequest = new HashMap<String, String>();
		jsonRequest.put("token", App.getInstance().getToken());
		// The page argument is sent under the key pageNumber, not pageNum.
		jsonRequest.put("pageNumber", String.valueOf(pageNum));
		jsonRequest.put("pageSize", String.valueOf(pageSize));

		String url = NetworkConstants.API_URL
				+ "loveMemberMoney/list.do";
		NetRequest netRequest = new NetRequest(handler, url, jsonRequest,
				1, 2);
		netRequest.get(new NetRequest.NetCallBack() {

			@Override
			public Object onSuccess(JSONObject json) throws JSONException {
				String resultJson = json.getString("resultCode");
				// An anonymous TypeToken subclass keeps the List<DetailedListBean> element type,
				// which a plain class literal loses to erasure, so the parser can build
				// DetailedListBean elements.
				Type type = new TypeToken<List<DetailedListBean>>() {
				}.getType();
				return (List<DetailedListBean>) GSONUtils
						.parseJson(type, resultJson);
			}
		});

	}

}
