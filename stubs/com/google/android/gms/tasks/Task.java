// Stand-in for Play services' Task: only the members that
// com/google/firebase/auth/a/a uses; it does no work.
package com.google.android.gms.tasks;

public abstract class Task<TResult> {
    public abstract Exception getException();

    public abstract <R> Task<R> continueWithTask(Continuation<TResult, Task<R>> continuation);
}
