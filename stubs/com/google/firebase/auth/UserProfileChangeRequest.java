// Stand-in for Firebase auth's UserProfileChangeRequest: only the members that
// com/google/firebase/auth/a/a uses; it does no work.
package com.google.firebase.auth;

public class UserProfileChangeRequest {
}
