package com.inuker.bluetooth.library;

import android.content.Context;

/**
 * Stand-in for BluetoothKit's com.inuker.bluetooth.library.BluetoothContext: holds the
 * application context the client uses.
 */
public class BluetoothContext {
    private static Context sContext;

    public static void set(Context context) {
        sContext = context.getApplicationContext();
    }

    public static Context get() {
        return sContext;
    }
}
