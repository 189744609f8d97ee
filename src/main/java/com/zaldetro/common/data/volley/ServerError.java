package com.zaldetro.common.data.volley;

/**
 * The server answered with an HTTP status outside 2xx.
 */
public class ServerError extends VolleyError {

    public ServerError() {
    }
}
