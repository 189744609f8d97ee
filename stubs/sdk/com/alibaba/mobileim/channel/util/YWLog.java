// Stand-in for the Alibaba IM SDK (com.alibaba.mobileim): its debug log, written to android.util.Log.
package com.alibaba.mobileim.channel.util;

import android.util.Log;

public final class YWLog {

    private YWLog() {
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
