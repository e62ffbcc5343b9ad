// Stand-in for a Firebase auth class (obfuscated name): only the members that
// com/google/firebase/auth/a/a uses; it does no work.
package com.google.firebase.auth;

public class e {
}
