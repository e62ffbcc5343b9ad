package com.inuker.bluetooth.library.connect.listener;

/**
 * Stand-in for BluetoothKit's connect.listener.BleConnectStatusListener: told when a device's
 * connection changes; status 16 (0x10) = connected, 32 (0x20) = disconnected.
 */
public abstract class BleConnectStatusListener {
    public abstract void onConnectStatusChanged(String mac, int status);
}
