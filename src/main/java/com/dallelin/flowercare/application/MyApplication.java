package com.dallelin.flowercare.application;

import android.app.Application;
import android.content.Context;

/**
 * Smallest version (written by `http`, which needs the app context); `base` owns this class and its
 * fuller version replaces this one.
 */
public class MyApplication extends Application {
    private static Context sContext;

    public static Context getAppContext() {
        return sContext;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sContext = getApplicationContext();
    }
}
