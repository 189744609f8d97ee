/*
 * Singleton for the letter and shop screens. Each method fills a parameter map, usually with the
 * token from App, and sends it to an API_URL endpoint with handler codes 1 for success and 2 for
 * failure. getLetter and getNum go through NetRequestNoCode, so they also carry source, lat and
 * lng in the query string and accept 10000 or 100000 as success. The rest go through NetRequest.
 * Callbacks either parse resultCode into a bean or return true as a plain acknowledgement.
 */
package com.zaldetro.common.data.mode.commonModule;

import android.os.Handler;

import com.zaldetro.common.base.App;
import com.zaldetro.common.base.Constants;
import com.zaldetro.common.data.mode.NetRequest;
import com.zaldetro.common.data.mode.NetRequestNoCode;
import com.zaldetro.common.data.mode.NetworkConstants;
import com.zaldetro.common.data.mode.VolleyModule;
import com.zaldetro.common.utils.GSONUtils;
import com.zaldetro.module.one.bean.DipNumBean;
import com.zaldetro.module.user.miaomiao.redBagPay.bean.ShopDetailBean;
import com.zaldetro.module.user.stroll.shopping.bean.HideTreasureListBean;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 一模块下的model
 */

public class OneModule extends VolleyModule {
	
	/**
	 * Created lazily on the first getInstance call and reused afterwards.
	 */
	private static OneModule instance = null;
	public static OneModule getInstance(){
		if (instance == null)
			instance = new OneModule();
		return instance;
	}
	
	/**
	 * 获得纸条列表
	 * 
	 * @param handler
	 * @param type
	 */
	public void getLetter(Handler handler,String type) {
		HashMap<String, String> jsonRequest = new HashMap<String, String>();
		jsonRequest.put("token", App.getInstance().getToken());
		jsonRequest.put("type", type);
		// adCode comes from Constants.PROJECT_TYPE, the same value getNum sends.
		jsonRequest.put("adCode", Constants.PROJECT_TYPE);
		String url = NetworkConstants.API_URL + "letter/getLetter.do";
		NetRequestNoCode tvRequest = new NetRequestNoCode(handler, url, jsonRequest, 1,2);
		tvRequest.get(new NetRequestNoCode.NetCallBack() {

			@Override
			public Object onSuccess(JSONObject json) throws JSONException {
				// resultCode is read as a string and parsed into one HideTreasureListBean. A
				// missing field throws JSONException, which NetRequestNoCode reports as a
				// data-format error with code 2.
				String resultJson = json.getString("resultCode");
				return GSONUtils.parseJson(HideTreasureListBean.class,resultJson);
			}
		});
	}
	
	/**
	 * 获取纸条数字
	 * 
	 * @param handler
	 */
	public void getNum(Handler handler) {
		HashMap<String, String> jsonRequest = new HashMap<String, String>();
		jsonRequest.put("token", App.getInstance().getToken());
		jsonRequest.put("adCode", Constants.PROJECT_TYPE);
		
		String url = NetworkConstants.API_URL
				+ "letter/getNum.do";
		NetRequestNoCode tvRequest = new NetRequestNoCode(handler, url, jsonRequest,
				1, 2);
		tvRequest.get(new NetRequestNoCode.NetCallBack() {

			@Override
			public Object onSuccess(JSONObject json) throws JSONException {
				// Same pattern as getLetter, but the result string becomes a DipNumBean.
				String resultJson = json.getString("resultCode");
				return GSONUtils.parseJson(DipNumBean.class,
						resultJson);
			}
		});
	}
	
	/**
	 * 获取店铺详情
	 */
	public void getShopDetail(Handler handler, final String shopId,
			String accountId) {
		HashMap<String, String> jsonRequest = new HashMap<String, String>();
		jsonRequest.put("token", App.getInstance().getToken());
		jsonRequest.put("shopId", shopId);
		jsonRequest.put("accountId", accountId);

		String url = NetworkConstants.API_URL
				+ "member/getShopDetail.do";
		NetRequest tvRequest = new NetRequest(handler, url, jsonRequest,
				1, 2);
		tvRequest.get(new NetRequest.NetCallBack() {

			@Override
			public Object onSuccess(JSONObject json) throws JSONException {
				// Both shopId and accountId go in the request, and resultCode is parsed into a
				// ShopDetailBean.
				String resultJson = json.getString("resultCode");
				return GSONUtils.parseJson(
						ShopDetailBean.class, resultJson);
			}
		});
	}
	
	/**
	 * 添加记录
	 * 
	 * @param handler
	 * @param letterId
	 */
	public void addRecord(Handler handler, String letterId) {
		HashMap<String, String> jsonRequest = new HashMap<String, String>();
		jsonRequest.put("token", App.getInstance().getToken());
		jsonRequest.put("letterId", letterId);
		String url = NetworkConstants.API_URL
				+ "letter/updateIfUser.do";
		NetRequest tvRequest = new NetRequest(handler, url, jsonRequest,
				1, 2);
		// Posts the letter id with the token; the callback returns true because nothing is read
		// from the response.
		tvRequest.post(new NetRequest.NetCallBack() {

			@Override
			public Object onSuccess(JSONObject json) throws JSONException {
				return true;
			}
		});
	}
	
	/**
	 * 用户发送消息
	 * 
	 * @param handler
	 * @param fUid
	 * @param tUid
	 * @param msg
	 */
	public void sendMsg(Handler handler, String fUid, String tUid, String msg) {
		HashMap<String, String> jsonRequest = new HashMap<String, String>();
		// Sender and receiver account ids are sent with no token, unlike the other calls here, and
		// the text travels in the GET query string.
		jsonRequest.put("fAccountId", fUid);
		jsonRequest.put("tAccountId", tUid);
		jsonRequest.put("msg", msg);

		String url = NetworkConstants.API_URL
				+ "user/sendMsg.do";
		NetRequest netRequest = new NetRequest(handler, url, jsonRequest,
				1, 2);
		netRequest.get(new NetRequest.NetCallBack() {

			@Override
			public Object onSuccess(JSONObject json) throws JSONException {
				return true;
			}
		});
	}
	
	/**
	 * 纸条查看状态修改
	 * 
	 * @param handler
	 * @param letterId
	 */
	public void updateIfUserRead(Handler handler, String letterId) {
		HashMap<String, String> jsonRequest = new HashMap<String, String>();
		jsonRequest.put("token", App.getInstance().getToken());
		jsonRequest.put("letterId", letterId);

		String url = NetworkConstants.API_URL
				+ "letter/updateIfUserRead.do";
		NetRequest tvRequest = new NetRequest(handler, url, jsonRequest,
				1, 2);
		// Same shape as addRecord, but against letter/updateIfUserRead.do; only success or failure
		// reaches the handler.
		tvRequest.post(new NetRequest.NetCallBack() {

			@Override
			public Object onSuccess(JSONObject json) throws JSONException {
				return true;
			}
		});
	}
}
