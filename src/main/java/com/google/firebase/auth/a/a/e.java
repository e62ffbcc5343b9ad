/*
 * Raw dy that takes a zzcz token response and starts a follow-up bd request combining that token
 * with the stored verification id.
 */
package com.google.firebase.auth.a.a;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.google.android.gms.internal.firebase_auth.zzcz;

final class e implements dy {
    private final ct apu;
    private final a_2 apv;
    private final String apx;

    e(a_2 authRequestManager, String verificationId, ct authCallback) {
        this.apv = authRequestManager;
        this.apx = verificationId;
        this.apu = authCallback;
    }

    @Override
    public final void zzbp(@Nullable String str) {
        // Failure never reaches the next step; the string goes through x.zzct to the auth
        // callback.
        this.apu.onFailure(com.google.firebase.auth.internal.x.zzct(str));
    }

    @Override
    public final void onSuccess(@NonNull Object obj) {
        // Throws ClassCastException if the success value is not a zzcz.
        zzcz tokenResponse = (zzcz) obj;
        com.google.android.gms.internal.firebase_auth.bd request = new com.google.android.gms.internal.firebase_auth.bd();
        // The bd request gets the response's zzdw value through zzci and the stored apx through
        // zzcj, chained on one builder.
        request.zzci(tokenResponse.zzdw()).zzcj(this.apx);
        // Passing this as the last argument sends later failures back through this object's zzbp.
        this.apv.a(this.apu, tokenResponse, request, this);
    }
}
