package com.miot.api;

/**
 * Stand-in for the Mi IoT SDK's com.miot.api.MiotManager. There is no Mi account or Mi IoT
 * service here: getDeviceManager() answers null (no service bound), and the manipulator fails
 * every request.
 */
public class MiotManager {
    public static final int ERROR_NO_SERVICE = -1;

    private static final DeviceManipulator sManipulator = new DeviceManipulator();

    public static DeviceManipulator getDeviceManipulator() {
        return sManipulator;
    }

    public static DeviceManager getDeviceManager() {
        return null;
    }
}
