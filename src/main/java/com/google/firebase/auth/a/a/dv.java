/*
 * Turns an operation's reported outcome into a Task result through a TaskCompletionSource.
 */
package com.google.firebase.auth.a.a;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.tasks.TaskCompletionSource;

public final class dv<ResultT, CallbackT> implements dm<ResultT> {
    private final TaskCompletionSource<ResultT> arC;
    private final dn<ResultT, CallbackT> arB;

    public dv(dn<ResultT, CallbackT> phoneAuthOperation, TaskCompletionSource<ResultT> taskCompletionSource) {
        this.arB = phoneAuthOperation;
        this.arC = taskCompletionSource;
    }

    @Override
    public final void zza(ResultT result, Status status) {
        // Checked on each call, not in the constructor, so a null source only fails when an
        // outcome arrives.
        Preconditions.checkNotNull(this.arC, "completion source cannot be null");
        // Status alone selects the path: a null status always means success, even with a null
        // result.
        if (status != null) {
            // Read at completion time, so a credential set on the operation after construction
            // still shapes the exception, together with its aro string.
            if (this.arB.arn != null) {
                TaskCompletionSource<ResultT> source = this.arC;
                dn<ResultT, CallbackT> operation = this.arB;
                source.setException(cw.zza(status, operation.arn, operation.aro));
            } else {
                this.arC.setException(cw.zzb(status));
            }
        } else {
            // TaskCompletionSource completes once; a second outcome for the same source throws
            // IllegalStateException.
            this.arC.setResult(result);
        }
    }
}
