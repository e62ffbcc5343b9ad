// Stand-in for a Firebase auth internal failure callback (obfuscated name): only the members that
// com/google/firebase/auth/a/a uses; it does no work.
package com.google.firebase.auth.internal;

import com.google.android.gms.common.api.Status;

public interface ad {
    void zza(Status status);
}
