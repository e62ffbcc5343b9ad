/*
 * Callback for the find-device write, called without data on success.
 */
package com.dallelin.blesdk.module.finddevice;

import com.dallelin.blesdk.response.BaseResponse;

public interface FindDeviceResponse extends BaseResponse {
    void onSuccess();
}
