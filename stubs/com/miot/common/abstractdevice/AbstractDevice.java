package com.miot.common.abstractdevice;

import android.os.Parcel;
import android.os.Parcelable;

import com.miot.common.device.Device;

/**
 * Stand-in for the Mi IoT SDK's com.miot.common.abstractdevice.AbstractDevice: a typed wrapper of
 * a Mi cloud Device. Without the Mi IoT service no connection is ever established.
 */
public abstract class AbstractDevice implements Parcelable {
    private Device mDevice;

    public Device getDevice() {
        return mDevice;
    }

    public void setDevice(Device device) {
        mDevice = device;
    }

    public String getAddress() {
        return mDevice == null ? null : mDevice.getAddress();
    }

    public boolean isConnectionEstablished() {
        return false;
    }

    public void readFromParcel(Parcel in) {
    }
}
