// Stand-in for a Play services firebase-auth internal class (obfuscated name): only the members that
// com/google/firebase/auth/a/a uses; it does no work.
package com.google.android.gms.internal.firebase_auth;

public class bd {
    public void zzco(String idToken) {
    }

    public void zzcp(String displayName) {
    }

    public bd zzci(String idToken) {
        throw new UnsupportedOperationException("stand-in");
    }

    public void zzcj(String password) {
    }
}
