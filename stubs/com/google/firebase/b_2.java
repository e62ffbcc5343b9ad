// Stand-in for a Firebase FirebaseApp subclass (obfuscated name): only the members that
// com/google/firebase/auth/a/a uses; it does no work.
package com.google.firebase;

public class b_2 extends FirebaseApp {
}
