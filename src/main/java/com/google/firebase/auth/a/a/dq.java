/*
 * Listener event that calls onVerificationCompleted with the phone credential given to the
 * constructor; extra args are ignored.
 */
package com.google.firebase.auth.a.a;

import com.google.firebase.auth.PhoneAuthCredential;
import com.google.firebase.auth.PhoneAuthProvider;

final class dq implements du {
    private final PhoneAuthCredential arx;

    dq(do_ dispatcher, PhoneAuthCredential phoneAuthCredential) {
        this.arx = phoneAuthCredential;
    }

    @Override // com.google.firebase.auth.a.a.du
    public final void zza(PhoneAuthProvider.OnVerificationStateChangedCallbacks listener, Object... args) {
        listener.onVerificationCompleted(this.arx);
    }
}
