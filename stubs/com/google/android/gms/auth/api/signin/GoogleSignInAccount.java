// Stand-in for Google Play services sign-in (GoogleSignInAccount): only what LoginActivity and LoginUtils call.
// There is no Google account on this device, so a sign-in ends as cancelled.
package com.google.android.gms.auth.api.signin;

public class GoogleSignInAccount {
    public String getServerAuthCode() {
        return null;
    }
}
