package com.dallelin.blesdk.response;

import com.inuker.bluetooth.library.connect.response.f;

/**
 * Callback type taken by BleUtils.unnotify; it declares no members of its own.
 */
public interface UnnotifyBleResponse  extends f {
}
