/*
 * SDK-named alias for the library's unnotify callback, adding no members.
 */
package com.dallelin.blesdk.response;

import com.inuker.bluetooth.library.connect.response.BleUnnotifyResponse;

public interface UnnotifyBleResponse  extends BleUnnotifyResponse {
}
