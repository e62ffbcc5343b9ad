// Stand-in for a firebase-auth internal class (obfuscated name) that the recovered files name: only the members that
// com/google/firebase/auth/a/a uses; it does no work.
package com.google.firebase.auth.a.a;

import com.google.android.gms.common.api.Status;
import com.google.firebase.FirebaseException;
import com.google.firebase.auth.AuthCredential;

final class cw {
    static Exception zza(Status status, AuthCredential credential, String email) {
        throw new UnsupportedOperationException("stand-in");
    }

    static FirebaseException zzb(Status status) {
        throw new UnsupportedOperationException("stand-in");
    }
}
