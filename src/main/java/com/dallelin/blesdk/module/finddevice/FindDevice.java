/*
 * Writes a fixed two-byte command to the realtime data characteristic of a device and reports
 * whether the write succeeded. The callback is stored until the write completes and is then
 * cleared.
 */
package com.dallelin.blesdk.module.finddevice;

import com.dallelin.blesdk.config.UUIDConfig;
import com.dallelin.blesdk.response.WriteBleResponse;
import com.dallelin.blesdk.utils.BleUtils;

public class FindDevice {

    /**
     * Stays set only until the write callback runs, so each call gets one result.
     */
    private FindDeviceResponse sResponse;

    public void findDevice(String mac, FindDeviceResponse response) {
        sResponse = response;
        byte[] FindDeviceCmd = new byte[]{(byte) 0xFD, (byte) 0XFF};
        BleUtils.write(mac,
                UUIDConfig.Services.UUID_REALTIME_DATA_SERVICE,
                UUIDConfig.Characteristic.UUID_REALTIME_DATA_CHAR,
                FindDeviceCmd,
                new WriteBleResponse() {

                    @Override
                    public void onResponse(int code) {
                        if (sResponse != null) {
                            if (0 == code) {
                                sResponse.onSuccess();
                            } else {
                                // Every non-zero code is reported the same way, and the message
                                // says the device may not support the command.
                                sResponse.onFaild("Find error code:" + code + " or this device no support");
                            }
                            sResponse = null;
                        }
                    }
                });
    }
}
