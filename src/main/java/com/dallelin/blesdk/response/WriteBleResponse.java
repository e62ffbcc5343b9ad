package com.dallelin.blesdk.response;

import com.inuker.bluetooth.library.connect.response.g;

/**
 * Callback type shared by BleUtils.write and BleUtils.writeNoRsp; it declares no own members.
 */
public interface WriteBleResponse extends g {
}
