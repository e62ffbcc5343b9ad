// Stand-in for a firebase-auth internal class (obfuscated name) that the recovered files name: only the members that
// com/google/firebase/auth/a/a uses; it does no work.
package com.google.firebase.auth.a.a;

final class do_ {
    final dn<?, ?> arv;

    do_(dn<?, ?> operation) {
        this.arv = operation;
    }
}
