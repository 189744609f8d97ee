package com.zaldetro.common.data.volley;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

/**
 * One HTTP request run by RequestQueue. method 0 = GET (the url already holds the query),
 * 1 = POST (getParams() sent as an url-encoded UTF-8 form).
 */
public abstract class Request<T> {

    private static final String PARAMS_ENCODING = "UTF-8";

    private final int method;
    private final String url;
    private final Response.ErrorListener errorListener;

    public Request(int method, String url, Response.ErrorListener errorListener) {
        this.method = method;
        this.url = url;
        this.errorListener = errorListener;
    }

    public int getMethod() {
        return method;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Form fields of a POST; null sends an empty body.
     */
    protected Map<String, String> getParams() {
        return null;
    }

    public String getBodyContentType() {
        return "application/x-www-form-urlencoded; charset=" + PARAMS_ENCODING;
    }

    /**
     * "k1=v1&k2=v2", each part url-encoded as UTF-8. A null value is sent as the text "null",
     * as NetRequest.get does for the query string.
     */
    public byte[] getBody() {
        Map<String, String> params = getParams();
        if (params == null || params.isEmpty()) {
            return null;
        }
        StringBuilder encodedParams = new StringBuilder();
        try {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (encodedParams.length() > 0) {
                    encodedParams.append('&');
                }
                encodedParams.append(URLEncoder.encode(String.valueOf(entry.getKey()), PARAMS_ENCODING));
                encodedParams.append('=');
                encodedParams.append(URLEncoder.encode(String.valueOf(entry.getValue()), PARAMS_ENCODING));
            }
            return encodedParams.toString().getBytes(PARAMS_ENCODING);
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException("Encoding not supported: " + PARAMS_ENCODING, e);
        }
    }

    /**
     * Turns the reply body into the result; called on a worker thread.
     *
     * @param contentType the Content-Type header of the reply, may be null
     */
    protected abstract T parseResponse(byte[] data, String contentType);

    /**
     * Hands the result to the listener; called on the main thread.
     */
    protected abstract void deliverResponse(T response);

    public void deliverError(VolleyError error) {
        if (errorListener != null) {
            errorListener.onErrorResponse(error);
        }
    }
}
