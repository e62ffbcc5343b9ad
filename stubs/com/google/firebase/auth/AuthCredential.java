// Stand-in for Firebase auth's AuthCredential: only the members that
// com/google/firebase/auth/a/a uses; it does no work.
package com.google.firebase.auth;

public abstract class AuthCredential {
    public abstract String getProvider();
}
