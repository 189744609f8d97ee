/*
 * Singleton whose one call asks the server whether a shop belongs to a given account. It sends the
 * token and account id by GET and passes the resultCode string to the handler.
 */
package com.zaldetro.common.data.mode.commonModule;

import android.os.Handler;

import com.zaldetro.common.base.App;
import com.zaldetro.common.data.mode.NetRequest;
import com.zaldetro.common.data.mode.NetworkConstants;
import com.zaldetro.common.data.mode.VolleyModule;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 四模块下的Model
 */
public class FourModule extends VolleyModule {
	
	private static FourModule instance = null;
	public static FourModule getInstance(){
		if (instance == null)
			instance = new FourModule();
		return instance;
	}
	
	/**
	 * 判断店铺是否是用户的
	 * @param handler
	 * @param accountId
	 */
	public void ifShop(Handler handler, String accountId) {
		HashMap<String, String> jsonRequest = new HashMap<String, String>();
		jsonRequest.put("token", App.getInstance().getToken());
		jsonRequest.put("accountId", accountId);
	
		String url = NetworkConstants.API_URL + "member/ifShop.do";
		// Success is reported as 0 and failure as 1 here, not the 1 and 2 used by the other
		// modules, so the handler must switch on these values.
		NetRequest netRequest = new NetRequest(handler, url, jsonRequest, 0, 1);
		netRequest.get(new NetRequest.NetCallBack() {

			@Override
			public Object onSuccess(JSONObject json) throws JSONException {
				return json.getString("resultCode");
			}
		});
	}
}
