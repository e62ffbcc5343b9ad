// Stand-in for a firebase-auth internal class (obfuscated name) that the recovered files name: only the members that
// com/google/firebase/auth/a/a uses; it does no work.
package com.google.firebase.auth.a.a;

import com.google.android.gms.common.api.internal.w;
import com.google.firebase.auth.ActionCodeSettings;

final class bl extends dn<Void, Object> {
    bl(String email, ActionCodeSettings settings, String s, String name) {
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
