// Stand-in for a firebase-auth internal class (obfuscated name) that the recovered files name: only the members that
// com/google/firebase/auth/a/a uses; it does no work.
package com.google.firebase.auth.a.a;

import com.google.android.gms.tasks.Task;
import java.util.concurrent.Future;

abstract class i {
    abstract Future<j<dj>> ia();

    final <R> Task<R> zza(n<cu, R> operation) {
        throw new UnsupportedOperationException("stand-in");
    }

    final <R> Task<R> zzb(n<cu, R> operation) {
        throw new UnsupportedOperationException("stand-in");
    }
}
