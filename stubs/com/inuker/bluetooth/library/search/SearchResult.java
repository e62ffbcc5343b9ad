package com.inuker.bluetooth.library.search;

import android.bluetooth.BluetoothDevice;
import android.text.TextUtils;

import com.inuker.bluetooth.library.beacon.Beacon;
import com.inuker.bluetooth.library.beacon.BeaconItem;

/**
 * Stand-in for BluetoothKit's search.SearchResult: a device found by a scan, with its signal
 * strength and advertisement (scan record).
 */
public class SearchResult {
    public BluetoothDevice device;
    public int rssi;
    public byte[] scanRecord;

    public SearchResult(BluetoothDevice device, int rssi, byte[] scanRecord) {
        this.device = device;
        this.rssi = rssi;
        this.scanRecord = scanRecord;
    }

    /** The device's name, or else the local name (AD type 0x08/0x09) of its advertisement. */
    public String getName() {
        String name = device.getName();
        if (TextUtils.isEmpty(name)) {
            for (BeaconItem item : new Beacon(scanRecord).mItems) {
                if (item.type == 0x08 || item.type == 0x09) {
                    name = new String(item.bytes);
                }
            }
        }
        return TextUtils.isEmpty(name) ? "NULL" : name;
    }

    public String getAddress() {
        return device.getAddress();
    }
}
