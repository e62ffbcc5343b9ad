// Stand-in for Play services' GoogleApi (obfuscated name): only the members that
// com/google/firebase/auth/a/a uses; it does no work.
package com.google.android.gms.common.api;

import android.content.Context;
import com.google.android.gms.common.api.internal.u;

public class h<O extends a_2.d> {
    public h(Context context, a_2<O> api, O options, u settings) {
    }
}
