// Stand-in for a firebase-auth internal class (obfuscated name) that the recovered files name: only the members that
// com/google/firebase/auth/a/a uses; it does no work.
package com.google.firebase.auth.a.a;

import com.google.android.gms.internal.firebase_auth.be;
import com.google.android.gms.internal.firebase_auth.zzct;
import com.google.android.gms.internal.firebase_auth.zzcz;

final class ee implements dy<be> {
    ee(a_2 manager, com.google.android.gms.internal.firebase_auth.bd request, zzct user, ct cb, zzcz token, dx error) {
    }

    @Override
    public void zzbp(String message) {
    }

    @Override
    public void onSuccess(be result) {
    }
}
