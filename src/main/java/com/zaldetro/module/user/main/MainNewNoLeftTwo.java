/*
 * The same home screen as its parent, with one difference in becomeMain: it sets IF_MAIN to 1,
 * finishes the parent-class screen, and records itself in its own static field.
 */
package com.zaldetro.module.user.main;

import com.zaldetro.common.base.Constants;

/**
 * 主页的孪生：切换城市时与MainNewNoLeft交替打开，关闭另一个并以新城市重建标签页
 */
public class MainNewNoLeftTwo extends MainNewNoLeft {
    /**
     * Hides MainNewNoLeft.instance; the two screens check each other's field to close one another.
     */
    public static MainNewNoLeftTwo instance;

    @Override
    protected void becomeMain() {
        Constants.IF_MAIN = 1;
        if (MainNewNoLeft.instance != null) {
            MainNewNoLeft.instance.finish();
        }
        instance = this;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (instance == this) {
            instance = null;
        }
    }
}
