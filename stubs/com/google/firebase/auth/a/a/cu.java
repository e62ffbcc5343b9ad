// Stand-in for a firebase-auth internal class (obfuscated name) that the recovered files name: only the members that
// com/google/firebase/auth/a/a uses; it does no work.
package com.google.firebase.auth.a.a;

import com.google.android.gms.common.api.a_2;
import com.google.android.gms.internal.firebase_auth.zzas;

final class cu implements a_2.b {
    interface Service {
        void zzg(String idToken, do_ callback);

        void zza(zzas request, do_ callback);
    }

    Service zzdh() {
        throw new UnsupportedOperationException("stand-in");
    }
}
