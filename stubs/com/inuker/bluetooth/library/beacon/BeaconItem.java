package com.inuker.bluetooth.library.beacon;

/**
 * Stand-in for BluetoothKit's beacon.BeaconItem: one AD structure of an advertisement
 * (length, type, and the data bytes after the type).
 */
public class BeaconItem {
    public int len;
    public int type;
    public byte[] bytes;
}
