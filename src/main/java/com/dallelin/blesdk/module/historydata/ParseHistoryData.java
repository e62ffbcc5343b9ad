/*
 * Assembles a history transfer from successive block reads. The first call takes a header whose
 * first two bytes give the block count. Each later call copies one 16-byte block into a buffer
 * sized for that count. After each call it either asks for the next block through onReadNext or,
 * once all blocks are in, returns the header and data Base64-encoded through onSuccess.
 */
package com.dallelin.blesdk.module.historydata;

import android.util.Base64;

import com.dallelin.blesdk.log.AppLog;
import com.dallelin.blesdk.utils.ConversionUtils;

import java.util.Arrays;

public class ParseHistoryData {

    /**
     * Each data block keeps this many bytes: longer reads are cut to this size and shorter ones
     * fail.
     */
    private static final int BLOCK_SIZE = 16;
    private boolean isFirstSetLength;
    private int total;
    private int progress = 0;
    private ParseHistoryDataResponse mResponse;
    private byte[] header;          /* 头数据 */
    private byte[] data;            /* 有效负载数据 */

    public ParseHistoryData(ParseHistoryDataResponse response) {
        mResponse = response;
        progress = 0;
        total = 0;
        isFirstSetLength = false;
        header = null;
        data = null;
    }

    public void parseHistoryData(byte[] by) {
        if (!isFirstSetLength) {
            /* 第一包数据，设置总包数 */
            if (by == null || by.length < 2) {
                if (mResponse != null) {
                    mResponse.onFaild("header length:" + (by == null ? 0 : by.length));
                }
                return;
            }
            total = ConversionUtils.buildUint16(by[1], by[0]);
            // A count of 0 stores nothing and leaves progress and total at 0. The completion
            // branch below then reports success with two empty strings.
            if (total > 0) {
                header = by;
                isFirstSetLength = true;
                // For example, total 3 gives a 48-byte buffer, which the next three calls fill at
                // offsets 0, 16 and 32.
                data = new byte[total * BLOCK_SIZE];
            }
        } else {
            /* 第二包数据以上开始获取数据 */
            if (by == null || by.length < BLOCK_SIZE || data == null
                    || progress >= total || (progress + 1) * BLOCK_SIZE > data.length) {
                if (mResponse != null) {
                    mResponse.onFaild("progress=" + progress + " block length:" + (by == null ? 0 : by.length));
                }
                return;
            }
            System.arraycopy(by, 0, data, progress * BLOCK_SIZE, BLOCK_SIZE);
            progress++;
        }
        if (progress < total) {
            if (mResponse != null) {
                /* 继续收取 */
                mResponse.onReadNext(progress, total);
            }
        } else {
            /* 返回给App */
            if (progress != 0 && (data == null || data.length < BLOCK_SIZE)) {
                if (mResponse != null) {
                    mResponse.onFaild("progress=" + progress + " data:" + data + " data.length:" + (data == null ? 0 : data.length));
                }
                return;
            }
            AppLog.d("ble data:" + Arrays.toString(data));
            String headerBase64 = "";
            String dataBase64 = "";
            if (progress > 0 && data != null && data.length >= BLOCK_SIZE && header !=null) {
                headerBase64 = Base64.encodeToString(header, Base64.DEFAULT);
                dataBase64 = Base64.encodeToString(data, Base64.DEFAULT);
            }

            if (mResponse != null) {
                mResponse.onSuccess(headerBase64, dataBase64);
            }
        }
    }
}
