package com.inuker.bluetooth.library.utils;

import android.util.Log;

/**
 * Stand-in for BluetoothKit's utils.BluetoothLog: debug logging under one tag.
 */
public class BluetoothLog {
    public static void d(String msg) {
        Log.d("miot-bluetooth", msg);
    }
}
