package com.inuker.bluetooth.library.connect.response;

/**
 * Stand-in for BluetoothKit's connect.response.BleReadResponse: the result of a read and the
 * value read (null on failure).
 */
public interface BleReadResponse {
    void onResponse(int code, byte[] data);
}
