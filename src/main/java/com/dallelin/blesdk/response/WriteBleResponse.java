/*
 * SDK-named alias for the library's BLE write callback, adding no members.
 */
package com.dallelin.blesdk.response;

import com.inuker.bluetooth.library.connect.response.BleWriteResponse;

public interface WriteBleResponse extends BleWriteResponse {
}
