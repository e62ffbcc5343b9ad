// Stand-in for Play services' Status: only the members that
// com/google/firebase/auth/a/a uses; it does no work.
package com.google.android.gms.common.api;

public final class Status {
    public Status(int statusCode) {
    }

    public Status(int statusCode, String message) {
    }
}
