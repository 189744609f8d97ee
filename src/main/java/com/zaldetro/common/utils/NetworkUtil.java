/*
 * Checks for a connection through NetState and opens the system's network settings.
 */
package com.zaldetro.common.utils;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

public class NetworkUtil {

    public static boolean isNetworkAvailable(Context context) {
        // Wi-Fi, mobile and other networks all give true; only NONE gives false.
        return NetState.getNetState(context) != NetState.NONE;
    }

    /**
     * Opens the system's wireless and network settings.
     */
    public static void setNetworkMethod(Context context) {
        context.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
    }
}
