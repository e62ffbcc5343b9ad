package miot.bluetooth.security;

/**
 * Stand-in for the Mi IoT SDK's miot.bluetooth.security.IBleDeviceLauncher: the device a secure
 * connection is for.
 */
public interface IBleDeviceLauncher {
    String getDeviceMac();

    int getDeviceProductId();

    byte[] getDeviceToken();
}
