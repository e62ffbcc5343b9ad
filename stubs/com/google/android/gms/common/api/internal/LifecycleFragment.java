// Stand-in for Play services' LifecycleFragment: only the members that
// com/google/firebase/auth/a/a uses; it does no work.
package com.google.android.gms.common.api.internal;

public interface LifecycleFragment {
    <T extends LifecycleCallback> T getCallbackOrNull(String tag, Class<T> type);

    void addCallback(String tag, LifecycleCallback callback);
}
