/*
 * Continuation attached by p.a: if the finished task's exception is an
 * UnsupportedApiCallException, it resubmits the operation's zzdc() substitute through p.zza and
 * returns that task; on success getException() is null, so the original task is returned.
 */
package com.google.firebase.auth.a.a;

import android.support.annotation.NonNull;

import com.google.android.gms.common.api.UnsupportedApiCallException;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;

final class q implements Continuation {

    private final p apM;

    private final n apL;

    q(p owner, n operation) {
        this.apM = owner;
        this.apL = operation;
    }

    @Override
    public final Object then(@NonNull Task passedTask) throws Exception {
        return
                passedTask
                        .getException()
                        instanceof UnsupportedApiCallException
                        ? apM.zza(apL.zzdc())
                        : passedTask;
    }
}
