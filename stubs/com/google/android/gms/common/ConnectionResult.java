// Stand-in for Google Play services sign-in (ConnectionResult): only what LoginActivity and LoginUtils call.
// There is no Google account on this device, so a sign-in ends as cancelled.
package com.google.android.gms.common;

public final class ConnectionResult {
    private final String errorMessage;

    public ConnectionResult(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
