// Stand-in for the Xiaomi account OAuth SDK (XiaomiOAuthorize): only what LoginUtils calls. There is no Mi
// account on this device, so an authorization ends as cancelled.
package com.xiaomi.account.openauth;

import android.accounts.OperationCanceledException;
import android.app.Activity;

public class XiaomiOAuthorize {
    public XiaomiOAuthorize setAppId(long appId) {
        return this;
    }

    public XiaomiOAuthFuture<XiaomiOAuthResults> startGetOAuthCode(Activity activity) {
        return new XiaomiOAuthFuture<XiaomiOAuthResults>() {
            @Override
            public XiaomiOAuthResults getResult() throws OperationCanceledException {
                throw new OperationCanceledException("no Mi account on this device");
            }
        };
    }
}
