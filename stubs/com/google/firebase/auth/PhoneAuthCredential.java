// Stand-in for Firebase auth's PhoneAuthCredential: only the members that
// com/google/firebase/auth/a/a uses; it does no work.
package com.google.firebase.auth;

public abstract class PhoneAuthCredential extends AuthCredential {
}
