// Stand-in for Play services' VisibleForTesting annotation: only the members that
// com/google/firebase/auth/a/a uses; it does no work.
package com.google.android.gms.common.util;

public @interface VisibleForTesting {
}
