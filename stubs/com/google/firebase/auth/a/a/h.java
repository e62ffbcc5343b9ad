// Stand-in for a firebase-auth internal class (obfuscated name) that the recovered files name: only the members that
// com/google/firebase/auth/a/a uses; it does no work.
package com.google.firebase.auth.a.a;

import com.google.android.gms.internal.firebase_auth.zzcz;

final class h implements dy<zzcz> {
    h(a_2 manager, dy<zzcz> cb) {
    }

    @Override
    public void zzbp(String message) {
    }

    @Override
    public void onSuccess(zzcz result) {
    }
}
