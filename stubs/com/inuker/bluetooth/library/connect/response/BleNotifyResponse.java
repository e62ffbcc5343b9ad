package com.inuker.bluetooth.library.connect.response;

import java.util.UUID;

/**
 * Stand-in for BluetoothKit's connect.response.BleNotifyResponse: onResponse gives the result of
 * enabling notifications, onNotify each value the device then sends.
 */
public interface BleNotifyResponse extends BleResponse {
    void onNotify(UUID service, UUID character, byte[] value);
}
