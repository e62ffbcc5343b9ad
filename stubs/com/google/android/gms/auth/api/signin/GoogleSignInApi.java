// Stand-in for Google Play services sign-in (GoogleSignInApi): only what LoginActivity and LoginUtils call.
// There is no Google account on this device, so a sign-in ends as cancelled.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;

public interface GoogleSignInApi {
    Intent getSignInIntent(GoogleApiClient client);

    GoogleSignInResult getSignInResultFromIntent(Intent data);
}
