// Stand-in for a Play services TaskCompletionSource subclass (obfuscated name): only the members that
// com/google/firebase/auth/a/a uses; it does no work.
package com.google.android.gms.tasks;

public class l<T> extends TaskCompletionSource<T> {
}
