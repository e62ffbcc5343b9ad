// Stand-in for a Firebase auth internal callback (obfuscated name): only the members that
// com/google/firebase/auth/a/a uses; it does no work.
package com.google.firebase.auth.internal;

public interface l extends ad {
}
