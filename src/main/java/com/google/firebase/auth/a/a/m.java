/*
 * Concrete h subclass that adds no members; its one constructor forwards context, api, options and
 * settings unchanged to the h superclass constructor.
 */
package com.google.firebase.auth.a.a;

import android.content.Context;
import android.support.annotation.NonNull;

import com.google.android.gms.common.api.a_2;
import com.google.android.gms.common.api.h;
import com.google.android.gms.common.api.internal.u;

public final class m<O extends a_2.d> extends h<O>{

    public m(@NonNull Context context,
                         a_2<O> api,
                         O options,
                         u settings) {
        super(context, api, options, settings);
    }
}
