package com.zaldetro.common.data.volley;

/**
 * The connection or the read timed out.
 */
public class TimeoutError extends VolleyError {

    public TimeoutError() {
    }
}
