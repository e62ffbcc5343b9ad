/*
 * Abstract set of request methods: each zza overload pairs one request type with a dy callback
 * typed to that request's response, and the implementation reports back through either onSuccess
 * or zzbp. Overloads are chosen at compile time by the static type of the request.
 */
package com.google.firebase.auth.a.a;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.google.android.gms.internal.firebase_auth.aj;
import com.google.android.gms.internal.firebase_auth.al;
import com.google.android.gms.internal.firebase_auth.an;
import com.google.android.gms.internal.firebase_auth.ap;
import com.google.android.gms.internal.firebase_auth.at;
import com.google.android.gms.internal.firebase_auth.az;
import com.google.android.gms.internal.firebase_auth.be;
import com.google.android.gms.internal.firebase_auth.bg;
import com.google.android.gms.internal.firebase_auth.bk;
import com.google.android.gms.internal.firebase_auth.bm;
import com.google.android.gms.internal.firebase_auth.zzcj;
import com.google.android.gms.internal.firebase_auth.zzcr;
import com.google.android.gms.internal.firebase_auth.zzcz;
import com.google.android.gms.internal.firebase_auth.zzdg;
import com.google.android.gms.internal.firebase_auth.zzdr;
import com.google.android.gms.internal.firebase_auth.zzdv;

public abstract class dw {
    /**
     * Response type bn is written fully qualified because only some firebase_auth types are
     * imported.
     */
    public abstract void zza(@NonNull bm requestContext, @NonNull dy<com.google.android.gms.internal.firebase_auth.bn> result);

    public abstract void zza(@NonNull bk requestContext, @NonNull dy<zzdv> result);

    public abstract void zza(@NonNull com.google.android.gms.internal.firebase_auth.am requestContext, @NonNull dy<an> result);

    public abstract void zza(@NonNull ap requestContext, @NonNull dy<zzcr> result);

    public abstract void zza(@NonNull com.google.android.gms.internal.firebase_auth.bd requestContext, @NonNull dy<be> result);

    /**
     * az requests answer with zzdg, the same type dn keeps in arl.
     */
    public abstract void zza(@NonNull az requestContext, @NonNull dy<zzdg> result);

    public abstract void zza(@NonNull zzdr requestContext, @NonNull dy<com.google.android.gms.internal.firebase_auth.bj> result);

    /**
     * The only method whose first argument may be null, and the only one named zzb; its callback
     * carries no value.
     */
    public abstract void zzb(@Nullable String request, @NonNull dy<Void> result);

    /**
     * The callback type is Object, so a receiver has to cast whatever onSuccess gets.
     */
    public abstract void zza(@NonNull at requestContext, @NonNull dy<Object> result);

    /**
     * aj requests answer with zzcj, the same type dn keeps in ark.
     */
    public abstract void zza(@NonNull aj requestContext, @NonNull dy<zzcj> result);

    public abstract void zza(@NonNull com.google.android.gms.internal.firebase_auth.ao requestContext, @NonNull dy<zzcz> result);

    public abstract void zza(@NonNull com.google.android.gms.internal.firebase_auth.bf requestContext, @NonNull dy<bg> result);

    /**
     * Like zzb, success here carries no value, only the fact of completion.
     */
    public abstract void zza(@NonNull al requestContext, @NonNull dy<Void> result);
}
