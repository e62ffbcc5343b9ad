/*
 * Contract for per-device BLE queries by address: finding the device and reading its firmware
 * version, battery and serial number, each through its own response type. It also covers an HTTP
 * firmware-update lookup by product type and current version, delivered to a StringCallBack.
 */
package com.dallelin.blesdk.module;

import com.dallelin.blesdk.BleProduct;
import com.dallelin.blesdk.http.StringCallBack;
import com.dallelin.blesdk.module.battery.BatteryResponse;
import com.dallelin.blesdk.module.deviceversion.DeviceFirmwareVersionResponse;
import com.dallelin.blesdk.module.finddevice.FindDeviceResponse;
import com.dallelin.blesdk.module.sn.ReadSNResponse;

public interface IDevice {
    void findDevice(String address, FindDeviceResponse response);
    void getDeviceFirmwareVersion(String address, DeviceFirmwareVersionResponse response);
    void getBattery(String address, BatteryResponse response);
    void getSN(String address, ReadSNResponse response);
    void getFirewareUpdate(BleProduct.ProductType productType, int version, StringCallBack stringCallBack);
}
