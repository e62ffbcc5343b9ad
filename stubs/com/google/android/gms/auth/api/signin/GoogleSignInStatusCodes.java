// Stand-in for Google Play services sign-in (GoogleSignInStatusCodes): only what LoginActivity and LoginUtils call.
// There is no Google account on this device, so a sign-in ends as cancelled.
package com.google.android.gms.auth.api.signin;

public final class GoogleSignInStatusCodes {
    public static final int SIGN_IN_CANCELLED = 12501;
}
