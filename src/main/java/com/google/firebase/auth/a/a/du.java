/*
 * One event aimed at a phone verification listener; implementations may ignore args.
 */
package com.google.firebase.auth.a.a;

import com.google.firebase.auth.PhoneAuthProvider;

interface du {
    void zza(PhoneAuthProvider.OnVerificationStateChangedCallbacks listener, Object... args);
}
