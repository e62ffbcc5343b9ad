// Stand-in for Firebase auth's ActionCodeSettings: only the members that
// com/google/firebase/auth/a/a uses; it does no work.
package com.google.firebase.auth;

import com.google.android.gms.internal.firebase_auth.zzjn;

public class ActionCodeSettings {
    public String getRequestType() {
        throw new UnsupportedOperationException("stand-in");
    }

    public void zza(zzjn type) {
    }
}
