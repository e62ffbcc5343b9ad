// Stand-in for Play services' Tasks: only the members that
// com/google/firebase/auth/a/a uses; it does no work.
package com.google.android.gms.tasks;

public final class Tasks {
    public static <T> Task<T> forException(Exception e) {
        throw new UnsupportedOperationException("stand-in");
    }
}
