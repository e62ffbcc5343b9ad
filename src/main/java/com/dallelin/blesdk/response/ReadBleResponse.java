/*
 * SDK-named alias for the library's BLE read callback, adding no members.
 */
package com.dallelin.blesdk.response;

import com.inuker.bluetooth.library.connect.response.BleReadResponse;

public interface ReadBleResponse extends BleReadResponse {
}
