// Stand-in for Play services' Status: only the members that com/google/firebase/auth/a/a and
// LoginUtils (a Google sign-in result's status code) use.
package com.google.android.gms.common.api;

public final class Status {
    private final int statusCode;

    public Status(int statusCode) {
        this.statusCode = statusCode;
    }

    public Status(int statusCode, String message) {
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }
}
