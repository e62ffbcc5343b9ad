/*
 * Raw dy that takes a zzcr user lookup and continues with the first user, together with the token
 * response and bd passed in.
 */
package com.google.firebase.auth.a.a;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.google.android.gms.internal.firebase_auth.zzcr;
import com.google.android.gms.internal.firebase_auth.zzct;
import com.google.android.gms.internal.firebase_auth.zzcz;

import java.util.List;

final class ed implements dy {
    private final ct apu;
    private final dx arE;
    private final a_2 apv;
    private final zzcz arF;
    private final com.google.android.gms.internal.firebase_auth.bd arG;

    ed(a_2 authRequestManager, dx errorCallback, ct authCallback, zzcz tokenResponse, com.google.android.gms.internal.firebase_auth.bd userInfo) {
        this.apv = authRequestManager;
        this.arE = errorCallback;
        this.apu = authCallback;
        this.arF = tokenResponse;
        this.arG = userInfo;
    }

    @Override
    public final void zzbp(@Nullable String str) {
        // Failures go unchanged to the given dx, not to the ct callback.
        this.arE.zzbp(str);
    }

    @Override
    public final void onSuccess(@NonNull Object obj) {
        // Throws ClassCastException if the success value is not a zzcr.
        List<zzct> users = ((zzcr) obj).zzdt();
        // A null list and an empty list both count as failure with the message "No users", so apv
        // is never called without a user.
        if (users == null || users.isEmpty()) {
            this.arE.zzbp("No users");
        } else {
            // When several users come back, only index 0 is used; the others are dropped.
            this.apv.a(this.apu, this.arF, users.get(0), this.arG, this.arE);
        }
    }
}
