package com.dallelin.flowercare.application;

import com.facebook.soloader.SoLoader;

/**
 * Robolectric runs this in place of MyApplication (its "Test" + name rule). The host has no
 * native library folder for the app, so SoLoader is put in its test mode before MyApplication
 * starts the image pipeline; everything else is MyApplication's own start.
 */
public class TestMyApplication extends MyApplication {

    @Override
    public void onCreate() {
        SoLoader.setInTestMode();
        super.onCreate();
    }
}
