/*
 * Keeps one static stack of open activities. Screens register with addActivity and leave through
 * finishActivity, which removes the activity from the stack and finishes it. The singleton is
 * created lazily, without locking.
 */
package com.zaldetro.common.base;

import android.app.Activity;

import java.util.Stack;

/**
 * 应用程序Activity管理类：用于Activity管理和应用程序退出
 */
public class AppManager {
    private static Stack<Activity> activityStack = new Stack<Activity>();
    private static AppManager instance;

    private AppManager() {
    }

    public static AppManager getAppManager() {
        if (instance == null) {
            instance = new AppManager();
        }
        return instance;
    }

    /**
     * 添加Activity到堆栈
     */
    public void addActivity(Activity activity) {
        activityStack.add(activity);
    }

    /**
     * 结束指定的Activity
     */
    public void finishActivity(Activity activity) {
        if (activity != null) {
            activityStack.remove(activity);
            // An activity that is already finishing is only removed from the stack, so finish is
            // not called on it a second time.
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }
}
