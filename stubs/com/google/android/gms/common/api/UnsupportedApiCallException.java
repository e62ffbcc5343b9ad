// Stand-in for Play services' UnsupportedApiCallException: only the members that
// com/google/firebase/auth/a/a uses; it does no work.
package com.google.android.gms.common.api;

public class UnsupportedApiCallException extends UnsupportedOperationException {
}
