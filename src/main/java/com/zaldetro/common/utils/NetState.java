/*
 * Sorts the current connection into one of four int codes: none, Wi-Fi, mobile data, or any other
 * connected network.
 */
package com.zaldetro.common.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetState {

    public static final int NONE = 0;
    public static final int WIFI = 1;
    public static final int MOBILE = 2;
    public static final int OTHER = 3;

    /**
     * 0 = no connection, 1 = Wi-Fi, 2 = mobile data, 3 = another network.
     */
    public static int getNetState(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo gives null when no network is active, and a network that exists but
        // is still connecting fails isConnected, so both count as NONE.
        NetworkInfo info = manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return NONE;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return WIFI;
        }
        if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
            return MOBILE;
        }
        // Any other connected type, such as Ethernet, gives OTHER.
        return OTHER;
    }
}
