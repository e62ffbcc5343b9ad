/*
 * Listener event that calls onVerificationFailed with whatever cw.zzb returns for the stored
 * Status; extra args are ignored.
 */
package com.google.firebase.auth.a.a;

import com.google.android.gms.common.api.Status;
import com.google.firebase.auth.PhoneAuthProvider;

final class ds implements du {
    private final Status ary;

    ds(do_ dispatcher, Status status) {
        this.ary = status;
    }

    @Override // com.google.firebase.auth.a.a.du
    public final void zza(PhoneAuthProvider.OnVerificationStateChangedCallbacks listener, Object... args) {
        listener.onVerificationFailed(cw.zzb(this.ary));
    }
}
