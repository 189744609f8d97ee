package com.zaldetro.common.data.volley;

/**
 * The server could not be reached or the connection broke.
 */
public class NetworkError extends VolleyError {

    public NetworkError() {
    }
}
