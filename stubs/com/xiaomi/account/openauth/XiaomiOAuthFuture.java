// Stand-in for the Xiaomi account OAuth SDK (XiaomiOAuthFuture): only what LoginUtils calls. There is no Mi
// account on this device, so an authorization ends as cancelled.
package com.xiaomi.account.openauth;

import android.accounts.OperationCanceledException;

import java.io.IOException;

public interface XiaomiOAuthFuture<V> {
    V getResult() throws OperationCanceledException, IOException, XMAuthericationException;
}
