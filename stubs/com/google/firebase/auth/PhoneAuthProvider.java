// Stand-in for Firebase auth's PhoneAuthProvider (its callbacks and resend token): only the members that
// com/google/firebase/auth/a/a uses; it does no work.
package com.google.firebase.auth;

import com.google.firebase.FirebaseException;

public class PhoneAuthProvider {
    public abstract static class OnVerificationStateChangedCallbacks {
        public abstract void onVerificationCompleted(PhoneAuthCredential credential);

        public abstract void onVerificationFailed(FirebaseException e);

        public abstract void onCodeSent(String verificationId, ForceResendingToken token);

        public abstract void onCodeAutoRetrievalTimeOut(String verificationId);
    }

    public abstract static class a_2 extends OnVerificationStateChangedCallbacks {
    }

    public static class ForceResendingToken {
        public static ForceResendingToken zzcj() {
                throw new UnsupportedOperationException("stand-in");
        }
    }
}
