/*
 * Listener event that calls onCodeSent with the string given to the constructor and a resend token
 * from ForceResendingToken.zzcj(), ignoring any extra args.
 */
package com.google.firebase.auth.a.a;

import com.google.firebase.auth.PhoneAuthProvider;

final class dp implements du {
    private final String arw;

    dp(do_ dispatcher, String str) {
        this.arw = str;
    }

    @Override // com.google.firebase.auth.a.a.du
    public final void zza(PhoneAuthProvider.OnVerificationStateChangedCallbacks listener, Object... args) {
        listener.onCodeSent(this.arw, PhoneAuthProvider.ForceResendingToken.zzcj());
    }
}
