/*
 * Callback for the quiet-hours write, called without data when the write succeeds.
 */
package com.dallelin.blesdk.module.disturb;

import com.dallelin.blesdk.response.BaseResponse;

public interface LightDisturbResponse extends BaseResponse {
    void onSuccess();
}
