// Stand-in for Play services' TaskApiCall (obfuscated name): only the members that
// com/google/firebase/auth/a/a uses; it does no work.
package com.google.android.gms.common.api.internal;

public abstract class w<A, R> {
}
