/*
 * Callbacks for a firmware update: success, and progress as a percentage of blocks sent.
 */
package com.dallelin.blesdk.module.oad;

import com.dallelin.blesdk.response.BaseResponse;

/**
 * Description: OAD升级
 */
public interface OADUpdateResponse extends BaseResponse {

    /**
     * Description: 升级成功回调
     */
    void onSuccess();

    void onProgress(float progress);
}
