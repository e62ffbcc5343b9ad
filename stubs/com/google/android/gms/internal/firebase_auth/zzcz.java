// Stand-in for a Play services firebase-auth internal class (obfuscated name): only the members that
// com/google/firebase/auth/a/a uses; it does no work.
package com.google.android.gms.internal.firebase_auth;

public class zzcz {
    public zzcz(String refreshToken, String idToken, Long expiresIn, String tokenType) {
    }
    public static zzcz zzcf(String json) {
        throw new UnsupportedOperationException("stand-in");
    }

    public boolean isValid() {
        throw new UnsupportedOperationException("stand-in");
    }

    public String zzr() {
        throw new UnsupportedOperationException("stand-in");
    }

    public String zzdw() {
        throw new UnsupportedOperationException("stand-in");
    }

    public String zzdx() {
        throw new UnsupportedOperationException("stand-in");
    }
}
