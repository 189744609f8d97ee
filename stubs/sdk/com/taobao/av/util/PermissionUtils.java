// Stand-in for the Taobao video recorder utilities (com.taobao.av.util): the recording permission check.
package com.taobao.av.util;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

public final class PermissionUtils {

    private PermissionUtils() {
    }

    /** True when camera, microphone and storage are all granted. */
    public static boolean checkPermission(Activity activity) {
        return granted(activity, Manifest.permission.CAMERA) && granted(activity, Manifest.permission.RECORD_AUDIO)
                && granted(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private static boolean granted(Activity activity, String permission) {
        return ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
    }
}
