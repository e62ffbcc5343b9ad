/*
 * Reads one byte from the battery characteristic of the realtime data service of a device and
 * passes it to a callback. The callback is kept in a field until the asynchronous read completes
 * and is then cleared.
 */
package com.dallelin.blesdk.module.battery;

import com.dallelin.blesdk.config.UUIDConfig;
import com.dallelin.blesdk.response.ReadBleResponse;
import com.dallelin.blesdk.utils.BleUtils;

public class Battery {

    /**
     * Holds the callback for the pending read. getBattery sets it and the read callback clears it.
     */
    private BatteryResponse sResponse;

    public void getBattery(String mac, BatteryResponse response) {
        sResponse = response;
        BleUtils.read(mac,
                UUIDConfig.Services.UUID_REALTIME_DATA_SERVICE,
                UUIDConfig.Characteristic.UUID_BATTERY_CHAR, new ReadBleResponse() {

                    @Override
                    public void onResponse(int code, byte[] data) {
                        if (code == 0) {
                            if (sResponse != null) {
                                // A null or empty payload still counts as success and reports 0.
                                byte b = 0;
                                if (data != null && data.length>0) {
                                    b = data[0];
                                }
                                // The byte is signed, so raw values 0x80 to 0xFF arrive as -128 to
                                // -1.
                                sResponse.onSuccess(b);
                            }
                        } else {
                            if (sResponse != null) {
                                sResponse.onFaild("getBattery error code:" + code);
                            }
                        }
                        // Cleared on both paths, so a repeated response finds null and calls
                        // nothing.
                        sResponse = null;
                    }
                });
    }
}
