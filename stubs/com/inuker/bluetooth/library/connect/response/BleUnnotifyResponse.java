package com.inuker.bluetooth.library.connect.response;

/**
 * Stand-in for BluetoothKit's connect.response.BleUnnotifyResponse: the result of turning
 * notifications off.
 */
public interface BleUnnotifyResponse extends BleResponse {
}
