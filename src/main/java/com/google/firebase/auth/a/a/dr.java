/*
 * Listener event that calls onCodeAutoRetrievalTimeOut with the string given to the constructor,
 * ignoring any extra args.
 */
package com.google.firebase.auth.a.a;

import com.google.firebase.auth.PhoneAuthProvider;

final class dr implements du {
    private final String arw;

    dr(do_ dispatcher, String str) {
        this.arw = str;
    }

    @Override // com.google.firebase.auth.a.a.du
    public final void zza(PhoneAuthProvider.OnVerificationStateChangedCallbacks listener, Object... args) {
        listener.onCodeAutoRetrievalTimeOut(this.arw);
    }
}
