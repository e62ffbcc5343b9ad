package com.inuker.bluetooth.library.connect.response;

/**
 * Stand-in for BluetoothKit's connect.response.BleWriteResponse: the result of a write.
 */
public interface BleWriteResponse extends BleResponse {
}
