// Stand-in for Play services' Continuation: only the members that
// com/google/firebase/auth/a/a uses; it does no work.
package com.google.android.gms.tasks;

public interface Continuation<TResult, TContinuationResult> {
    TContinuationResult then(Task<TResult> task) throws Exception;
}
