// Stand-in for a Play services firebase-auth internal class (obfuscated name): only the members that
// com/google/firebase/auth/a/a uses; it does no work.
package com.google.android.gms.internal.firebase_auth;

import com.google.firebase.auth.ActionCodeSettings;

public class at {
    public at(zzjn type) {
    }
    public void zzcb(String email) {
    }

    public void zzcc(String idToken) {
    }

    public void zzcd(String tenantId) {
    }

    public void zza(ActionCodeSettings settings) {
    }
}
