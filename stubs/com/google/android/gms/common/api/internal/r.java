// Stand-in for Play services' RemoteCall (obfuscated name): only the members that
// com/google/firebase/auth/a/a uses; it does no work.
package com.google.android.gms.common.api.internal;

import android.os.RemoteException;

public interface r<T, U> {
    void accept(T client, U source) throws RemoteException;
}
