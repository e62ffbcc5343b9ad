// Stand-in for Firebase's FirebaseApp: only the members that
// com/google/firebase/auth/a/a uses; it does no work.
package com.google.firebase;

public class FirebaseApp {
}
