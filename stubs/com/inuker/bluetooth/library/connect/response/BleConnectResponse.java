package com.inuker.bluetooth.library.connect.response;

import com.inuker.bluetooth.library.model.BleGattProfile;

/**
 * Stand-in for BluetoothKit's connect.response.BleConnectResponse: the result of a connect and,
 * on success, the device's services.
 */
public interface BleConnectResponse {
    void onResponse(int code, BleGattProfile profile);
}
