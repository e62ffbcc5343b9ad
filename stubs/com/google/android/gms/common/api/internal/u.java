// Stand-in for Play services' GoogleApi settings (obfuscated name): only the members that
// com/google/firebase/auth/a/a uses; it does no work.
package com.google.android.gms.common.api.internal;

public class u {
}
