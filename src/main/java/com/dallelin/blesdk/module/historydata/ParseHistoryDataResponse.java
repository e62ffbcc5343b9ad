/*
 * Callbacks from the block parser to its driver: request the next block, deliver the result, or
 * fail.
 */
package com.dallelin.blesdk.module.historydata;

import com.dallelin.blesdk.response.BaseResponse;

public interface ParseHistoryDataResponse extends BaseResponse {

    /**
     * @@description 继续读取block数据
     */
    void onReadNext(int nextBlockNumber, int totalBlockNum);

    /**
     * @@description 获取数据完成
     */
    void onSuccess(String headerBase64, String historyDataBase64);
}
