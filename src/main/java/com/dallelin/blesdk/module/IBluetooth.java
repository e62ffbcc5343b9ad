/*
 * Contract for adapter-level Bluetooth control: power state and BLE support checks, state-change
 * listeners, per-address connection status and listeners, and bond queries.
 */
package com.dallelin.blesdk.module;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothDevice;

import com.inuker.bluetooth.library.connect.listener.BleConnectStatusListener;
import com.inuker.bluetooth.library.connect.listener.BluetoothStateListener;

public interface IBluetooth {
    boolean isBluetoothOpened();

    boolean openBluetooth();

    boolean closeBluetooth();

    boolean isBleSupported();

    void registerBluetoothStateListener(BluetoothStateListener listener);
    void unregisterBluetoothStateListener(BluetoothStateListener listener);

    /**
     * API 18 is the Android level that introduced BLE, which this status query targets.
     */
    @TargetApi(18)
    int getConnectStatus(String mac);
    void registerConnectStatusListener(String mac, BleConnectStatusListener mConnectStatusListener);
    void unregisterConnectStatusListener(String mac, BleConnectStatusListener mConnectStatusListener);

    int getBondState(BluetoothDevice device);
    /**
     * Declared to throw Exception, so callers must catch or rethrow it.
     */
    boolean removeBond(BluetoothDevice device) throws Exception;
}
