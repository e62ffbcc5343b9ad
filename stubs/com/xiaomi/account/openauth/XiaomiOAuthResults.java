// Stand-in for the Xiaomi account OAuth SDK (XiaomiOAuthResults): only what LoginUtils calls. There is no Mi
// account on this device, so an authorization ends as cancelled.
package com.xiaomi.account.openauth;

public class XiaomiOAuthResults {
    public boolean hasError() {
        return true;
    }

    public int getErrorCode() {
        return -1;
    }

    public String getErrorMessage() {
        return "no Mi account";
    }

    public String getCode() {
        return null;
    }
}
