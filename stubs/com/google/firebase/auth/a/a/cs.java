// Stand-in for a firebase-auth internal class (obfuscated name) that the recovered files name: only the members that
// com/google/firebase/auth/a/a uses; it does no work.
package com.google.firebase.auth.a.a;

import android.content.Context;
import java.util.concurrent.Callable;

final class cs implements Callable<j<dj>> {
    cs(dj settings, Context context) {
    }

    @Override
    public j<dj> call() {
        throw new UnsupportedOperationException("stand-in");
    }
}
