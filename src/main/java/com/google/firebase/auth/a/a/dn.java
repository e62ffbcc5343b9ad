/*
 * Abstract base for an operation with a result type and a callback type: chained setters fill its
 * inputs and return this, a subclass does the work in zzdd, and that work must end in one of the
 * two zzc overloads. Each zzc overload records the outcome and hands it to the dm held in are, so
 * are must be assigned before either is called. ie runs zzdd and then checks that an outcome was
 * set. Phone verification listeners live in arf, guarded by the list's own monitor, and the nested
 * a_2 empties that list when the registered Activity stops.
 */
package com.google.firebase.auth.a.a;

import android.app.Activity;
import android.support.annotation.MainThread;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.LifecycleCallback;
import com.google.android.gms.common.api.internal.LifecycleFragment;
import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.common.util.VisibleForTesting;
import com.google.android.gms.internal.firebase_auth.zzcj;
import com.google.android.gms.internal.firebase_auth.zzct;
import com.google.android.gms.internal.firebase_auth.zzcz;
import com.google.android.gms.internal.firebase_auth.zzdg;
import com.google.firebase.FirebaseApp;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.PhoneAuthProvider;
import com.google.firebase.auth.internal.ad;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

abstract class dn<ResultT, CallbackT> implements n<cu, ResultT> {
    private Activity arg;
    protected FirebaseApp aoJ;
    protected Executor arh;
    protected CallbackT arc;
    /**
     * Set by both zzc overloads and checked by ie; it only shows that an outcome was recorded,
     * while arr tells success from failure.
     */
    boolean arq;
    protected final int aqZ;
    protected zzcj ark;
    protected ad ard;
    protected zzcz ari;
    protected AuthCredential arn;
    protected zzct arj;
    protected FirebaseUser arb;
    protected String apd;
    protected String arm;
    protected String aro;
    protected zzdg arl;
    protected boolean arp;
    /**
     * Built in the field initializer with a reference to this operation, so it exists before the
     * constructor body runs.
     */
    @VisibleForTesting
    final do_ ara = new do_(this);

    @VisibleForTesting
    private ResultT ars;
    @VisibleForTesting
    private Status art;
    @VisibleForTesting
    boolean arr;
    /**
     * Never assigned here; both zzc overloads call it with no null check, so it must be set before
     * any outcome is reported.
     */
    protected dm<ResultT> are;

    /**
     * Every add and clear synchronizes on this list, as does the event runnable in dt, so listener
     * changes and deliveries do not interleave.
     */
    protected final List<PhoneAuthProvider.OnVerificationStateChangedCallbacks> arf = new ArrayList<>();

    public dn(int operationType) {
        this.aqZ = operationType;
    }

    /**
     * Must call zzc(result) or zzc(status) before returning; if it reports later, asynchronously,
     * the check in ie still throws.
     */
    public abstract void zzdd();

    /**
     * Like the other setters, this throws NullPointerException with the given message on null and
     * returns this for chaining.
     */
    public final dn<ResultT, CallbackT> zza(FirebaseApp firebaseApp) {
        this.aoJ = Preconditions.checkNotNull(firebaseApp, "firebaseApp cannot be null");
        return this;
    }

    public final dn<ResultT, CallbackT> zzf(FirebaseUser user) {
        this.arb = Preconditions.checkNotNull(user, "firebaseUser cannot be null");
        return this;
    }

    public final dn<ResultT, CallbackT> zzb(CallbackT callback) {
        this.arc = Preconditions.checkNotNull(callback, "external callback cannot be null");
        return this;
    }

    public final dn<ResultT, CallbackT> zza(ad failureCallback) {
        this.ard = Preconditions.checkNotNull(failureCallback, "external failure callback cannot be null");
        return this;
    }

    /**
     * The listener is added before the executor is checked, so a null executor throws but leaves
     * the listener in arf; a null activity skips the stop hook.
     */
    public final dn<ResultT, CallbackT> zza(PhoneAuthProvider.OnVerificationStateChangedCallbacks listener, Activity activity, Executor executor) {
        synchronized (this.arf) {
            this.arf.add(Preconditions.checkNotNull(listener));
        }
        this.arg = activity;
        if (this.arg != null) {
            a_2.zza(activity, this.arf);
        }
        this.arh = Preconditions.checkNotNull(executor);
        return this;
    }

    @Override
    public final n<cu, ResultT> zzdc() {
        this.arp = true;
        return this;
    }

    /**
     * Success marks the outcome and passes (result, null); a null result still counts as success,
     * because the receiver branches on the status.
     */
    public final void zzc(ResultT result) {
        this.arq = true;
        this.arr = true;
        this.ars = result;
        this.are.zza(result, null);
    }

    /**
     * Failure passes (null, status) with arr cleared, so the stored ars from an earlier success
     * call is left as it was.
     */
    public final void zzc(Status status) {
        this.arq = true;
        this.arr = false;
        this.art = status;
        this.are.zza(null, status);
    }

    /**
     * Runs zzdd on the calling thread, then throws IllegalStateException if neither zzc overload
     * set arq.
     */
    final void ie() {
        zzdd();
        Preconditions.checkState(this.arq, "no success or failure set on method implementation");
    }

    /**
     * The status is dropped if no failure callback was set through zza(ad).
     */
    final void d(Status status) {
        ad failureCallback = this.ard;
        if (failureCallback != null) {
            failureCallback.zza(status);
        }
    }

    static class a_2 extends LifecycleCallback {
        private final List<PhoneAuthProvider.OnVerificationStateChangedCallbacks> aru;

        /**
         * One hook per Activity under a fixed key: if one already exists, the new list is not
         * attached, so a second operation on the same Activity keeps its listeners after stop.
         */
        public static void zza(Activity activity, List<PhoneAuthProvider.OnVerificationStateChangedCallbacks> list) {
            LifecycleFragment fragment = getFragment(activity);
            a_2 callback =
                    fragment.getCallbackOrNull("PhoneAuthActivityStopCallback", a_2.class);
            if (callback == null) {
                new a_2(fragment, list);
            }
        }

        private a_2(LifecycleFragment fragment, List<PhoneAuthProvider.OnVerificationStateChangedCallbacks> list) {
            super(fragment);
            // Registering under the same key is what lets the lookup in zza find this instance on
            // later calls.
            this.mLifecycleFragment.addCallback("PhoneAuthActivityStopCallback", this);
            this.aru = list;
        }

        @Override //LifecycleCallback
        @MainThread
        public void onStop() {
            // Takes the same lock as the code that adds to and reads from the list, so a delivery
            // in progress finishes before clearing.
            synchronized (this.aru) {
                this.aru.clear();
            }
        }
    }
}
