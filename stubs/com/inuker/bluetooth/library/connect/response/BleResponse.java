package com.inuker.bluetooth.library.connect.response;

/**
 * Stand-in for BluetoothKit's connect.response.BleResponse: the result code of a request
 * (com.inuker.bluetooth.library.Code, 0 = success).
 */
public interface BleResponse {
    void onResponse(int code);
}
