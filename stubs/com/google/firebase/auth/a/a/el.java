// Stand-in for a firebase-auth internal class (obfuscated name) that the recovered files name: only the members that
// com/google/firebase/auth/a/a uses; it does no work.
package com.google.firebase.auth.a.a;

import com.google.android.gms.internal.firebase_auth.zzdg;

final class el implements dy<zzdg> {
    el(a_2 manager, ct cb) {
    }

    @Override
    public void zzbp(String message) {
    }

    @Override
    public void onSuccess(zzdg result) {
    }
}
