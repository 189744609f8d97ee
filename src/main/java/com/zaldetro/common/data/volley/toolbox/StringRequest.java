package com.zaldetro.common.data.volley.toolbox;

import com.zaldetro.common.data.volley.Request;
import com.zaldetro.common.data.volley.Response;

import java.io.UnsupportedEncodingException;

/**
 * A request whose reply body is handed over as a String, decoded with the charset of the
 * Content-Type header (UTF-8 when it names none).
 */
public class StringRequest extends Request<String> {

    private final Response.Listener<String> listener;

    /**
     * @param method 0 = GET, 1 = POST
     */
    public StringRequest(int method, String url, Response.Listener<String> listener,
                         Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.listener = listener;
    }

    @Override
    protected String parseResponse(byte[] data, String contentType) {
        String charset = "UTF-8";
        if (contentType != null) {
            for (String part : contentType.split(";")) {
                String[] pair = part.trim().split("=", 2);
                if (pair.length == 2 && pair[0].equalsIgnoreCase("charset")) {
                    charset = pair[1].trim().replace("\"", "");
                }
            }
        }
        try {
            return new String(data, charset);
        } catch (UnsupportedEncodingException e) {
            return new String(data);
        }
    }

    @Override
    protected void deliverResponse(String response) {
        if (listener != null) {
            listener.onResponse(response);
        }
    }
}
