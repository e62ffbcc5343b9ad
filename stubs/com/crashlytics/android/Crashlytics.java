// Stand-in for Crashlytics/Answers (Crashlytics): only what the app calls outside MyApplication.
// No crash-report service runs here, so nothing is sent.
package com.crashlytics.android;

public class Crashlytics {
    public static void logException(Throwable throwable) {
    }
}
