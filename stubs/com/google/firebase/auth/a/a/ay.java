// Stand-in for a firebase-auth internal class (obfuscated name) that the recovered files name: only the members that
// com/google/firebase/auth/a/a uses; it does no work.
package com.google.firebase.auth.a.a;

import com.google.android.gms.common.api.internal.w;

final class ay extends dn<Void, com.google.firebase.auth.internal.l> {
    ay(String a, String b, String c) {
        super(0);
    }

    @Override
    public void zzdd() {
    }

    @Override
    public String zzda() {
        throw new UnsupportedOperationException("stand-in");
    }

    @Override
    public w<cu, Void> zzdb() {
        throw new UnsupportedOperationException("stand-in");
    }
}
