/*
 * Raw dy that reacts to an an response by building a zzcz token object and handing it on, and maps
 * failures to ct.onFailure.
 */
package com.google.firebase.auth.a.a;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.google.android.gms.internal.firebase_auth.an;
import com.google.android.gms.internal.firebase_auth.zzcz;

final class dz implements dy {
    private final ct apu;
    private final a_2 apv;

    dz(a_2 authRequestManager, ct authCallback) {
        this.apv = authRequestManager;
        this.apu = authCallback;
    }

    @Override
    public final void zzbp(@Nullable String str) {
        // The message may be null; it goes through x.zzct before reaching the callback.
        this.apu.onFailure(com.google.firebase.auth.internal.x.zzct(str));
    }

    @Override
    public final void onSuccess(@NonNull Object obj) {
        // Throws ClassCastException if the caller delivers anything other than an an.
        an response = (an) obj;
        // The token type is fixed to "Bearer", isNewUser is boxed, and this object is passed as
        // the error callback for the next step.
        this.apv.a(new zzcz(response.zzr(), response.getIdToken(), Long.valueOf(response.zzs()), "Bearer"), null, null, Boolean.valueOf(response.isNewUser()), null, this.apu, this);
    }
}
