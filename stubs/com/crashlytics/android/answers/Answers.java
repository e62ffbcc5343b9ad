// Stand-in for Crashlytics/Answers (Answers): only what the app calls outside MyApplication.
// No crash-report service runs here, so nothing is sent.
package com.crashlytics.android.answers;

public class Answers {
    private static final Answers INSTANCE = new Answers();

    public static Answers getInstance() {
        return INSTANCE;
    }

    public void logCustom(CustomEvent event) {
    }
}
