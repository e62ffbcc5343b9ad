// Stand-in for Play services' Preconditions: only the members that
// com/google/firebase/auth/a/a uses; it does no work.
package com.google.android.gms.common.internal;

public final class Preconditions {
    public static <T> T checkNotNull(T reference) {
        throw new UnsupportedOperationException("stand-in");
    }

    public static <T> T checkNotNull(T reference, Object message) {
        throw new UnsupportedOperationException("stand-in");
    }

    public static String checkNotEmpty(String string) {
        throw new UnsupportedOperationException("stand-in");
    }

    public static void checkState(boolean expression, Object message) {
    }
}
