/*
 * Checks two location and two storage permissions each time the activity resumes and asks for any
 * that are missing. Welcome.permissonNum ends up 1 when fine or coarse location is granted and 0
 * only after a request result without either. Once any request result comes back, isNeedCheck
 * stays false and later resumes skip the check.
 */
package com.zaldetro.module.user.splash.permissions;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.zaldetro.module.user.splash.splash.Welcome;

import java.util.ArrayList;
import java.util.List;

/**
 * 检查定位(及存储)权限，结果写入Welcome.permissonNum：1 已授权，0 被拒绝
 */
public class CheckPermissions extends Activity {
    private static final int PERMISSON_REQUESTCODE = 0;
    protected String[] needPermissions = {
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
    };
    /**
     * 是否需要检测权限，请求结果返回后置为false，避免onResume时重复请求
     */
    protected boolean isNeedCheck = true;

    @Override
    protected void onResume() {
        super.onResume();
        if (isNeedCheck) {
            checkPermissions(needPermissions);
        }
    }

    /**
     * Builds the list of permissions not yet granted, then sets the location flag before asking
     * for that list.
     */
    private void checkPermissions(String... permissions) {
        List<String> denied = new ArrayList<String>();
        for (String perm : permissions) {
            if (ContextCompat.checkSelfPermission(this, perm) != PackageManager.PERMISSION_GRANTED) {
                denied.add(perm);
            }
        }
        // Only location decides the flag: storage denials are still requested but never change it,
        // and this path only ever raises it to 1.
        if (hasLocation()) {
            Welcome.permissonNum = 1;
        }
        // When all four are granted no request is made, so isNeedCheck stays true and every resume
        // checks again.
        if (!denied.isEmpty()) {
            ActivityCompat.requestPermissions(this, denied.toArray(new String[denied.size()]), PERMISSON_REQUESTCODE);
        }
    }

    private boolean hasLocation() {
        return ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == PERMISSON_REQUESTCODE) {
            isNeedCheck = false;
            // Recomputed from the current grant state rather than from grantResults, so granting
            // only coarse or only fine location gives 1, and denying storage alone does not give
            // 0.
            Welcome.permissonNum = hasLocation() ? 1 : 0;
        }
    }
}
