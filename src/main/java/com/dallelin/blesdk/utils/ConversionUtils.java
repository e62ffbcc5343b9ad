/*
 * Static helpers for turning numbers into byte arrays and back, and for hex text. setValue encodes
 * an int by a format code whose low nibble gives the byte count, writing it little-endian and
 * mapping negative signed values through intToSignedBits; byte4ToInt reads four bytes back
 * little-endian, while intToBytes writes big-endian. The hex helpers convert between bytes and hex
 * strings, and the uint16 helpers join and split a short.
 */
package com.dallelin.blesdk.utils;

import java.nio.ByteBuffer;
import java.util.Formatter;

public class ConversionUtils {
    /* format types: the low nibble is the byte length */
    static final public int FORMAT_UINT8 = 0x11;
    static final public int FORMAT_SINT8 = 0x21;
    static final public int FORMAT_UINT16 = 0x12;
    static final public int FORMAT_SINT16 = 0x22;
    static final public int FORMAT_UINT32 = 0x14;
    static final public int FORMAT_SINT32 = 0x24;
    static final public int FORMAT_SFLOAT = 0x32;
    static final public int FORMAT_FLOAT = 0x34;

    /**
     * ByteBuffer writes big-endian by default, so 1 becomes {0,0,0,1}, the reverse of the order
     * setValue uses.
     */
    public static byte[] intToBytes(int x) {
        ByteBuffer buffer = ByteBuffer.allocate(Integer.BYTES);
        buffer.putInt(x);
        return buffer.array();
    }

    /**
     * Formats only the first action bytes, separated by colons; for example, {0x0A,0xFF} with 2
     * gives "0A:FF", and an action above the array length throws.
     */
    public static String BytetohexString(byte[] bytes, int action) {
        String ret;
        StringBuilder sb = new StringBuilder(bytes.length * 3);
        Formatter formatter = new Formatter(sb);
        for (int i = 0; i < action; i++) {
            if (i < action - 1) {
                formatter.format("%02X:", bytes[i]);
            } else {
                formatter.format("%02X", bytes[i]);
            }
        }
        ret = sb.toString();
        formatter.close();
        return ret;
    }

    /**
     * Adds no separators. When isAsc is true the array is walked from the end, so {0x01,0x02}
     * gives "0201" instead of "0102".
     */
    public static String BytetohexString(byte[] bytes, boolean isAsc) {
        String ret;
        if (bytes == null) return null;
        StringBuilder sb = new StringBuilder(bytes.length * 3);
        Formatter formatter = new Formatter(sb);
        if (!isAsc) {
            for (int i = 0; i < bytes.length; i++) {
                if (i < bytes.length - 1) {
                    formatter.format("%02X", bytes[i]);
                } else {
                    formatter.format("%02X", bytes[i]);
                }
            }
        } else {
            for (int i = bytes.length - 1; i >= 0; i--) {
                if (i > 0) {
                    formatter.format("%02X", bytes[i]);
                } else {
                    formatter.format("%02X", bytes[i]);
                }
            }
        }
        ret = sb.toString();
        formatter.close();
        return ret;
    }

    /* format int to byte array as specified */
    public static byte[] setValue(int value, int format, int offset) {
        int padding = 32;
        int len = getTypeLen(format);
        byte[] datas = new byte[offset + len];
        if (datas.length < (offset + len)) {
            return null;
        }

        switch (format) {
            case FORMAT_SFLOAT:
                break;
            case FORMAT_FLOAT:
                break;
            case FORMAT_SINT32:
                value = intToSignedBits(value, padding);
                /* fall through */
            case FORMAT_UINT32:
                datas[offset++] = (byte) (value & 0x00FF);
                datas[offset++] = (byte) ((value >> 8) & 0x00FF);
                datas[offset++] = (byte) ((value >> 16) & 0x00FF);
                datas[offset++] = (byte) ((value >> 24) & 0x00FF);
                break;
            case FORMAT_SINT16:
                value = intToSignedBits(value, padding / 2);
                /* fall through */
            case FORMAT_UINT16:
                datas[offset++] = (byte) (value & 0xFF);
                datas[offset++] = (byte) ((value >> 8) & 0xFF);
                break;
            case FORMAT_SINT8:
                value = intToSignedBits(value, padding / 4);
                /* fall through */
            case FORMAT_UINT8:
                datas[offset++] = (byte) (value & 0xFF);
                break;
        }
        return datas;
    }

    private static int intToSignedBits(int i, int size) {
        if (i < 0) {
            // The shift binds after the subtraction, so this is 1 << (size-1). Adding that sign
            // bit to the low size-1 bits gives the two's-complement pattern; for example, -2 at
            // size 8 gives 128 + 126 = 254, or 0xFE.
            i = (1 << size - 1) + (i & ((1 << size - 1) - 1));
        }
        return i;
    }

    private static boolean isAsciiPrintable(char ch) {
        return ch >= 32 && ch < 127;
    }

    /**
     * Null returns false and an empty string returns true; every char must lie in 32..126.
     */
    public static boolean isAsciiPrintable(String str) {
        if (str == null) {
            return false;
        }
        int sz = str.length();
        for (int i = 0; i < sz; i++) {
            if (isAsciiPrintable(str.charAt(i)) == false) {
                return false;
            }
        }
        return true;
    }

    /**
     * Non-hex characters are skipped, and digits pair up as high then low nibble in the caller's
     * array, which must be large enough or the call throws. "0a:FF" fills {0x0A,0xFF} and returns
     * 2; a trailing odd digit is stored but not counted, and null returns 0.
     */
    public static int hexStringtoByte(String hexString, byte[] paramArrayOfByte) {
        int bRet = 0;
        boolean flag = false;
        if (hexString != null) {
            int i = 0;
            int j;
            for (j = 0; i < hexString.length(); i++) {
                if (((hexString.charAt(i) >= '0') && (hexString.charAt(i) <= '9'))
                        || ((hexString.charAt(i) >= 'a') && (hexString.charAt(i) <= 'f'))
                        || ((hexString.charAt(i) >= 'A') && (hexString.charAt(i) <= 'F'))) {
                    if (flag != true) {
                        paramArrayOfByte[j] = (byte) (Character.digit(hexString.charAt(i), 16) << 4);
                    } else {
                        // Adding the low nibble cannot carry; for example, (byte)0xF0 is -16, and
                        // -16 + 15 = -1, which is 0xFF.
                        paramArrayOfByte[j] += (byte) Character.digit(hexString.charAt(i), 16);
                        j++;
                    }

                    if (flag == true) {
                        flag = false;
                    } else {
                        flag = true;
                    }
                }
            }
            bRet = j;
        }
        return bRet;
    }

    private static int getTypeLen(int format) {
        return format & 0xF;
    }

    /**
     * Reads little-endian from index, so {0x78,0x56,0x34,0x12} gives 0x12345678, and index+3 must
     * lie inside the array.
     */
    public static int byte4ToInt(byte[] bb, int index) {
        return (int) (((bb[index + 0] & 0xff) | ((bb[index + 1] & 0xff) << 8)
                | ((bb[index + 2] & 0xff) << 16) | ((bb[index + 3] & 0xff) << 24)) & 0xffffffffL);
    }

    public static short buildUint16(byte hi, byte lo) {
        // lo is masked so that a negative byte adds 0..255; for example, hi 0x12 and lo 0xFF give
        // 0x12FF, where without the mask the result would be 0x11FF.
        return (short) ((hi << 8) + (lo & 0xff));
    }

    public static byte hiUint16(short v) {
        return (byte) (v >> 8);
    }

    public static byte loUint16(short v) {
        return (byte) (v & 0xFF);
    }
}
