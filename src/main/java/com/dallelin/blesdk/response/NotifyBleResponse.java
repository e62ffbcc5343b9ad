/*
 * SDK-named alias for the library's BLE notification callback, adding no members.
 */
package com.dallelin.blesdk.response;

import com.inuker.bluetooth.library.connect.response.BleNotifyResponse;

public interface NotifyBleResponse  extends BleNotifyResponse {
}
