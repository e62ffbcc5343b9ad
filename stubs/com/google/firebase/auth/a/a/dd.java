// Stand-in for a firebase-auth internal class (obfuscated name) that the recovered files name: only the members that
// com/google/firebase/auth/a/a uses; it does no work.
package com.google.firebase.auth.a.a;

import com.google.android.gms.internal.firebase_auth.zzcz;
import com.google.firebase.auth.EmailAuthCredential;

final class dd implements dy<zzcz> {
    dd(a_2 manager, EmailAuthCredential credential, ct cb) {
    }

    @Override
    public void zzbp(String message) {
    }

    @Override
    public void onSuccess(zzcz result) {
    }
}
