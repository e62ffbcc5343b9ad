/*
 * Abstract options base whose clone() delegates to the subclass copy from zzcz(); also carries
 * flag apE.
 */
package com.google.firebase.auth.a.a;

import com.google.android.gms.common.api.a_2;

public abstract class k implements a_2.d, Cloneable {

    boolean apE;

    @Override
    public Object clone() throws CloneNotSupportedException {
        return zzcz();
    }

    public abstract k zzcz();
}
