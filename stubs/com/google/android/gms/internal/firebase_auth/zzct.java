// Stand-in for a Play services firebase-auth internal class (obfuscated name): only the members that
// com/google/firebase/auth/a/a uses; it does no work.
package com.google.android.gms.internal.firebase_auth;

import java.util.List;

public class zzct {
    public List<zzdb> zzdu() {
        throw new UnsupportedOperationException("stand-in");
    }

    public long getLastSignInTimestamp() {
        throw new UnsupportedOperationException("stand-in");
    }

    public long getCreationTimestamp() {
        throw new UnsupportedOperationException("stand-in");
    }

    public boolean isNewUser() {
        throw new UnsupportedOperationException("stand-in");
    }

    public List<Object> zzcv() {
        throw new UnsupportedOperationException("stand-in");
    }
}
