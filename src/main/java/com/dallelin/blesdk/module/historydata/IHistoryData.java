/*
 * Contract for a history sync: start it, then tell the device whether the caller accepted the
 * result.
 */
package com.dallelin.blesdk.module.historydata;

public interface IHistoryData {

    /**
     * @@description 同步历史数据
     */
    void startSyncHistoryData(String mac, SyncHistoryDataResponse response);

    /**
     * @@description 通知设备历史数据同步成功
     */
    void syncHistoryDataSuccess(String mac);

    /**
     * @@description 通知设备历史数据同步失败
     */
    void syncHistoryDataFaild(String mac);
}
