// Stand-in for a Firebase auth internal status mapper (obfuscated name): only the members that
// com/google/firebase/auth/a/a uses; it does no work.
package com.google.firebase.auth.internal;

import com.google.android.gms.common.api.Status;

public final class x {
    public static Status zzct(String message) {
        throw new UnsupportedOperationException("stand-in");
    }
}
