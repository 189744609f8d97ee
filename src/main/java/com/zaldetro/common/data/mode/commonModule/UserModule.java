/*
 * Builds and sends the user-account requests. Each method fills a parameter map, appends an
 * endpoint path to NetworkConstants.API_URL and sends the request through NetRequest as a GET or a
 * POST. Results reach the caller's Handler. Every method except upgrade passes 1 and 2 as the
 * success and failure what values. Each onSuccess callback decides what the handler receives: a
 * string, a parsed bean, a JSONObject or simply true. Methods that need a session read App's token
 * at call time, so before login they send "".
 */
package com.zaldetro.common.data.mode.commonModule;

import android.os.Handler;

import com.zaldetro.common.base.App;
import com.zaldetro.common.data.mode.NetRequest;
import com.zaldetro.common.data.mode.NetworkConstants;
import com.zaldetro.common.data.mode.VolleyModule;
import com.zaldetro.common.utils.GSONUtils;
import com.zaldetro.module.business.common.bean.ToAddBean;
import com.zaldetro.module.user.login.bean.LoginBean;
import com.zaldetro.module.user.manage.bean.UserInfoBean;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户（登录、注册、验证码、个人信息）的网络请求
 */
public class UserModule extends VolleyModule {
	/**
	 * Created lazily without locking; this class declares no other fields.
	 */
	private static UserModule instance;

	public static UserModule getInstance() {
		if (instance == null) {
			instance = new UserModule();
		}
		return instance;
	}

	/**
	 * 获取登录随机数
	 */
	public void getNonce(Handler handler) {
		final HashMap<String, String> map = new HashMap<>();
		String url = NetworkConstants.API_URL + "member/getNonce.do";
		// Sends an empty map, and the nonce comes back as the plain resultCode string that the
		// caller puts into loginSDH's data.
		new NetRequest(handler, url, map, 1, 2).get(new NetRequest.NetCallBack() {
			@Override
			public Object onSuccess(JSONObject json) throws JSONException {
				return json.getString("resultCode");
			}
		});
	}

	/**
	 * 手机号密码登录，data为AES加密并URL编码的{mobile,password,nonce,pushToken,source}
	 */
	public void loginSDH(Handler handler, String data) {
		final HashMap<String, String> map = new HashMap<>();
		// Only the prepared data blob is sent; encryption and URL encoding are done by the caller.
		map.put("data", data);
		String url = NetworkConstants.API_URL + "member/loginSDH.do";
		new NetRequest(handler, url, map, 1, 2).post(new NetRequest.NetCallBack() {
			@Override
			public Object onSuccess(JSONObject json) throws JSONException {
				// resultCode holds a JSON string, which GSONUtils maps onto LoginBean.
				return GSONUtils.parseJson(LoginBean.class, json.getString("resultCode"));
			}
		});
	}

	/**
	 * 第三方（微信）登录，data为AES加密并URL编码的{nickName,pic,unionId}
	 */
	public void loginThird(Handler handler, String data) {
		final HashMap<String, String> map = new HashMap<>();
		map.put("data", data);
		String url = NetworkConstants.API_URL + "member/loginThird.do";
		new NetRequest(handler, url, map, 1, 2).post(new NetRequest.NetCallBack() {
			@Override
			public Object onSuccess(JSONObject json) throws JSONException {
				// The reply has the same shape as loginSDH's, so both logins hand over a
				// LoginBean.
				return GSONUtils.parseJson(LoginBean.class, json.getString("resultCode"));
			}
		});
	}

	/**
	 * 获取短信签名（获取验证码前调用）
	 */
	public void getSignCode(Handler handler, String mobile) {
		final HashMap<String, String> map = new HashMap<>();
		map.put("mobile", mobile);
		String url = NetworkConstants.API_URL + "member/getSignCode.do";
		// Its result is the sign that getCheckCode's data carries as codeSign, so this call must
		// finish first.
		new NetRequest(handler, url, map, 1, 2).get(new NetRequest.NetCallBack() {
			@Override
			public Object onSuccess(JSONObject json) throws JSONException {
				return json.getString("resultCode");
			}
		});
	}

	/**
	 * 发送短信验证码，data为AES加密并URL编码的{mobile,codeSign,type,source}
	 */
	public void getCheckCode(Handler handler, String data) {
		final HashMap<String, String> map = new HashMap<>();
		map.put("data", data);
		String url = NetworkConstants.API_URL + "member/getCheckCode.do";
		new NetRequest(handler, url, map, 1, 2).post(new NetRequest.NetCallBack() {
			@Override
			public Object onSuccess(JSONObject json) throws JSONException {
				// The reply body is ignored, because reaching onSuccess is the whole result, so
				// the handler just gets true.
				return true;
			}
		});
	}

	/**
	 * 注册
	 */
	public void register(Handler handler, String mobile, String checkCode, String password, String inviteCode) {
		final HashMap<String, String> map = new HashMap<>();
		map.put("mobile", mobile);
		map.put("checkCode", checkCode);
		map.put("password", password);
		// All four values go into the map as given, with no check for null or empty input.
		map.put("inviteCode", inviteCode);
		String url = NetworkConstants.API_URL + "member/register.do";
		new NetRequest(handler, url, map, 1, 2).post(new NetRequest.NetCallBack() {
			@Override
			public Object onSuccess(JSONObject json) throws JSONException {
				// As with getCheckCode, only success matters here.
				return true;
			}
		});
	}

	/**
	 * 找回密码
	 */
	public void resetPassword(Handler handler, String mobile, String checkCode, String password) {
		final HashMap<String, String> map = new HashMap<>();
		map.put("mobile", mobile);
		map.put("checkCode", checkCode);
		map.put("password", password);
		String url = NetworkConstants.API_URL + "member/resetPassword.do";
		new NetRequest(handler, url, map, 1, 2).post(new NetRequest.NetCallBack() {
			@Override
			public Object onSuccess(JSONObject json) throws JSONException {
				// Here too the body is ignored and true is handed over.
				return true;
			}
		});
	}

	/**
	 * 第三方登录后绑定手机号，返回mid
	 */
	public void bindMobile(Handler handler, String token, String mobile, String password, String checkCode,
						   String inviteCode) {
		final HashMap<String, String> map = new HashMap<>();
		// Uses the token passed in rather than App's stored one, so the caller chooses which
		// session the mobile number is bound to.
		map.put("token", token);
		map.put("mobile", mobile);
		map.put("password", password);
		map.put("checkCode", checkCode);
		map.put("inviteCode", inviteCode);
		String url = NetworkConstants.API_URL + "member/bindMobile.do";
		new NetRequest(handler, url, map, 1, 2).post(new NetRequest.NetCallBack() {
			@Override
			public Object onSuccess(JSONObject json) throws JSONException {
				return json.getString("resultCode");
			}
		});
	}

	/**
	 * 版本更新检查，success/faield为回调的what
	 */
	public void upgrade(Handler handler, int versionCode, int success, int faield) {
		final HashMap<String, String> map = new HashMap<>();
		map.put("versionCode", String.valueOf(versionCode));
		String url = NetworkConstants.API_URL + "member/upgrade.do";
		// Here the caller chooses the what values, so one Handler can tell this reply apart from
		// the others.
		new NetRequest(handler, url, map, success, faield).get(new NetRequest.NetCallBack() {
			@Override
			public Object onSuccess(JSONObject json) throws JSONException {
				// resultCode is an object here, not a string, and it is handed over as a raw
				// JSONObject.
				return json.getJSONObject("resultCode");
			}
		});
	}

	/**
	 * 获取图片上传token
	 */
	public void getToken(Handler handler) {
		final HashMap<String, String> map = new HashMap<>();
		// When no one is logged in, the empty token is sent as it is.
		map.put("token", App.getInstance().getToken());
		String url = NetworkConstants.API_URL + "member/getToken.do";
		new NetRequest(handler, url, map, 1, 2).get(new NetRequest.NetCallBack() {
			@Override
			public Object onSuccess(JSONObject json) throws JSONException {
				return json.getString("resultCode");
			}
		});
	}

	/**
	 * 获取用户信息
	 */
	public void getUserInfo(Handler handler) {
		final HashMap<String, String> map = new HashMap<>();
		map.put("token", App.getInstance().getToken());
		String url = NetworkConstants.API_URL + "member/getUserInfo.do";
		new NetRequest(handler, url, map, 1, 2).get(new NetRequest.NetCallBack() {
			@Override
			public Object onSuccess(JSONObject json) throws JSONException {
				// The JSON string in resultCode is mapped onto UserInfoBean.
				return GSONUtils.parseJson(UserInfoBean.class, json.getString("resultCode"));
			}
		});
	}

	/**
	 * 我的红包个数
	 */
	public void getMyNum(Handler handler) {
		final HashMap<String, String> map = new HashMap<>();
		map.put("token", App.getInstance().getToken());
		String url = NetworkConstants.API_URL + "member/getMyNum.do";
		new NetRequest(handler, url, map, 1, 2).get(new NetRequest.NetCallBack() {
			@Override
			public Object onSuccess(JSONObject json) throws JSONException {
				return json.getString("resultCode");
			}
		});
	}

	/**
	 * 发布前查询服务费及余额是否足够
	 */
	public void toAdd(Handler handler) {
		final HashMap<String, String> map = new HashMap<>();
		map.put("token", App.getInstance().getToken());
		String url = NetworkConstants.API_URL + "member/toAdd.do";
		new NetRequest(handler, url, map, 1, 2).get(new NetRequest.NetCallBack() {
			@Override
			public Object onSuccess(JSONObject json) throws JSONException {
				// The JSON string in resultCode is mapped onto ToAddBean.
				return GSONUtils.parseJson(ToAddBean.class, json.getString("resultCode"));
			}
		});
	}

	/**
	 * 退出登录
	 */
	public void logout(Handler handler) {
		final HashMap<String, String> map = new HashMap<>();
		// Only the server-side logout is requested; App's token and IM objects are cleared
		// separately, through clearCache.
		map.put("token", App.getInstance().getToken());
		String url = NetworkConstants.API_URL + "member/logout.do";
		new NetRequest(handler, url, map, 1, 2).post(new NetRequest.NetCallBack() {
			@Override
			public Object onSuccess(JSONObject json) throws JSONException {
				return true;
			}
		});
	}

	/**
	 * 修改个人信息（昵称、头像、性别）
	 */
	public void updateUserInformation(Handler handler, String nickName, String headPic, String sex) {
		final HashMap<String, String> map = new HashMap<>();
		map.put("token", App.getInstance().getToken());
		map.put("nickName", nickName);
		map.put("headPic", headPic);
		// All three fields are sent on every call, even when only one of them changed.
		map.put("sex", sex);
		String url = NetworkConstants.API_URL + "member/updateUserInformation.do";
		new NetRequest(handler, url, map, 1, 2).post(new NetRequest.NetCallBack() {
			@Override
			public Object onSuccess(JSONObject json) throws JSONException {
				return true;
			}
		});
	}
}
