/*
 * Client-side wrappers for a set of server endpoints covering messages, login checks, regions,
 * addresses, agreements, time and posts. Each public method builds a fresh string parameter map
 * and appends an endpoint path to NetworkConstants.API_URL. It then sends a NetRequest as GET or
 * POST, together with the caller's Handler and two int codes. The methods return nothing; the
 * NetCallBack handed to each request decides what a successful JSON reply becomes: a constant
 * true, the raw resultCode string, a Gson-parsed list or bean, or a nested JSONObject. Most calls
 * send the session token read from App at call time, but the region, agreement, time and open-code
 * lookups send none.
 */
package com.zaldetro.common.data.mode.commonModule;

import android.os.Handler;

import com.google.gson.reflect.TypeToken;
import com.zaldetro.common.base.App;
import com.zaldetro.common.data.mode.NetRequest;
import com.zaldetro.common.data.mode.NetworkConstants;
import com.zaldetro.common.data.mode.VolleyModule;
import com.zaldetro.common.utils.GSONUtils;
import com.zaldetro.module.business.common.bean.RegionBean;
import com.zaldetro.module.user.common.address.bean.AddressListBean;
import com.zaldetro.module.user.main.bean.TimeBean;
import com.zaldetro.module.user.upper.bean.HowPlayBean;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CommonModule extends VolleyModule {
	/**
	 * Created lazily by getInstance; nothing else shown assigns it.
	 */
	private static CommonModule instance;

	/**
	 * Builds the instance on the first call and hands back that same object on every later call,
	 * so all callers share one CommonModule.
	 */
	public static CommonModule getInstance() {
		if (instance == null) {
			instance = new CommonModule();
		}
		return instance;

	}

	/**
	 * 服务：点击投资者消息
	 */

	public void sendMsg(Handler handler,
						String letterId) {
		final HashMap<String, String> map = new HashMap<>();
		// The token is read from App when the method runs, not when the module is created, so each
		// request carries whatever token App holds at that moment.
		map.put("token", App.getInstance().getToken());
		map.put("letterId", letterId);
		String url = NetworkConstants.API_URL + "letter/sendMsg.do";
		// The ints 1 and 2 go to NetRequest unchanged; almost every method here passes this pair,
		// while getPeachNum and getTime pass different pairs.
		new NetRequest(handler, url, map, 1,
				2).post(new NetRequest.NetCallBack() {
			@Override
			public Object onSuccess(JSONObject json) throws JSONException {
				// Success delivers only true; the body of the reply is not read at all.
				return true;
			}
		});
	}

	/**
	 * 商家：点击投资者消息
	 */

	public void appSendMsg(Handler handler,
						String ifShop) {
		final HashMap<String, String> map = new HashMap<>();
		map.put("token", App.getInstance().getToken());
		// Same shape as sendMsg, but the single parameter is ifShop and the path is under shop
		// instead of letter.
		map.put("ifShop", ifShop);
		String url = NetworkConstants.API_URL + "shop/sendMsg.do";
		new NetRequest(handler, url, map, 1,
				2).post(new NetRequest.NetCallBack() {
			@Override
			public Object onSuccess(JSONObject json) throws JSONException {
				return true;
			}
		});
	}

	/**
	 * 是否登录
	 */

	public void ifLogin(Handler handler) {
		final HashMap<String, String> map = new HashMap<>();
		map.put("token", App.getInstance().getToken());
		String url = NetworkConstants.API_URL + "member/ifLogin.do";
		// Sent as GET with only the token; a successful reply yields true and its contents are
		// ignored.
		new NetRequest(handler, url, map, 1,
				2).get(new NetRequest.NetCallBack() {
			@Override
			public Object onSuccess(JSONObject json) throws JSONException {
				return true;
			}
		});
	}

	/**
	 * 获取所有省
	 */

	public void getProvince(Handler handler) {
		final HashMap<String, String> map = new HashMap<>();
		// Left empty because the province list takes no parameters and needs no token.
		String url = NetworkConstants.API_URL + "area/getProvinceList.do";
		new NetRequest(handler, url, map, 1,
				2).get(new NetRequest.NetCallBack() {
			@Override
			public Object onSuccess(JSONObject json) throws JSONException {
				// getString throws JSONException when resultCode is missing, so such a reply never
				// reaches the Gson parser.
				String resultCode = json.getString("resultCode");
				// The anonymous TypeToken subclass keeps List<RegionBean> available at run time,
				// which Gson needs because generic types are erased; the cast back to the list
				// type is unchecked.
				return (List<RegionBean>) GSONUtils.parseJson(new TypeToken<List<RegionBean>>() {
				}.getType(), resultCode);
			}
		});
	}

	/**
	 * 获取所有市
	 */

	public void getCity(Handler handler, String adcode) {
		final HashMap<String, String> map = new HashMap<>();
		// The caller's adcode picks which cities come back; getCity and getCounty both send it
		// under the key adcode, only the path differs.
		map.put("adcode", adcode);
		String url = NetworkConstants.API_URL + "area/getCityListByPcode.do";
		new NetRequest(handler, url, map, 1,
				2).get(new NetRequest.NetCallBack() {
			@Override
			public Object onSuccess(JSONObject json) throws JSONException {
				String resultCode = json.getString("resultCode");

				return (List<RegionBean>) GSONUtils.parseJson(new TypeToken<List<RegionBean>>() {
				}.getType(), resultCode);
			}
		});
	}

	/**
	 * 获取所有区
	 */

	public void getCounty(Handler handler, String adcode) {
		final HashMap<String, String> map = new HashMap<>();
		map.put("adcode", adcode);
		// Same request and parsing as getCity, aimed at the county list for the given adcode.
		String url = NetworkConstants.API_URL + "area/getCountyListByPcode.do";
		new NetRequest(handler, url, map, 1,
				2).get(new NetRequest.NetCallBack() {
			@Override
			public Object onSuccess(JSONObject json) throws JSONException {
				String resultCode = json.getString("resultCode");
				return (List<RegionBean>) GSONUtils.parseJson(new TypeToken<List<RegionBean>>() {
				}.getType(), resultCode);
			}
		});
	}

	/**
	 * 获取地址列表
	 */

	public void addressList(Handler handler) {
		final HashMap<String, String> map = new HashMap<>();
		map.put("token", App.getInstance().getToken());
		String url = NetworkConstants.API_URL + "address/list.do";
		new NetRequest(handler, url, map, 1,
				2).get(new NetRequest.NetCallBack() {
			@Override
			public Object onSuccess(JSONObject json) throws JSONException {
				String resultCode = json.getString("resultCode");
				// resultCode is parsed into a list of AddressListBean instead of RegionBean; the
				// rest matches the region lookups.
				return (List<AddressListBean>) GSONUtils.parseJson(new TypeToken<List<AddressListBean>>() {
				}.getType(), resultCode);
			}
		});
	}

	/**
	 * 设置默认地址
	 */

	public void setAddressDefault(Handler handler, String addressId) {
		final HashMap<String, String> map = new HashMap<>();
		map.put("token", App.getInstance().getToken());
		// Only the token and the address id are sent; a success yields true.
		map.put("addressId", addressId);
		String url = NetworkConstants.API_URL + "address/setDefault.do";
		new NetRequest(handler, url, map, 1,
				2).post(new NetRequest.NetCallBack() {
			@Override
			public Object onSuccess(JSONObject json) throws JSONException {
				return true;
			}
		});
	}

	/**
	 * 删除地址
	 */

	public void deleteAddress(Handler handler, String addressId) {
		final HashMap<String, String> map = new HashMap<>();
		map.put("token", App.getInstance().getToken());
		map.put("addressId", addressId);
		String url = NetworkConstants.API_URL + "address/del.do";
		new NetRequest(handler, url, map, 1,
				2).post(new NetRequest.NetCallBack() {
			@Override
			public Object onSuccess(JSONObject json) throws JSONException {
				return true;
			}
		});
	}

	/**
	 * 地址保存
	 */

	public void addAddress(Handler handler, String addressId, String mobile, String name, String address, String area, String adCode) {
		final HashMap<String, String> map = new HashMap<>();
		map.put("token", App.getInstance().getToken());
		// All seven arguments are put into the map as given; HashMap accepts a null value, so a
		// null argument still becomes an entry.
		map.put("addressId", addressId);
		map.put("mobile", mobile);
		map.put("name", name);
		map.put("address", address);
		map.put("area", area);
		map.put("adCode", adCode);
		String url = NetworkConstants.API_URL + "address/add.do";
		new NetRequest(handler, url, map, 1,
				2).post(new NetRequest.NetCallBack() {
			@Override
			public Object onSuccess(JSONObject json) throws JSONException {
				// Unlike the other address calls, success delivers the raw resultCode string, so
				// the caller sees the server's reply text.
				return json.getString("resultCode");
			}
		});
	}

	/**
	 * 修改会员小区
	 */

	public void updataUserXy(Handler handler, String address) {
		final HashMap<String, String> map = new HashMap<>();
		map.put("token", App.getInstance().getToken());
		map.put("address", address);
		String url = NetworkConstants.API_URL + "home/memberXy.do";
		new NetRequest(handler, url, map, 1,
				2).post(new NetRequest.NetCallBack() {
			@Override
			public Object onSuccess(JSONObject json) throws JSONException {
				// optJSONObject returns null when resultCode is missing or is not a JSON object,
				// so a success may deliver null instead of throwing.
				return json.optJSONObject("resultCode");
			}


		});
	}

	/**
	 * 玩法
	 */

	public void playWay(Handler handler) {
		final HashMap<String, String> map = new HashMap<>();
		// No parameters and no token; the reply's resultCode is parsed into a HowPlayBean list.
		String url = NetworkConstants.API_URL + "activity/playWay.do";
		new NetRequest(handler, url, map, 1,
				2).get(new NetRequest.NetCallBack() {
			@Override
			public Object onSuccess(JSONObject json) throws JSONException {
				String resultCode = json.getString("resultCode");
				return (List<HowPlayBean>) GSONUtils.parseJson(new TypeToken<List<HowPlayBean>>() {
				}.getType(), resultCode);
			}
		});
	}

	/**
	 * 商家注册协议
	 */

	public void appPlayWay(Handler handler) {
		final HashMap<String, String> map = new HashMap<>();
		// Identical to playWay except for the path under home.
		String url = NetworkConstants.API_URL + "home/appPlayWay.do";
		new NetRequest(handler, url, map, 1,
				2).get(new NetRequest.NetCallBack() {
			@Override
			public Object onSuccess(JSONObject json) throws JSONException {
				String resultCode = json.getString("resultCode");
				return (List<HowPlayBean>) GSONUtils.parseJson(new TypeToken<List<HowPlayBean>>() {
				}.getType(), resultCode);
			}
		});
	}

	/**
	 * 商家注册（入驻） 使用协议
	 */

	public void shopPlayWay(Handler handler) {
		final HashMap<String, String> map = new HashMap<>();
		// Identical to playWay except for the path under shop.
		String url = NetworkConstants.API_URL + "shop/playWay.do";
		new NetRequest(handler, url, map, 1,
				2).get(new NetRequest.NetCallBack() {
			@Override
			public Object onSuccess(JSONObject json) throws JSONException {
				String resultCode = json.getString("resultCode");
				return (List<HowPlayBean>) GSONUtils.parseJson(new TypeToken<List<HowPlayBean>>() {
				}.getType(), resultCode);
			}
		});
	}

	/**
	 * 桃子计算
	 */

	public void getPeachNum(Handler handler, String yuanTime) {
		final HashMap<String, String> map = new HashMap<>();
		map.put("token", App.getInstance().getToken());
		// yuanTime is forwarded as the caller gave it; no conversion happens here.
		map.put("yuanTime", yuanTime);
		String url = NetworkConstants.API_URL + "member/getPeachNum.do";
		// This call passes 5 and 6 to NetRequest instead of the usual 1 and 2.
		new NetRequest(handler, url, map, 5,
				6).post(new NetRequest.NetCallBack() {
			@Override
			public Object onSuccess(JSONObject json) throws JSONException {
				// Delivers resultCode as an unparsed string.
				return json.getString("resultCode");
			}
		});
	}

	/**
	 * 获得时间
	 */

	public void getTime(Handler handler) {
		final HashMap<String, String> map = new HashMap<>();
		String url = NetworkConstants.API_URL + "member/getTime.do";
		// Passes 3 and 4 to NetRequest, a pair no other method in this class uses.
		new NetRequest(handler, url, map, 3,
				4).get(new NetRequest.NetCallBack() {
			@Override
			public Object onSuccess(JSONObject json) throws JSONException {
				// A plain class token is enough here because TimeBean is not generic; resultCode
				// is parsed into one TimeBean.
				return GSONUtils.parseJson(TimeBean.class, json.getString("resultCode"));
			}
		});
	}

	/**
	 * 会员爱购
	 */

	public void addUserNew(Handler handler, String content, String pics, String type) {
		final HashMap<String, String> map = new HashMap<>();
		map.put("token", App.getInstance().getToken());
		map.put("content", content);
		map.put("pics", pics);
		// type is passed through as a string; this method and addTopic send the same four keys and
		// differ only by path.
		map.put("type", type);
		String url = NetworkConstants.API_URL + "loveProduct/addUser.do";
		new NetRequest(handler, url, map, 1,
				2).post(new NetRequest.NetCallBack() {
			@Override
			public Object onSuccess(JSONObject json) throws JSONException {
				return true;
			}
		});
	}

	/**
	 * 会员爱购（二手）
	 */

	public void addUserSecondHand(Handler handler, String content, String pics, String type, String mobile) {
		final HashMap<String, String> map = new HashMap<>();
		map.put("token", App.getInstance().getToken());
		map.put("content", content);
		map.put("pics", pics);
		map.put("type", type);
		// Adds mobile to the four fields sent by addUserNew and posts to addUserEs instead.
		map.put("mobile", mobile);
		String url = NetworkConstants.API_URL + "loveProduct/addUserEs.do";
		new NetRequest(handler, url, map, 1,
				2).post(new NetRequest.NetCallBack() {
			@Override
			public Object onSuccess(JSONObject json) throws JSONException {
				return true;
			}
		});
	}

	/**
	 * 会员爱购
	 */

	public void addTopic(Handler handler, String content, String pics, String type) {
		final HashMap<String, String> map = new HashMap<>();
		map.put("token", App.getInstance().getToken());
		map.put("content", content);
		map.put("pics", pics);
		map.put("type", type);
		// Same fields as addUserNew, sent to addTopic; success yields true.
		String url = NetworkConstants.API_URL + "loveProduct/addTopic.do";
		new NetRequest(handler, url, map, 1,
				2).post(new NetRequest.NetCallBack() {
			@Override
			public Object onSuccess(JSONObject json) throws JSONException {
				return true;
			}
		});
	}


	/**
	 * Fetches the open area-code list with no parameters and parses resultCode into RegionBean
	 * objects, the same shape as the province, city and county lookups.
	 */
	public void getOpenAdCodeList(Handler handler) {
		final HashMap<String, String> map = new HashMap<>();
		String url = NetworkConstants.API_URL + "area/getOpenAdCodeList.do";
		new NetRequest(handler, url, map, 1,
				2).get(new NetRequest.NetCallBack() {
			@Override
			public Object onSuccess(JSONObject json) throws JSONException {
				String resultCode = json.getString("resultCode");
				return (List<RegionBean>) GSONUtils.parseJson(new TypeToken<List<RegionBean>>() {
				}.getType(), resultCode);
			}
		});
	}
}
