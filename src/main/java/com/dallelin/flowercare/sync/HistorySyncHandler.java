/*
 * Reassembles hourly history records sent in 16-byte packets and reports the result by broadcast.
 * The first packet gives the record count and an expected CRC. Each later packet is copied into a
 * buffer and decoded into a timestamped text record, and a CMD_READ_NEXT broadcast asks for more
 * until the count is reached. A CRC over the buffer then picks CMD_SYNC_SUCCESS, carrying the
 * joined records, or CMD_SYNC_FAILD. Header state persists across calls, so reset must run before
 * each new sync.
 */
package com.dallelin.flowercare.sync;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.dallelin.blesdk.utils.ConversionUtils;
import com.dallelin.hhcc_common.base.utils.Logger2;

import java.util.Arrays;

public class HistorySyncHandler {
    private final int BLOCK_SIZE = 16;
    private final long hourMillis = 60 * 60 * 1000;//一小时的毫秒数
    private Context mContext;
    private boolean isFirstSetLength;
    private int length;//历史数据长度
    private int number;
    private byte[] buffer;
    String absValue = "";
    private byte[] historyData;
    private long baseTime = 0;
    private long rtc = 0;
    short crc;//收到的响应中的校验码

    public HistorySyncHandler() {
        super();
    }

    public HistorySyncHandler(Context mContext) {
        this.mContext = mContext;
        isFirstSetLength = false;
        number = 0;
        length = 0;
        buffer = null;
        absValue = "";
    }

    /**
     * rcv and time are kept only until a header is accepted; later calls ignore them, so every
     * timestamp comes from the header's values.
     */
    public void startHandleHistory(byte[] data, long rcv, long time) {
        if (!isFirstSetLength) {
            this.rtc = rcv;
            this.baseTime = time;
        }
        this.historyData = data;
        handleHistoryPacket(historyData);
    }

    public void reset() {
        isFirstSetLength = false;
        number = 0;
        length = 0;
        buffer = null;
        absValue = "";
    }

    private void handleHistoryPacket(byte[] data) {
        if (!isFirstSetLength) {//设置长度
            // A length of zero or less leaves the header flag unset, so control falls through to
            // the final check with number 0 and reports success with empty data.
            length = ConversionUtils.buildUint16(data[1], data[0]);
            Logger2.w("ble_value=" + "length:" + length);
            if (length > 0) {
                Logger2.e("handleHistoryData 数据未丢失丢失 rtc:" + rtc);
                crc = ConversionUtils.buildUint16(data[3], data[2]);
                Logger2.w("ble_value=" + "crc:" + crc);
                isFirstSetLength = true;
                buffer = new byte[length * BLOCK_SIZE];
            } else {
                Logger2.e("handleHistoryData 数据丢失 rtc:" + rtc);
                Logger2.e("handleHistoryData length=0");
            }

        } else {//处理包
            Logger2.w("ble_value:" + Arrays.toString(data));
            System.arraycopy(data, 0, buffer, number * BLOCK_SIZE, BLOCK_SIZE);
            if (number == 0) {
                // rtc is in seconds and baseTime in milliseconds: rtc 7325 gives diffRtc 125,
                // which moves baseTime back 125000 ms onto the device clock's hour boundary. This
                // happens once, at the first record.
                long diffRtc = rtc % 3600;
                Logger2.d("diffRtc:" + diffRtc);
                baseTime = baseTime - diffRtc * 1000;
            }
            // Record n is stamped n hours before the adjusted base, so records run backwards in
            // time from the newest.
            String temp = (baseTime - number * hourMillis) + ",";
            temp += ConversionUtils.buildUint16(data[5], data[4]) + ",";
            temp += ConversionUtils.loUint16(data[6]) + ",";
            // Byte 7 gives the low 8 bits and the 16-bit value of bytes 8 and 9 is scaled by 256,
            // e.g. 0x10 and 2 give 16 + 512 = 528; byte 10 is never read.
            temp += ((0xff & data[7]) + ConversionUtils.buildUint16(data[9], data[8]) * 256) + ",";
            temp += ConversionUtils.loUint16(data[11]) + ",";
            temp += ConversionUtils.buildUint16(data[13], data[12]) + "|";
            // Prepending puts the oldest record first: after three records the string reads record
            // 2, record 1, record 0, each ending in '|'.
            absValue = temp + absValue;
            Logger2.w("absValue:" + absValue);
            number++;
        }

        if (number < length) {//未收完，请求下一个
            Intent intent = new Intent("com.dallelin.flowercare.services.CMD_READ_NEXT");
            intent.putExtra("number", number);
            intent.putExtra("length", length);
            mContext.sendBroadcast(intent);
        } else {//收完，校验
            if (number == 0) {//length为0，没有历史数据，也算成功
                sendSyncResult(true);
            } else if (number > 0) {
                short myCrc = calcImageCRC(0, buffer);
                Logger2.d("myCrc:" + myCrc);
                if (TextUtils.isEmpty(absValue) || buffer.length < BLOCK_SIZE || crc != myCrc) {
                    //校验失败
                    Logger2.w("absValue历史数据同步失败:" + Arrays.toString(buffer));
                    sendSyncResult(false);
                } else {
                    Logger2.w("absValue历史数据同步成功:" + Arrays.toString(buffer));
                    sendSyncResult(true);
                }

            }
        }

    }

    private void sendSyncResult(boolean isSuccess) {
        Intent intent = new Intent();
        String nameStr = null;
        if (isSuccess) {
            intent.setAction("com.dallelin.flowercare.services.CMD_SYNC_SUCCESS");
            if (number > 0 && absValue.length() > 0) {
                nameStr = absValue.substring(0, absValue.length() - 1);
            } else
                nameStr = "";
            Logger2.w("absValue:" + nameStr);
            intent.putExtra("data", nameStr);
        } else {
            intent.setAction("com.dallelin.flowercare.services.CMD_SYNC_FAILD");
        }
        mContext.sendBroadcast(intent);
    }

    // Shifts the 8 bits of b into the CRC register (polynomial 0x1021), highest bit first.
    short updateCrc16(short crc, byte b) {
        for (int bit = 0; bit < 8; bit++) {
            // crc is widened to int with sign extension, so & 0x8000 tests bit 15; the compound
            // shifts narrow crc and b back, dropping the bits shifted out.
            boolean msbSet = (crc & 0x8000) == 0x8000;
            crc <<= 1;
            if ((b & 0x80) == 0x80) {
                crc |= 1;
            }
            if (msbSet) {
                crc ^= 0x1021;
            }
            b <<= 1;
        }
        return crc;
    }

    // CRC over the image in 4 KB pages starting at the given page, finished with two zero bytes.
    public short calcImageCRC(int page, byte[] image) {
        int wordCount = image.length / 4;
        long fileIndex = page * 0x1000;
        byte fullPages = (byte) (wordCount / 0x400);
        // With 3 records the buffer is 48 bytes: wordCount 12, fullPages 0 and lastPageSize 48, so
        // one pass reads bytes 0 to 47.
        int lastPageSize = (wordCount - fullPages * 0x400) * 4;
        byte endPage = (byte) (fullPages + (byte) page);
        short crc = 0x0000;

        while (true) {
            for (int j = 0; j < 0x1000; j++) {
                // The two zero bytes push the last 16 message bits through the register, as this
                // shift-in form needs before the value is final.
                if (page == endPage && j == lastPageSize) {
                    crc = updateCrc16(crc, (byte) 0);
                    crc = updateCrc16(crc, (byte) 0);
                    return crc;
                }
                crc = updateCrc16(crc, image[(int) (j + fileIndex)]);
            }
            page++;
            fileIndex = page * 0x1000;
        }
    }


}
