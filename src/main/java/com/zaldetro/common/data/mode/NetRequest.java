/*
 * Builds one Volley request from a parameter map and reports its outcome through a Handler. The
 * constructor resolves the URL and adds common fields to the map; get, post, upLoad or upLoadFile
 * then sends it. Each response is parsed as JSON: an accepted code sends the callback's result
 * with the success code, while another code, a parse error or a Volley error goes out with the
 * failure code. The map and url are instance state changed by the constructor and by get.
 */
package com.zaldetro.common.data.mode;

import android.os.Handler;

import com.zaldetro.common.base.App;
import com.zaldetro.common.base.Constants;
import com.zaldetro.common.data.volley.RequestQueue;
import com.zaldetro.common.data.volley.Response;
import com.zaldetro.common.data.volley.VolleyError;
import com.zaldetro.common.data.volley.toolbox.StringRequest;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网络请求类
 *
 */
public class NetRequest extends VolleyModule {

    /**
     * The caller's map plus the common fields, sent as form parameters, query string or upload
     * fields.
     */
    private HashMap<String, String> jsonRequest;

    private Handler handler;

    private String url;

    /**
     * Codes handed with the handler to the VolleyModule send methods; the constructor replaces
     * both defaults with its arguments.
     */
    private int success = -1;//成功码
    private int faield = -2;//失败码

    public NetRequest(Handler handler, String url, HashMap<String, String> jsonRequest,
                      int success, int faield) {
        this.handler = handler;
        // Any URL containing "http" is taken as absolute; otherwise it is relative to API_URL, so
        // "user/info" becomes API_URL + "user/info".
        if (url.contains("http")) {
            this.url = url;
        } else {
            this.url = NetworkConstants.API_URL + url;
        }
        // The caller's map is modified in place. The common fields below overwrite any entries
        // with the same keys, except an adCode the caller gave (an address's own area).
        this.jsonRequest = jsonRequest;
        this.jsonRequest.put("source", "android");
        if (this.jsonRequest.get("adCode") == null) this.jsonRequest.put("adCode", Constants.PROJECT_CITY_CODE);
        this.jsonRequest.put("rCode", Constants.PROJECT_TYPE);
        this.jsonRequest.put("lat", Constants.LAT);
        this.jsonRequest.put("lng", Constants.LNG);
        this.success = success;
        this.faield = faield;
    }

    /**
     * Turns an accepted JSON body into the success payload; a JSONException it throws is reported
     * as a data format error.
     */
    public interface NetCallBack {
        Object onSuccess(JSONObject response) throws JSONException;
    }

    private void request(final NetCallBack callBack, int method) {
        final RequestQueue queue = App.getInstance().getRequestQueue();
        System.out.println("0321------>>>>" + url);
        StringRequest request = new StringRequest(method, url,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        System.out.println("0321------>>>>" + response);
                        try {
                            JSONObject object = new JSONObject(response);
                            // A body whose code field is missing or null is dropped: neither
                            // success nor failure is sent.
                            if (object != null && !object.isNull("code")) {
                                String code = object.optString("code");
                                String message = object.optString("message");
                                // Both 10000 and 100000 count as success here, while the upload
                                // paths accept only 10000.
                                if ("10000".equals(code) || "100000".equals(code)) {
                                    if (callBack != null) {
                                        // Whatever onSuccess returns becomes the payload; without
                                        // a callback the payload is null.
                                        sendMessage(callBack.onSuccess(object),
                                             NetRequest.this.handler, success);
                                    } else {
                                        sendMessage(null,
                                                NetRequest.this.handler, success);
                                    }
                                } else {
                                    // Server error codes go out as numbers with the server's
                                    // message, so code "40001" is sent as 40001.
                                    sendCodeErrorMessage(Integer.valueOf(code),
                                            message, NetRequest.this.handler,
                                            faield);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            sendDataFormatErrorMessage(
                                    NetRequest.this.handler, faield);
                        }
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Volley-level failures send the VolleyError itself under the failure
                        // code.
                        sendMessage(error, NetRequest.this.handler, faield);
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                // The same map instance is returned, so entries present when the request is built
                // are sent.
                return jsonRequest;
            }
        };
        // Adding only queues the request; the outcome arrives later through the listeners above.
        queue.add(request);
    }



    public void get(NetCallBack callBack) {
        for (Map.Entry<String, String> entry : jsonRequest.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            // 格式化URL
            url = url + "&" + key + "=" + getUTF8XMLString(value);
        }
        url = url.replaceFirst("&", "?");
        // 0 = GET
        request(callBack, 0);
    }

    public void post(NetCallBack callBack) {
        // 1 = POST
        request(callBack, 1);
    }

    /**
     * URL-encodes the value as UTF-8, so a space becomes + and non-ASCII text becomes %XX byte
     * escapes; if encoding throws, the empty string is returned.
     */
    public String getUTF8XMLString(String xml) {
        // A StringBuffer Object
        StringBuffer sb = new StringBuffer();
        sb.append(xml);
        String xmString = "";
        String xmlUTF8 = "";
        try {
            xmString = new String(sb.toString().getBytes("UTF-8"));
            xmlUTF8 = URLEncoder.encode(xmString, "UTF-8");
        } catch (UnsupportedEncodingException ex) {
            ex.printStackTrace();
        }
        return xmlUTF8;
    }

	/*------------------file------------------*/

    public void upLoad(HashMap<String, String> map, final NetCallBack callBack) {
        // Hands url, the common parameters and the caller's map to VolleyModule's multipartEntity;
        // the response rules match request except that only 10000 counts as success.
        multipartEntity(url, jsonRequest, map, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject object = new JSONObject(response);
                    if (object != null && !object.isNull("code")) {
                        String code = object.optString("code");
                        String message = object.optString("message");
                        if ("10000".equals(code)) {
                            if (callBack != null) {
                                sendMessage(callBack.onSuccess(object),
                                        NetRequest.this.handler, success);
                            } else {
                                sendMessage(null, NetRequest.this.handler,
                                        success);
                            }
                        } else {
                            sendCodeErrorMessage(Integer.valueOf(code), message,
                                    NetRequest.this.handler, faield);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    sendDataFormatErrorMessage(NetRequest.this.handler, faield);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                sendMessage(error, NetRequest.this.handler, faield);
            }
        });
    }

    /**
     * 多文件上传
     */
    public void upLoadFile(HashMap<String, String> map, final NetCallBack callBack) {
        // Response handling is the same as upLoad; only the sending method differs,
        // multipartEntitys instead of multipartEntity.
        multipartEntitys(url, jsonRequest, map, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject object = new JSONObject(response);
                    if (object != null && !object.isNull("code")) {
                        String code = object.optString("code");
                        String message = object.optString("message");
                        if ("10000".equals(code)) {
                            if (callBack != null) {
                                sendMessage(callBack.onSuccess(object),
                                        NetRequest.this.handler, success);
                            } else {
                                sendMessage(null, NetRequest.this.handler,
                                        success);
                            }
                        } else {
                            sendCodeErrorMessage(Integer.valueOf(code), message,
                                    NetRequest.this.handler, faield);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    sendDataFormatErrorMessage(NetRequest.this.handler, faield);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                sendMessage(error, NetRequest.this.handler, faield);
            }
        });
    }


}
