package com.inuker.bluetooth.library.beacon;

/**
 * Stand-in for BluetoothKit's beacon.BeaconParser: reads little-endian values from the data of
 * one AD structure.
 */
public class BeaconParser {
    private final byte[] mBytes;
    private int mPosition;

    public BeaconParser(BeaconItem item) {
        mBytes = item.bytes;
    }

    public void setPosition(int position) {
        mPosition = position;
    }

    /** Unsigned 16-bit little-endian value at the position; the position moves on by two. */
    public int readShort() {
        int value = (mBytes[mPosition] & 0xff) | ((mBytes[mPosition + 1] & 0xff) << 8);
        mPosition += 2;
        return value;
    }
}
