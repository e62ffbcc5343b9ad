// Stand-in for the Xiaomi push SDK (MiPushClient): only what the app calls. No push service runs here,
// so nothing is registered and no message arrives by itself.
package com.xiaomi.mipush.sdk;

import android.content.Context;

public class MiPushClient {
    public static void setUserAccount(Context context, String userAccount, String category) {
    }

    public static void subscribe(Context context, String topic, String category) {
    }
}
