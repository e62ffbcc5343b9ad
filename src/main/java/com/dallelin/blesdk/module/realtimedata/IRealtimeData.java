package com.dallelin.blesdk.module.realtimedata;

/**
 * 实时数据
 */
public interface IRealtimeData {

    /**
     * 开启通知，获取实时数据
     *
     * @param macAddress                 硬件设备MAC地址
     * @param realtimeDataOpenResponse 实时数据回调
     */
    void openRealtimeData(String macAddress, RealtimeDataOpenResponse realtimeDataOpenResponse);

    /**
     * 关闭通知，停止获取实时数据
     *
     * @param macAddress                  硬件设备MAC地址
     * @param realtimeDataCloseResponse 停止回调
     */
    void closeRealtimeData(String macAddress, RealtimeDataCloseResponse realtimeDataCloseResponse);

}
