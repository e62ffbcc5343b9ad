// Stand-in for a Play services firebase-auth internal class (obfuscated name): only the members that
// com/google/firebase/auth/a/a uses; it does no work.
package com.google.android.gms.internal.firebase_auth;

public class an {
    public String zzr() {
        throw new UnsupportedOperationException("stand-in");
    }

    public String getIdToken() {
        throw new UnsupportedOperationException("stand-in");
    }

    public long zzs() {
        throw new UnsupportedOperationException("stand-in");
    }

    public boolean isNewUser() {
        throw new UnsupportedOperationException("stand-in");
    }
}
