package com.zaldetro.common.data.volley;

/**
 * Callback types of a request. Both are called on the main thread.
 */
public class Response {

    public interface Listener<T> {
        void onResponse(T response);
    }

    public interface ErrorListener {
        void onErrorResponse(VolleyError error);
    }
}
