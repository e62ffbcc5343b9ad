// Stand-in for a firebase-auth internal class (obfuscated name) that the recovered files name: only the members that
// com/google/firebase/auth/a/a uses; it does no work.
package com.google.firebase.auth.a.a;

final class eu implements dy<com.google.android.gms.internal.firebase_auth.bj> {
    eu(a_2 manager, ct cb) {
    }

    @Override
    public void zzbp(String message) {
    }

    @Override
    public void onSuccess(com.google.android.gms.internal.firebase_auth.bj result) {
    }
}
