// Stand-in for Firebase auth's EmailAuthCredential: only the members that
// com/google/firebase/auth/a/a uses; it does no work.
package com.google.firebase.auth;

public abstract class EmailAuthCredential extends AuthCredential {
    public abstract String zzbx();

    public abstract boolean zzby();

    public abstract boolean zzbz();
}
