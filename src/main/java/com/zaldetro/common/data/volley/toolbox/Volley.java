package com.zaldetro.common.data.volley.toolbox;

import android.content.Context;

import com.zaldetro.common.data.volley.RequestQueue;

public class Volley {

    /**
     * Creates the queue the app keeps for all its requests (see App.getRequestQueue()).
     */
    public static RequestQueue newRequestQueue(Context context) {
        return new RequestQueue();
    }
}
