/*
 * Process-wide registry of activities. getAppManager lazily creates the single instance under a
 * class lock, and addActivity records an activity. finishAllActivity finishes every recorded one
 * in insertion order, then empties the stack. Entries are strong references kept until that call.
 */
package com.zalrenor.utils;

import android.app.Activity;

import java.util.Stack;

/**
 * Activity管理: 退出时关闭所有登记的界面
 */
public class AppManager {

    private static AppManager instance;
    private final Stack<Activity> activityStack = new Stack<>();

    public static synchronized AppManager getAppManager() {
        if (instance == null) {
            instance = new AppManager();
        }
        return instance;
    }

    public void addActivity(Activity activity) {
        activityStack.add(activity);
    }

    public void finishAllActivity() {
        for (Activity activity : activityStack) {
            activity.finish();
        }
        activityStack.clear();
    }
}
