// Stand-in for a Firebase auth internal user (obfuscated name): only the members that
// com/google/firebase/auth/a/a uses; it does no work.
package com.google.firebase.auth.internal;

import java.util.List;
import com.google.firebase.b_2;

public class zzl {
    public zzl(b_2 app, List userInfos) {
    }

    public void zza(zzn metadata) {
    }

    public void zzr(boolean newUser) {
    }

    public void zzb(List<Object> infos) {
    }
}
