// Stand-in for a Firebase auth internal user metadata (obfuscated name): only the members that
// com/google/firebase/auth/a/a uses; it does no work.
package com.google.firebase.auth.internal;

public class zzn {
    public zzn(long lastSignIn, long creation) {
    }
}
