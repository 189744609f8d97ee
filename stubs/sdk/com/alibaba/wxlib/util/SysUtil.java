// Stand-in for the Alibaba IM base library (com.alibaba.wxlib.util): process checks.
package com.alibaba.wxlib.util;

import android.app.Application;

public final class SysUtil {

    private SysUtil() {
    }

    /** True in the app's main process, whose name has no ":suffix". */
    public static boolean isMainProcess() {
        String name = Application.getProcessName();
        return name == null || name.indexOf(':') < 0;
    }
}
