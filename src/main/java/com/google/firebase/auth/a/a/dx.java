/*
 * Single failure path carrying a possibly null message string.
 */
package com.google.firebase.auth.a.a;

import android.support.annotation.Nullable;

public interface dx {
    void zzbp(@Nullable String s);
}
