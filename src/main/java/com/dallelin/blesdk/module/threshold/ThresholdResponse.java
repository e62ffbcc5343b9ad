package com.dallelin.blesdk.module.threshold;

import com.dallelin.blesdk.response.BaseResponse;

/**
 * 阀值回调
 */
public interface ThresholdResponse extends BaseResponse {

    /**
     * 回调
     */
    void onSuccess();
}
