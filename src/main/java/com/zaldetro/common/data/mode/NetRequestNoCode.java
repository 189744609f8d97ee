/*
 * Wraps one HTTP call to the API and reports its outcome only through a Handler. The constructor
 * resolves the URL and adds source, lat and lng to the caller's parameter map. Then get, post,
 * upLoad or upLoadFile sends the request. Each response body is parsed as JSON and its code field
 * decides the outcome. A success code runs the NetCallBack, whose return value goes to the handler
 * with the success code, while any other code, a parse failure or a network error goes with the
 * failure code.
 */
package com.zaldetro.common.data.mode;

import android.os.Handler;

import com.zaldetro.common.base.App;
import com.zaldetro.common.data.volley.RequestQueue;
import com.zaldetro.common.data.volley.Response;
import com.zaldetro.common.data.volley.VolleyError;
import com.zaldetro.common.data.volley.toolbox.StringRequest;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class NetRequestNoCode extends VolleyModule {

	/**
	 * Parameter map shared by reference with the caller, who sees the added keys; get copies it
	 * into the URL and getParams hands the same map to the request.
	 */
	private HashMap<String, String> jsonRequest;
	private Handler handler;
	private String url;
	/**
	 * Handler message codes for success and failure; the constructor always replaces these
	 * defaults.
	 */
	private int success = -1;
	private int faield = -2;
	
	/**
	 * The value onSuccess returns becomes the payload sent with the success code; a JSONException
	 * it throws is reported as a data-format error.
	 */
	public interface NetCallBack{
		
		// 在返回的json对象中提取需要的成员填充到对象中
		public Object onSuccess(JSONObject json)throws JSONException;
	}
	
	public NetRequestNoCode(Handler handler, String url,
			HashMap<String, String> jsonRequest, int success,int faield) {
		super();
		this.handler = handler;
		// A URL containing "http" anywhere is used as given; any other string is treated as a path
		// under NetworkConstants.API_URL.
		if(url.contains("http")){
			this.url = url;
		}else{
			this.url = NetworkConstants.API_URL + url;
		}
		this.jsonRequest = jsonRequest;
		// These puts write into the caller's map, so a null map fails here and any existing
		// source, lat or lng keys are overwritten.
		this.jsonRequest.put("source", "android");
		this.jsonRequest.put("lat", String.valueOf(App.getInstance().getLat()));
		this.jsonRequest.put("lng", String.valueOf(App.getInstance().getLng()));
		this.success = success;
		this.faield = faield;
	}

	private void request(final NetCallBack callBack, int method) {
		RequestQueue requestQueue = App.getInstance().getRequestQueue();
		// 只打印不带参数的地址，参数里有token
		System.out.println("0321------>>>>" + url.split("\\?")[0]);

		StringRequest request = new StringRequest(method, url,

		new Response.Listener<String>() {
			@Override
			public void onResponse(String result) {
				
				System.out.println("0321------>>>>" + result);
				
				try {
					JSONObject response = new JSONObject(result);

					// When the body has no code, or code is JSON null, neither a success nor a
					// failure message is sent to the handler.
					if (response != null && !response.isNull("code")) {

						String code = response.optString("code");
						String message = response.optString("message");

						// Both 10000 and 100000 count as success here, while the upload methods
						// accept only 10000.
						if ("10000".equals(code)|| "100000".equals(code)) {
							if (callBack != null) {
								sendMessage(
										callBack.onSuccess(response), handler , success);
							} else {
								sendMessage(null, handler , success);
							}
						} else {
							// The code string is parsed as an int, e.g. "20001" becomes 20001, and
							// is sent together with the server's message.
							sendCodeErrorMessage(Integer.valueOf(code),message, handler ,faield);
						}

					}

				} catch (JSONException e) {
					// Reached when the body is not valid JSON or when onSuccess throws.
					e.printStackTrace();
					sendDataFormatErrorMessage(handler ,faield);
				}

			}

		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError volleyError) {

				sendMessage(volleyError, handler , faield);

			}

		}) {
			// Supplies the parameter map to the request; for get the same pairs are already in the
			// query string.
			protected Map<String, String> getParams() {
				return jsonRequest;

			}
		};

		requestQueue.add(request);		
	}

	/**
	 * Call at most once per instance: it appends to the url field itself, so a second call would
	 * add every parameter again.
	 */
	public void get(final NetCallBack callBack) {
		Iterator<Map.Entry<String, String>> iter = jsonRequest.entrySet().iterator();
		while (iter.hasNext()) {
			Map.Entry<String, String> entry = iter.next();
			String key = entry.getKey();
			String val = entry.getValue();
			// Each pair is appended with a leading '&', e.g. token=a and adCode=b give
			// "&token=a&adCode=b" in HashMap iteration order, which is not fixed.
			url += ("&" + key + "=" + getUTF8XMLString(val));
		}
		// The first '&' becomes the query separator, so ".../getNum.do&token=a&adCode=b" turns
		// into ".../getNum.do?token=a&adCode=b".
		url = url.replaceFirst("&", "?");
		// 0 = GET
		request(callBack, 0);
	}

	public void post(final NetCallBack callBack) {
		// 1 = POST
		request(callBack, 1);
	}

	/**
	 * URL-encodes a value after round-tripping it through UTF-8 bytes and the platform default
	 * charset. Spaces become '+' and reserved characters are percent-escaped, e.g. "a b&c" gives
	 * "a+b%26c". A null value becomes the text "null", and an encoding failure returns an empty
	 * string.
	 */
	public String getUTF8XMLString(String xml) {
		StringBuffer sb = new StringBuffer();
		sb.append(xml);
		String xmString = "";
		String xmlUTF8 = "";
		try {
			xmString = new String(sb.toString().getBytes("UTF-8"));
			xmlUTF8 = URLEncoder.encode(xmString, "UTF-8");

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return xmlUTF8;
	}
	
	
	/**
	 * Sends the parameters and files through multipartEntity to the URL as the constructor built
	 * it, with the same code handling as request except that only 10000 is success.
	 */
	public void upLoad(HashMap<String, String> fileHashMap,final NetCallBack callBack){
		
		multipartEntity(url, jsonRequest, fileHashMap, new Response.Listener<String>() {

			@Override
			public void onResponse(String result) {
				try {
					JSONObject response = new JSONObject(result);

					if (response != null && !response.isNull("code")) {

						String code = response.optString("code");
						String message = response.optString("message");

						if ("10000".equals(code)) {
							if (callBack != null) {
								sendMessage(
										callBack.onSuccess(response), handler, success);
							} else {
								sendMessage(null, handler, success);
							}
						} else {
							sendCodeErrorMessage(Integer.valueOf(code),message, handler, faield);
						}

					}

				} catch (JSONException e) {
					e.printStackTrace();
					sendDataFormatErrorMessage(handler, faield);
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				sendMessage(error, handler, faield);
			}
		});
	}
	
	/**
	 * Same handling as upLoad, but the call goes through multipartEntitys.
	 */
	public void upLoadFile(HashMap<String, String> fileHashMap,final NetCallBack callBack){
		
		multipartEntitys(url, jsonRequest, fileHashMap, new Response.Listener<String>() {

			@Override
			public void onResponse(String result) {
				try {
					JSONObject response = new JSONObject(result);

					if (response != null && !response.isNull("code")) {

						String code = response.optString("code");
						String message = response.optString("message");

						if ("10000".equals(code)) {
							if (callBack != null) {
								sendMessage(
										callBack.onSuccess(response), handler, success);
							} else {
								sendMessage(null, handler, success);
							}
						} else {
							sendCodeErrorMessage(Integer.valueOf(code),message, handler, faield);
						}

					}

				} catch (JSONException e) {
					e.printStackTrace();
					sendDataFormatErrorMessage(handler, faield);
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				sendMessage(error, handler, faield);
			}
		});
		
	}

	
	
}
