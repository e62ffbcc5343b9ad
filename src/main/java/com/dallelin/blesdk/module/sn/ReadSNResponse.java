package com.dallelin.blesdk.module.sn;

import com.dallelin.blesdk.response.BaseResponse;

/**
 * 回调
 */
public interface ReadSNResponse extends BaseResponse {

    /**
     * 回调
     *
     * @param SN 设备sn
     */
    void onSuccess(String SN);

}
