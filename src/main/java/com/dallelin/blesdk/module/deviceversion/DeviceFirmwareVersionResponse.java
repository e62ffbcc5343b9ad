package com.dallelin.blesdk.module.deviceversion;

import com.dallelin.blesdk.response.BaseResponse;

public interface DeviceFirmwareVersionResponse extends BaseResponse {
    /**
     * versionCode is the firmware version code, the byte just before the version name; versionName
     * is the five bytes after it, read as a string.
     */
    void onSuccess(int versionCode, String versionName);
}
