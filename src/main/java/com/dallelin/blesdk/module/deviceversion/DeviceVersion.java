/*
 * Reads the firmware version of a device and reports a version code and a five-character version
 * name to a callback. The public entry stores the address and callback in fields, then reads the
 * firmware version characteristic of the device information service. If that read fails, it reads
 * the battery characteristic of the realtime data service instead and parses that payload the same
 * way. Both paths end in parseVersionInfo, and every outcome goes through getVersionSuccess, which
 * delivers the result and clears the callback.
 */
package com.dallelin.blesdk.module.deviceversion;

import com.dallelin.blesdk.config.UUIDConfig;
import com.dallelin.blesdk.response.ReadBleResponse;
import com.dallelin.blesdk.utils.BleUtils;

public class DeviceVersion {

    private DeviceFirmwareVersionResponse sResponse;
    private String currentMac;

    public void getDeviceFirmwareVersion(String mac, DeviceFirmwareVersionResponse response) {
        currentMac = mac;
        sResponse = response;
        getVersion();
    }

    private void getVersion() {
        BleUtils.read(currentMac,
                UUIDConfig.Services.UUID_DEVICE_INFOMATION_SERVICE,
                UUIDConfig.Characteristic.UUID_FIRMWAREE_VERSION_CHAR, new ReadBleResponse() {

                    @Override
                    public void onResponse(int code, byte[] data) {
                        if (code == 0) {
                            parseVersionInfo(data);
                        } else {
                            // A failure code here is not reported. Only a failure of the fallback
                            // read reaches the callback.
                            getBatteryAndVersion();
                        }
                    }
                });
    }

    private void getBatteryAndVersion() {
        BleUtils.read(currentMac,
                UUIDConfig.Services.UUID_REALTIME_DATA_SERVICE,
                UUIDConfig.Characteristic.UUID_BATTERY_CHAR, new ReadBleResponse() {

                    @Override
                    public void onResponse(int code, byte[] data) {
                        if (code == 0) {
                            parseVersionInfo(data);
                        } else {
                            getVersionSuccess(false, 0, "0", "getBatteryAndVersion error code:" + code);
                        }
                    }
                });
    }

    /**
     * Uses only the last six bytes: one version-code byte, then five version-name bytes. For a 7-byte
     * value, offset is 1, the version code is value[1] and the version name is value[2..6].
     */
    private void parseVersionInfo(byte[] value) {
        // Fewer than six bytes cannot hold the code byte and the five name bytes, so the
        // callback's onFaild is called.
        if (value == null || value.length < 6) {
            getVersionSuccess(false, 0, "0", "value == null or value.length <6");
            return;
        }

        final int offset = value.length - 6;
        if (offset >= 0) {
            try {
                byte[] valBytes = new byte[5];
                valBytes[0] = value[offset + 1];
                valBytes[1] = value[offset + 2];
                valBytes[2] = value[offset + 3];
                valBytes[3] = value[offset + 4];
                valBytes[4] = value[offset + 5];

                // new String(byte[]) decodes with the platform default charset.
                String version = new String(valBytes);
                getVersionSuccess(true, value[offset], version, "success");
            } catch (NumberFormatException e) {
                getVersionSuccess(false, 0, "0", "NumberFormatException");
            }
        } else {
            getVersionSuccess(false, 0, "0", "tempStep < 0");
        }
    }

    private void getVersionSuccess(boolean isSuccess, int versionCode, String deviceVersion, String msg) {
        if (sResponse != null) {
            if (isSuccess) {
                sResponse.onSuccess(versionCode, deviceVersion);
            } else {
                sResponse.onFaild(msg);
            }
            // Nulling the callback means each call gets one result, and later calls here do
            // nothing.
            sResponse = null;
        }
    }
}
