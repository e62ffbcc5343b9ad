package com.dallelin.blesdk.module.disturb;

import com.dallelin.blesdk.config.UUIDConfig;
import com.dallelin.blesdk.response.WriteBleResponse;
import com.dallelin.blesdk.utils.BleUtils;
import com.dallelin.blesdk.utils.ConversionUtils;

/**
 * Writes three values to the realtime config characteristic. Each call replaces the pending
 * listener, and it is cleared after the first response.
 */
public class LightDisturb {

    private LightDisturbResponse sResponse;

    /**
     * 每个参数取低3个字节，低位在前写入设备
     *
     * @param mac mac地址
     * @param timeOfDaySeconds the local time of day, in seconds
     * @param quietStartSeconds quiet-hours start, in seconds of the day
     * @param quietEndSeconds quiet-hours end, in seconds of the day
     * @param response 回调
     */
    public void setLightDisturb(String mac, int timeOfDaySeconds, int quietStartSeconds, int quietEndSeconds, LightDisturbResponse response) {
        sResponse = response;
        byte[] timeOfDayBytes = ConversionUtils.intToBytes(timeOfDaySeconds);
        byte[] quietStartBytes = ConversionUtils.intToBytes(quietStartSeconds);
        byte[] quietEndBytes = ConversionUtils.intToBytes(quietEndSeconds);

        // Nine bytes: indices 3, 2, 1 of each intToBytes result, in time-of-day, quiet-start,
        // quiet-end order. Index 0 of each value is not sent.
        byte[] commonds = new byte[]{
                timeOfDayBytes[3], timeOfDayBytes[2], timeOfDayBytes[1],
                quietStartBytes[3], quietStartBytes[2], quietStartBytes[1],
                quietEndBytes[3], quietEndBytes[2], quietEndBytes[1],
        };

        BleUtils.write(mac,
                UUIDConfig.Services.UUID_REALTIME_DATA_SERVICE,
                UUIDConfig.Characteristic.UUID_REALTIME_CONFIG_CHAR,
                commonds,
                new WriteBleResponse() {
                    @Override
                    public void onResponse(int code) {
                        if (sResponse != null) {
                            if (0 == code) {
                                sResponse.onSuccess();
                            } else {
                                sResponse.onFaild("Set disturb error code:" + code);
                            }
                            sResponse = null;
                        }
                    }
                });
    }
}
