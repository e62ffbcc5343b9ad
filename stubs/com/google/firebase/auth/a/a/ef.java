// Stand-in for a firebase-auth internal class (obfuscated name) that the recovered files name: only the members that
// com/google/firebase/auth/a/a uses; it does no work.
package com.google.firebase.auth.a.a;

import com.google.android.gms.internal.firebase_auth.zzcr;
import com.google.android.gms.internal.firebase_auth.zzcz;
import com.google.firebase.auth.zzd;

final class ef implements dy<zzcr> {
    ef(a_2 manager, dx error, String password, String email, Boolean flag, zzd info, ct cb, zzcz token) {
    }

    @Override
    public void zzbp(String message) {
    }

    @Override
    public void onSuccess(zzcr result) {
    }
}
