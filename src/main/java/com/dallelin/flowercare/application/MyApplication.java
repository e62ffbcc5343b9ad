package com.dallelin.flowercare.application;

import android.app.Application;
import android.content.Context;

import com.dallelin.blesdk.HhccBleClient;
import com.facebook.drawee.backends.pipeline.Fresco;

/**
 * The application: it holds the context behind getAppContext and starts the image pipeline and the
 * BLE client.
 */
public class MyApplication extends Application {

    private static Context appContext;

    /**
     * The application context. It is set in attachBaseContext, before any activity, receiver or
     * static initialiser of the app's classes can ask for it.
     */
    public static Context getAppContext() {
        return appContext;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        appContext = this;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Fresco.initialize(this);
        HhccBleClient.getInstance().init(this);
    }
}
