/*
 * Supplies a value of a type bounded by en through zzds.
 */
package com.google.firebase.auth.a.a;

public interface ec<T extends com.google.android.gms.internal.firebase_auth.en> {
    T zzds();
}
