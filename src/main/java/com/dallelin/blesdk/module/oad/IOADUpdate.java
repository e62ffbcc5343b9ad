package com.dallelin.blesdk.module.oad;

import java.io.File;

/**
 * Description: 固件升级
 */
public interface IOADUpdate {

    /**
     * Description: 确保连接的bluetoothdevice 是升级设备
     * 开始升级固件
     *
     * @param file     升级固件
     * @param mac      ble mac
     * @param response 升级回调
     */
    void startUpdateFireware(File file, String mac, OADUpdateResponse response);
}
