package com.zaldetro.common.data.volley;

/**
 * The reply could not be parsed.
 */
public class ParseError extends VolleyError {

    public ParseError() {
    }
}
