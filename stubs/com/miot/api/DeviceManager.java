package com.miot.api;

import com.miot.common.abstractdevice.AbstractDevice;
import com.miot.common.exception.MiotException;

import java.util.List;

/** Stand-in for the Mi IoT SDK's com.miot.api.DeviceManager: the devices of the Mi account. */
public abstract class DeviceManager {
    public interface DeviceHandler {
        void onSucceed(List<AbstractDevice> devices);

        void onFailed(int errorCode, String errorMessage);
    }

    public abstract void getRemoteDeviceList(DeviceHandler handler) throws MiotException;
}
