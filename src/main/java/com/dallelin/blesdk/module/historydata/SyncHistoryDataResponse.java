/*
 * Caller-facing sync callbacks: progress for each block, then the RTC with the Base64 header and
 * data, or a failure.
 */
package com.dallelin.blesdk.module.historydata;

import com.dallelin.blesdk.response.BaseResponse;

public interface SyncHistoryDataResponse extends BaseResponse {

    /**
     * @@description 同步进度
     */
    void onProgress(int nextBlockNumber, int totalBlockNum);

    /**
     * @@description 获取数据完成
     */
    void onSuccess(long rtc, String headerBase64, String historyDataBase64);
}
