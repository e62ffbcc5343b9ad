package miot.bluetooth.security;

import com.inuker.bluetooth.library.connect.response.BleReadResponse;
import com.inuker.bluetooth.library.connect.response.BleWriteResponse;
import com.miot.bluetooth.a_2;

/**
 * Stand-in for the Mi IoT SDK's miot.bluetooth.security.IBleDeviceBinder: the steps of binding a
 * device to the Mi cloud.
 */
public interface IBleDeviceBinder {
    void readSNFromDevice(BleReadResponse response);

    void writeSNToDevice(byte[] sn, BleWriteResponse response);

    void readBeaconKeyFromDevice(BleReadResponse response);

    int getBindStyle();

    void bindDeviceToServer(a_2 callback);
}
