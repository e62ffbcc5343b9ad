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
     * @param startTime 开始时间
     * @param endTime 结束时间
     * @param minute 分钟
     * @param response 回调
     */
    public void setLightDisturb(String mac, int startTime, int endTime, int minute, LightDisturbResponse response) {
        sResponse = response;
        byte[] startTimeBytes = ConversionUtils.intToBytes(startTime);
        byte[] endTimeBytes = ConversionUtils.intToBytes(endTime);
        byte[] minuteBytes = ConversionUtils.intToBytes(minute);

        // Nine bytes: indices 3, 2, 1 of each intToBytes result, in start, end, minute order.
        // Index 0 of each value is not sent.
        byte[] commonds = new byte[]{
                startTimeBytes[3], startTimeBytes[2], startTimeBytes[1],
                endTimeBytes[3], endTimeBytes[2], endTimeBytes[1],
                minuteBytes[3], minuteBytes[2], minuteBytes[1],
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
