/*
 * Order, payout and evaluation requests, built the same way as the other VolleyModule wrappers.
 * Each method fills a string map, nearly always starting with the session token from App, and
 * appends an endpoint path to NetworkConstants.API_URL. It then sends a NetRequest as GET or POST
 * with the caller's Handler and the codes 1 and 2. The NetCallBack chooses what a successful reply
 * becomes: true for plain actions, the raw resultCode string for pay and key calls, a Gson-parsed
 * bean or list for queries, or optJSONObject for deletes and the refund. Paged lists take ints and
 * send them as decimal strings.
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
import com.zaldetro.module.user.manage.bean.LogisticsBean;
import com.zaldetro.module.user.manage.bean.OrderBean;
import com.zaldetro.module.user.manage.bean.OrderDetailBean;
import com.zaldetro.module.user.manage.bean.OrderGetNumBean;
import com.zaldetro.module.user.manage.bean.PendingEvaluationBean;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ManageModule extends VolleyModule {
	/**
	 * Created lazily by getInstance and never reassigned in the shown code.
	 */
	private static ManageModule instance;

	/**
	 * Creates the instance on first use and returns that same object afterwards, so every caller
	 * shares one ManageModule.
	 */
	public static ManageModule getInstance() {
		if (instance == null) {
			instance = new ManageModule();
		}
		return instance;

	}

	/**
	 * 删除投资者
	 */

	public void delFriendOrder(Handler handler,
							   String letterId) {
		final HashMap<String, String> map = new HashMap<>();
		map.put("token", App.getInstance().getToken());
		map.put("letterId", letterId);
		String url = NetworkConstants.API_URL + "letter/del.do";
		new NetRequest(handler, url, map, 1,
				2).post(new NetRequest.NetCallBack() {
			@Override
			public Object onSuccess(JSONObject json) throws JSONException {
				// optJSONObject gives null if resultCode is absent or not a JSON object, so a
				// successful delete may deliver null.
				return json.optJSONObject("resultCode");
			}
		});
	}


	/**
	 * 删除订单
	 */

	public void delOrder(Handler handler, String orderId) {
		final HashMap<String, String> map = new HashMap<>();
		map.put("token", App.getInstance().getToken());
		map.put("orderId", orderId);
		String url = NetworkConstants.API_URL + "loveGoodsOrder/del.do";
		new NetRequest(handler, url, map, 1,
				2).post(new NetRequest.NetCallBack() {
			@Override
			public Object onSuccess(JSONObject json) throws JSONException {
				// Same null-or-object result as delFriendOrder; the order delete does not throw
				// when resultCode is a plain value.
				return json.optJSONObject("resultCode");
			}
		});
	}


	/**
	 * 发表评论
	 */

	public void addEvaluate(Handler handler, String goodsId, String pics, String content, String orderId) {
		final HashMap<String, String> map = new HashMap<>();
		map.put("token", App.getInstance().getToken());
		map.put("goodsId", goodsId);
		// pics is sent as one string; how several pictures are packed into it is left to the
		// caller.
		map.put("pics", pics);
		map.put("content", content);
		map.put("orderId", orderId);
		String url = NetworkConstants.API_URL + "loveGoodsEva/add.do";
		new NetRequest(handler, url, map, 1,
				2).post(new NetRequest.NetCallBack() {
			@Override
			public Object onSuccess(JSONObject json) throws JSONException {
				return true;
			}
		});
	}

	/**
	 * 我的提现
	 */

	public void withdrawals(Handler handler, String money) {
		final HashMap<String, String> map = new HashMap<>();
		map.put("token", App.getInstance().getToken());
		map.put("money", money);
		// money is passed as the caller's string, unchecked and unconverted; success yields true.
		String url = NetworkConstants.API_URL + "userOpenid/payGoodsMoney.do";
		new NetRequest(handler, url, map, 1,
				2).post(new NetRequest.NetCallBack() {
			@Override
			public Object onSuccess(JSONObject json) throws JSONException {
				return true;
			}
		});
	}

	/**
	 * 我的提现
	 */

	public void payUserMoney(Handler handler, String money) {
		final HashMap<String, String> map = new HashMap<>();
		map.put("token", App.getInstance().getToken());
		map.put("money", money);
		// Same request shape as withdrawals, posted to payUserMoney instead of payGoodsMoney.
		String url = NetworkConstants.API_URL + "userOpenid/payUserMoney.do";
		new NetRequest(handler, url, map, 1,
				2).post(new NetRequest.NetCallBack() {
			@Override
			public Object onSuccess(JSONObject json) throws JSONException {
				return true;
			}
		});
	}



	/**
	 * 积分提现
	 */

	public void withdrawalsOpenid(Handler handler, String money) {
		final HashMap<String, String> map = new HashMap<>();
		map.put("token", App.getInstance().getToken());
		map.put("money", money);
		// Same request shape again, posted to payBonusMoney.
		String url = NetworkConstants.API_URL + "userOpenid/payBonusMoney.do";
		new NetRequest(handler, url, map, 1,
				2).post(new NetRequest.NetCallBack() {
			@Override
			public Object onSuccess(JSONObject json) throws JSONException {
				return true;
			}
		});
	}
	/**
	 * 获取明细消费明细
	 */

	public void loveMemberMoney(Handler handler, int pageNumber, int pageSize) {
		final HashMap<String, String> map = new HashMap<>();
		map.put("token", App.getInstance().getToken());
		// Both page values become decimal strings; page 2 with size 20 sends pageNumber "2" and
		// pageSize "20".
		map.put("pageNumber", String.valueOf(pageNumber));
		map.put("pageSize", String.valueOf(pageSize));
		String url = NetworkConstants.API_URL + "loveMemberPeachnum/list.do";
		new NetRequest(handler, url, map, 1,
				2).get(new NetRequest.NetCallBack() {
			@Override
			public Object onSuccess(JSONObject json) throws JSONException {
				String resultCode = json.getString("resultCode");
				return (List<DetailedListBean>) GSONUtils.parseJson(new TypeToken<List<DetailedListBean>>() {
				}.getType(), resultCode);
			}
		});
	}

	/**
	 * 获取订单列表
	 */

	public void myOrderList(Handler handler, int pageSize, int pageNumber, String status) {
		final HashMap<String, String> map = new HashMap<>();
		map.put("token", App.getInstance().getToken());
		// This method takes pageSize before pageNumber, the reverse of loveMemberMoney, so
		// argument order must be checked when calling either one.
		map.put("pageSize", String.valueOf(pageSize));
		map.put("pageNumber", String.valueOf(pageNumber));
		// status is forwarded as given; a null status is still stored as an entry in the map.
		map.put("status", status);
		String url = NetworkConstants.API_URL + "loveGoodsOrder/list.do";
		new NetRequest(handler, url, map, 1,
				2).get(new NetRequest.NetCallBack() {
			@Override
			public Object onSuccess(JSONObject json) throws JSONException {
				String resultCode = json.getString("resultCode");
				return (List<OrderBean>) GSONUtils.parseJson(new TypeToken<List<OrderBean>>() {
				}.getType(), resultCode);
			}
		});
	}

	/**
	 * 修改订单
	 */


	public void updatePersonOrder(Handler handler, String orderId, String status) {
		final HashMap<String, String> map = new HashMap<>();
		map.put("token", App.getInstance().getToken());
		map.put("orderId", orderId);
		// The new status is sent alongside the order id; success yields true and the reply body is
		// ignored.
		map.put("status", status);

		String url = NetworkConstants.API_URL + "loveGoodsOrder/updateStatus.do";
		new NetRequest(handler, url, map, 1,
				2).post(new NetRequest.NetCallBack() {
			@Override
			public Object onSuccess(JSONObject json) throws JSONException {
				return true;
			}
		});

	}


	/**
	 * 订单详情
	 */

	public void getOrderDetail(Handler handler, String orderId) {
		final HashMap<String, String> map = new HashMap<>();
		map.put("token", App.getInstance().getToken());
		map.put("orderId", orderId);
		String url = NetworkConstants.API_URL + "loveGoodsOrder/detail.do";
		new NetRequest(handler, url, map, 1,
				2).get(new NetRequest.NetCallBack() {
			@Override
			public Object onSuccess(JSONObject json) throws JSONException {
				// resultCode is parsed into one OrderDetailBean rather than a list.
				return GSONUtils.parseJson(OrderDetailBean.class, json.getString("resultCode"));
			}
		});
	}


	/**
	 * 查看物流
	 */

	public void lookWuLiu(Handler handler, String waybillNo, String expressId) {
		final HashMap<String, String> map = new HashMap<>();
		// No token is sent; the lookup depends only on the waybill number and express id.
		map.put("waybillNo", waybillNo);
		map.put("expressId", expressId);
		String url = NetworkConstants.API_URL + "express/info.do";
		new NetRequest(handler, url, map, 1,
				2).get(new NetRequest.NetCallBack() {
			@Override
			public Object onSuccess(JSONObject json) throws JSONException {
				return GSONUtils.parseJson(LogisticsBean.class, json.getString("resultCode"));
			}
		});
	}



	/**
	 * 立即支付
	 */

	public void nowPay(Handler handler, String orderId) {
		final HashMap<String, String> map = new HashMap<>();
		map.put("token", App.getInstance().getToken());
		map.put("orderId", orderId);
		String url = NetworkConstants.API_URL + "order/nowPay.do";
		new NetRequest(handler, url, map, 1,
				2).post(new NetRequest.NetCallBack() {
			@Override
			public Object onSuccess(JSONObject json) throws JSONException {
				// Delivers the raw resultCode string, so the caller receives whatever the server
				// put there.
				return json.getString("resultCode");
			}
		});
	}
	/**
	 * 支付
	 */

	public void pay(Handler handler, String payType, String orderId, String payDescribe) {
		final HashMap<String, String> map = new HashMap<>();
		map.put("token", App.getInstance().getToken());
		map.put("payType", payType);
		map.put("orderId", orderId);
		map.put("payDescribe", payDescribe);
		String url = NetworkConstants.API_URL + "pay/begin.do";
		new NetRequest(handler, url, map, 1,
				2).post(new NetRequest.NetCallBack() {
			@Override
			public Object onSuccess(JSONObject json) throws JSONException {
				// payType, orderId and payDescribe are sent as given, and the unparsed resultCode
				// string is delivered on success.
				return json.getString("resultCode");
			}
		});
	}

	/**
	 * 获取订单各个状态
	 */

	public void orderGetNum(Handler handler) {
		final HashMap<String, String> map = new HashMap<>();
		map.put("token", App.getInstance().getToken());
		String url = NetworkConstants.API_URL + "loveGoodsOrder/getNum.do";
		new NetRequest(handler, url, map, 1,
				2).get(new NetRequest.NetCallBack() {
			@Override
			public Object onSuccess(JSONObject json) throws JSONException {
				// resultCode is parsed into a single OrderGetNumBean holding the per-status
				// counts.
				return GSONUtils.parseJson(OrderGetNumBean.class, json.getString("resultCode"));
			}
		});
	}

	/**
	 * 退款操作
	 */

	public void doOverdueRefund(Handler handler, String orderId) {
		final HashMap<String, String> map = new HashMap<>();
		map.put("token", App.getInstance().getToken());
		map.put("orderId", orderId);

		String url = NetworkConstants.API_URL + "refund/doOverdueRefund.do";
		new NetRequest(handler, url, map, 1,
				2).post(new NetRequest.NetCallBack() {
			@Override
			public Object onSuccess(JSONObject json) throws JSONException {
				// optJSONObject yields null if resultCode is missing or not an object, so the
				// refund result may be null on success.
				return json.optJSONObject("resultCode");
			}
		});
	}


	/**
	 * 待评价订单（状态4的订单）
	 */

	public void getEvaluateList(Handler handler) {
		final HashMap<String, String> map = new HashMap<>();
		map.put("token", App.getInstance().getToken());
		String url = NetworkConstants.API_URL + "loveGoodsOrder/evaluateList.do";
		new NetRequest(handler, url, map, 1,
				2).get(new NetRequest.NetCallBack() {
			@Override
			public Object onSuccess(JSONObject json) throws JSONException {
				String resultCode = json.getString("resultCode");
				// Only the token is sent; resultCode is parsed into a list of
				// PendingEvaluationBean.
				return (List<PendingEvaluationBean>) GSONUtils.parseJson(new TypeToken<List<PendingEvaluationBean>>() {
				}.getType(), resultCode);
			}
		});
	}

	/**
	 * 积分提现（旧版FiveModule.withdrawals的路径）
	 */

	public void pgyWithdrawals(Handler handler, String money) {
		final HashMap<String, String> map = new HashMap<>();
		map.put("token", App.getInstance().getToken());
		map.put("money", money);
		// Same shape as the other payout calls, posted to withdrawals.do; success yields true.
		String url = NetworkConstants.API_URL + "userOpenid/withdrawals.do";
		new NetRequest(handler, url, map, 1,
				2).post(new NetRequest.NetCallBack() {
			@Override
			public Object onSuccess(JSONObject json) throws JSONException {
				return true;
			}
		});
	}

	/**
	 * 提现前取绑定密钥：已绑定微信时返回"success"，否则返回密钥
	 */
	public void getKey(Handler handler) {
		HashMap<String, String> map = new HashMap<>();
		map.put("token", App.getInstance().getToken());
		String url = NetworkConstants.API_URL + "userOpenid/getKey.do";
		new NetRequest(handler, url, map, 1,
				2).get(new NetRequest.NetCallBack() {
			@Override
			public Object onSuccess(JSONObject json) throws JSONException {
				// Returned unparsed, so the caller can tell the two cases apart by comparing the
				// string itself.
				return json.getString("resultCode");
			}
		});
	}

}
