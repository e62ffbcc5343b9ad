// Stand-in for a Play services firebase-auth internal class (obfuscated name): only the members that
// com/google/firebase/auth/a/a uses; it does no work.
package com.google.android.gms.internal.firebase_auth;

public class zzdg {
}
