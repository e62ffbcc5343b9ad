/*
 * Runnable that applies one du event to the first listener in the list reached through the
 * dispatcher's arv field.
 */
package com.google.firebase.auth.a.a;

import com.google.firebase.auth.PhoneAuthProvider;

final class dt implements Runnable {
    private final du arz;
    private final do_ arA;

    dt(do_ dispatcher, du listenerEvent) {
        this.arA = dispatcher;
        this.arz = listenerEvent;
    }

    @Override
    public final void run() {
        // The list's lock is held while the event runs; if onStop has emptied the list, nothing is
        // delivered, and listeners after index 0 never receive it.
        synchronized (this.arA.arv.arf) {
            if (!this.arA.arv.arf.isEmpty()) {
                this.arz.zza((PhoneAuthProvider.OnVerificationStateChangedCallbacks) this.arA.arv.arf.get(0));
            }
        }
    }
}
