package com.zaldetro.common.data.volley;

/**
 * Error handed to Response.ErrorListener. Besides transport failures (the subclasses) it carries
 * the server's business code, e.g. 60000 (show the message), 70000 (not logged in), 80000 (session
 * ended); 0 when no code was set.
 */
public class VolleyError extends Exception {

    private int code;

    public VolleyError() {
    }

    public VolleyError(String message) {
        super(message);
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }
}
