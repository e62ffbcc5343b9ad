// Stand-in for Google Play services sign-in (Api): only what LoginActivity and LoginUtils call.
// There is no Google account on this device, so a sign-in ends as cancelled.
package com.google.android.gms.common.api;

public final class Api<O> {
    public Api(String name) {
    }
}
