// Stand-in for Play services' LifecycleCallback: only the members that
// com/google/firebase/auth/a/a uses; it does no work.
package com.google.android.gms.common.api.internal;

import android.app.Activity;

public class LifecycleCallback {
    protected final LifecycleFragment mLifecycleFragment;

    protected LifecycleCallback(LifecycleFragment fragment) {
        this.mLifecycleFragment = fragment;
    }

    protected static LifecycleFragment getFragment(Activity activity) {
        throw new UnsupportedOperationException("stand-in");
    }

    public void onStop() {
    }
}
