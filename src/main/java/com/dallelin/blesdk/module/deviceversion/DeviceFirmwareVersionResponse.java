package com.dallelin.blesdk.module.deviceversion;

import com.dallelin.blesdk.response.BaseResponse;

public interface DeviceFirmwareVersionResponse extends BaseResponse {
    /**
     * battery is the byte just before the version; deviceVersion is the five bytes after it, read
     * as a string.
     */
    void onSuccess(int battery, String deviceVersion);
}
