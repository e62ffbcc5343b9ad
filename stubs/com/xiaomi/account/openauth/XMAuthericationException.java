// Stand-in for the Xiaomi account OAuth SDK (XMAuthericationException): only what LoginUtils calls. There is no Mi
// account on this device, so an authorization ends as cancelled.
package com.xiaomi.account.openauth;

public class XMAuthericationException extends Exception {
    public XMAuthericationException(String message) {
        super(message);
    }
}
