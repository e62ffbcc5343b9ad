// Stand-in for a Firebase auth internal user info (obfuscated name): only the members that
// com/google/firebase/auth/a/a uses; it does no work.
package com.google.firebase.auth.internal;

import com.google.android.gms.internal.firebase_auth.zzct;
import com.google.android.gms.internal.firebase_auth.zzdb;

public class zzh {
    public zzh(zzct response, String provider) {
    }

    public zzh(zzdb info) {
    }
}
