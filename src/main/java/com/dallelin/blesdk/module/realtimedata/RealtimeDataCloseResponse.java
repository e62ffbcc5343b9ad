package com.dallelin.blesdk.module.realtimedata;

import com.inuker.bluetooth.library.connect.response.BleResponse;

/**
 * 停止获取
 */
public interface RealtimeDataCloseResponse extends BleResponse {

}
