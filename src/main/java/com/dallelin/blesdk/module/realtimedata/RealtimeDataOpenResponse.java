package com.dallelin.blesdk.module.realtimedata;

import com.inuker.bluetooth.library.connect.response.BleResponse;

/**
 * 实时数据回调
 */
public interface RealtimeDataOpenResponse extends BleResponse {

    /**
     * 解析失败时全部为 -1
     * @param light     光照
     * @param moisture  土壤含水量
     * @param temp      温度
     * @param fertility 土壤肥力
     * @param battery   电池电量
     */
    void onRealtimeData(int light, int moisture, int temp, int fertility, int battery);
}
