package com.inuker.bluetooth.library.utils;

/**
 * Stand-in for BluetoothKit's utils.ByteUtils: hex strings to bytes, and the empty test.
 */
public class ByteUtils {
    public static final byte[] EMPTY_BYTES = new byte[0];

    /** "0A1b" gives {0x0A, 0x1B}; null or empty gives an empty array; a lone last digit is dropped. */
    public static byte[] stringToBytes(String text) {
        if (text == null || text.isEmpty()) {
            return EMPTY_BYTES;
        }
        byte[] bytes = new byte[text.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(text.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }

    public static boolean isEmpty(byte[] bytes) {
        return bytes == null || bytes.length == 0;
    }
}
