package miot.bluetooth.security;

import com.inuker.bluetooth.library.Code;
import com.inuker.bluetooth.library.connect.response.BleReadResponse;
import com.inuker.bluetooth.library.connect.response.BleWriteResponse;
import com.miot.bluetooth.a_2;
import com.miot.bluetooth.h;

/**
 * Stand-in for the Mi IoT SDK's miot.bluetooth.security.BleDeviceBinder, which binds a device to
 * the Mi cloud. There is no Mi cloud here: the device requests answer BLE_NOT_SUPPORTED, as for a
 * device without the Mi binding service, and the bind callback is never called.
 */
public class BleDeviceBinder implements IBleDeviceBinder {
    private IBleDeviceLauncher mLauncher;

    public BleDeviceBinder(IBleDeviceLauncher launcher) {
        mLauncher = launcher;
    }

    @Override
    public void readSNFromDevice(BleReadResponse response) {
        response.onResponse(Code.BLE_NOT_SUPPORTED, null);
    }

    @Override
    public void writeSNToDevice(byte[] sn, BleWriteResponse response) {
        response.onResponse(Code.BLE_NOT_SUPPORTED);
    }

    @Override
    public void readBeaconKeyFromDevice(BleReadResponse response) {
        response.onResponse(Code.BLE_NOT_SUPPORTED, null);
    }

    @Override
    public int getBindStyle() {
        return h.bindStyle();
    }

    @Override
    public void bindDeviceToServer(a_2 callback) {
    }

    public void cancel() {
        mLauncher = null;
    }
}
