// Stand-in for Firebase auth's FirebaseUser: only the members that
// com/google/firebase/auth/a/a uses; it does no work.
package com.google.firebase.auth;

import java.util.List;

public abstract class FirebaseUser {
    public abstract List<String> getProviders();

    public abstract boolean isAnonymous();

    public abstract String zzch();
}
