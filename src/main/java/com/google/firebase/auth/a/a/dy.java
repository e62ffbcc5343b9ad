/*
 * Adds a success path to the string-based failure path from dx.
 */
package com.google.firebase.auth.a.a;

import android.support.annotation.NonNull;

public interface dy<T> extends dx {
    void onSuccess(@NonNull T t);
}
