// Stand-in for Play services' TaskCompletionSource: only the members that
// com/google/firebase/auth/a/a uses; it does no work.
package com.google.android.gms.tasks;

public class TaskCompletionSource<T> {
    public void setResult(T result) {
    }

    public void setException(Exception e) {
    }
}
