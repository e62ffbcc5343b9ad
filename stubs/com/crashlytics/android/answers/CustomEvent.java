// Stand-in for Crashlytics/Answers (CustomEvent): only what the app calls outside MyApplication.
// No crash-report service runs here, so nothing is sent.
package com.crashlytics.android.answers;

public class CustomEvent {
    public CustomEvent(String eventName) {
    }

    public CustomEvent putCustomAttribute(String key, String value) {
        return this;
    }
}
