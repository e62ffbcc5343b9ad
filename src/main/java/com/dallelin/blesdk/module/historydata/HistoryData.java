/*
 * Runs a history-data sync with a device over its history service and hands the assembled result
 * to a caller. startSyncHistoryData registers a disconnect listener and turns on notifications.
 * Each later step is started from the previous step's success callback: read a four-byte RTC
 * value, write the start command, then create a ParseHistoryData. Each notification triggers a
 * read of the block characteristic, and that read feeds the parser, which requests further blocks
 * until all have arrived. syncSuccess ends every path by turning off notifications, unregistering
 * the listener and clearing the busy flag, while the public acknowledgement methods write the
 * outcome to the device.
 */
package com.dallelin.blesdk.module.historydata;

import com.dallelin.blesdk.HhccBleClient;
import com.dallelin.blesdk.config.UUIDConfig;
import com.dallelin.blesdk.log.AppLog;
import com.dallelin.blesdk.response.NotifyBleResponse;
import com.dallelin.blesdk.response.ReadBleResponse;
import com.dallelin.blesdk.response.UnnotifyBleResponse;
import com.dallelin.blesdk.response.WriteBleResponse;
import com.dallelin.blesdk.utils.BleUtils;
import com.dallelin.blesdk.utils.ConversionUtils;
import com.inuker.bluetooth.library.connect.listener.BleConnectStatusListener;

import java.util.UUID;

public class HistoryData {

    /**
     * A new parser is created for each sync in initParseHistoryData, after the device accepts the
     * start command.
     */
    private ParseHistoryData sParseHistoryData;
    /**
     * Nulled after onSuccess or onFaild, so each sync ends with at most one of these calls.
     */
    private SyncHistoryDataResponse sSyncHistoryDataResponse;
    private String currentMac;
    private BleConnectStatusListener mBleConnectStatusListener;
    /**
     * Set when a sync starts and cleared in syncSuccess. It blocks overlapping syncs, and the
     * disconnect listener checks it.
     */
    private boolean isSyncHistorying = false;
    private long currentRTC = 0l;

    public void startSyncHistoryData(String mac, SyncHistoryDataResponse response) {
        /* 当前正有数据在同步中 */
        if (isSyncHistorying) {
            AppLog.d("HistoryData==>HistoryData==>历史数据同步中，不再接受同步请求");
            // A refused request is not stored and its callback is never called.
            return;
        }

        sSyncHistoryDataResponse = response;
        // Set before any Bluetooth call, so a second request made while setup is still pending is
        // refused.
        isSyncHistorying = true;
        currentMac = mac;
        // Registered before notify so a disconnect during setup also ends the sync. It is keyed by
        // currentMac, which must be set first.
        registerBluetooth();
        AppLog.d("HistoryData==>HistoryData==>start notify");
        BleUtils.notify(mac,
                UUIDConfig.Services.UUID_HISTORY_DATA_SERVICE,
                UUIDConfig.Characteristic.UUID_HISTORYDATA_NOTIFY_CHAR, new NotifyBleResponse() {
                    @Override
                    public void onNotify(UUID service, UUID character, byte[] value) {
                        // The notification payload is ignored; the block itself is read from the
                        // block characteristic.
                        readHistoryDataBlock();
                    }

                    @Override
                    public void onResponse(int code) {
                        if (code == 0) {
                            readRTC();
                        } else {
                            syncSuccess(false, "startSyncHistoryData open notify error code:" + code);
                        }
                    }
                });
    }

    /**
     * @@description 读历史数据的时间戳
     */
    private void readRTC() {
        AppLog.d("HistoryData==>readRTC==>start read");
        BleUtils.read(currentMac,
                UUIDConfig.Services.UUID_HISTORY_DATA_SERVICE,
                UUIDConfig.Characteristic.UUID_RTC_CHAR, new ReadBleResponse() {
                    @Override
                    public void onResponse(int code, byte[] data) {
                        // At least four bytes are needed because the RTC is built from the bytes
                        // at indices 0 to 3.
                        if (code == 0 && data != null && data.length >= 4) {
                            // rtc
                            currentRTC = ConversionUtils.byte4ToInt(data, 0);
                            AppLog.d("HistoryData==>readRTC==>start startSync currentRTC:" + currentRTC);
                            startSync();
                        } else if (code == 0) {
                            // A successful read with too few bytes still fails, and the message
                            // gives the length received, or 0 for null.
                            syncSuccess(false, "readRTC data length:" + (data == null ? 0 : data.length));
                        } else {
                            syncSuccess(false, "readRTC error code:" + code);
                        }
                    }
                });
    }

    /**
     * @@description 开始同步，发送开始同步指令，等待设备回调数据，收到数据后循环读取，直到读取完毕
     */
    private void startSync() {
        AppLog.d("HistoryData==>startSync==>startSync");
        // The start command goes to the same characteristic that notifications come from, with two
        // zero argument bytes.
        sendCmd(currentMac, (byte) 0xA0, (byte) 0, (byte) 0, new WriteBleResponse() {
            @Override
            public void onResponse(int code) {
                if (code == 0) {
                    initParseHistoryData();
                } else {
                    syncSuccess(false, "startSync error code:" + code);
                }
            }
        });
    }

    /**
     * @@description 初始化解析数据工具类，设置回调
     */
    private void initParseHistoryData() {
        AppLog.d("HistoryData==>initParseHistoryData");
        sParseHistoryData = new ParseHistoryData(new ParseHistoryDataResponse() {

            @Override
            public void onReadNext(int nextBlockNumber, int totalBlockNum) {
                AppLog.d("onReadNext nextIndex:" + nextBlockNumber + " total:" + totalBlockNum);
                // nextBlockNumber equals the number of blocks already stored, so the first request
                // after the header asks for block 0.
                readNextBlock(nextBlockNumber);
                if (sSyncHistoryDataResponse != null) {
                    sSyncHistoryDataResponse.onProgress(nextBlockNumber, totalBlockNum);
                }
            }

            @Override
            public void onSuccess(String headerBase64, String historyDataBase64) {
                AppLog.d("onSuccess rtc:" + currentRTC + " header:" + headerBase64 + " data:" + historyDataBase64);
                if (sSyncHistoryDataResponse != null) {
                    // The caller gets its result here together with the RTC. The callback is then
                    // nulled, so syncSuccess(true) below only tears down the session.
                    sSyncHistoryDataResponse.onSuccess(currentRTC, headerBase64, historyDataBase64);
                    sSyncHistoryDataResponse = null;
                }
                syncSuccess(true, "sync success");
            }

            @Override
            public void onFaild(String s) {
                syncSuccess(false, s);
            }
        });
    }

    /**
     * @@description 读第blockNumber包历史数据
     */
    private void readNextBlock(int nextBlockNumber) {
        AppLog.d("HistoryData==>readNextBlock nextBlockNumber:" + nextBlockNumber);
        // Only the low 16 bits of the block number survive the cast to short before they are split
        // into the two argument bytes.
        sendCmd(currentMac, (byte) 0xA1,
                ConversionUtils.loUint16((short) nextBlockNumber),
                ConversionUtils.hiUint16((short) nextBlockNumber),
                new WriteBleResponse() {
                    @Override
                    public void onResponse(int code) {
                        // A successful write needs no action, because the device's next
                        // notification starts the following read.
                        if (code != 0) {
                            syncSuccess(false, "readNextBlock error code:" + code);
                        }
                    }
                });
    }

    /**
     * @@description 读当前传输的历史数据
     */
    private void readHistoryDataBlock() {
        AppLog.d("HistoryData==>readHistoryDataBlock");
        BleUtils.read(currentMac,
                UUIDConfig.Services.UUID_HISTORY_DATA_SERVICE,
                UUIDConfig.Characteristic.UUID_HISTORYDATA_BLOCK_CHAR, new ReadBleResponse() {
                    @Override
                    public void onResponse(int code, byte[] data) {
                        if (code == 0) {
                            AppLog.d("HistoryData==>readHistoryDataBlock REQUEST_SUCCESS");
                            sParseHistoryData.parseHistoryData(data);
                        } else {
                            syncSuccess(false, "readHistoryDataBlock error code:" + code);
                        }
                    }
                });
    }

    /**
     * @@description 发送历史数据相关命令
     */
    private void sendCmd(String mac, byte cmd, byte dA0, byte dA1, WriteBleResponse writeBleResponse) {
        // Every history command is three bytes: a command byte followed by two argument bytes.
        byte[] commonds = new byte[]{
                cmd, dA0, dA1
        };
        BleUtils.write(mac,
                UUIDConfig.Services.UUID_HISTORY_DATA_SERVICE,
                UUIDConfig.Characteristic.UUID_HISTORYDATA_NOTIFY_CHAR,
                commonds,
                writeBleResponse);
    }

    /**
     * @@description 历史数据同步结束
     * @result isSuccess 是否同步成功
     */
    private void syncSuccess(boolean isSuccess, String msg) {
        AppLog.e("syncSuccess:" + isSuccess + " msg:" + msg);
        // Notifications are turned off on every end path, and the result is only logged.
        BleUtils.unnotify(currentMac,
                UUIDConfig.Services.UUID_HISTORY_DATA_SERVICE,
                UUIDConfig.Characteristic.UUID_HISTORYDATA_NOTIFY_CHAR,
                new UnnotifyBleResponse() {
                    @Override
                    public void onResponse(int code) {
                        AppLog.d("syncSuccess unnotify code:" + code);
                    }
                });
        // On success the caller was already called from onSuccess, so only failures are delivered
        // here.
        if (!isSuccess && sSyncHistoryDataResponse != null) {
            sSyncHistoryDataResponse.onFaild(msg);
            sSyncHistoryDataResponse = null;
        }
        isSyncHistorying = false;
        // Must run before currentMac is cleared, because unregistering uses that address.
        unregisterBluetooth();
        currentMac = null;
    }

    /**
     * @@description 通知设备历史数据同步成功
     */
    public void syncHistoryDataSuccess(String mac) {
        // Uses the mac passed in rather than currentMac, so it works after syncSuccess has cleared
        // the session.
        sendCmd(mac, (byte) 0xA2, (byte) 0, (byte) 0, new WriteBleResponse() {
            @Override
            public void onResponse(int code) {
                AppLog.d("syncHistoryDataSuccess code:" + code);
            }
        });
    }

    /**
     * @@description 通知设备历史数据同步失败
     */
    public void syncHistoryDataFaild(String mac) {
        // Same three-byte form with command 0xA3, and the write result is only logged.
        sendCmd(mac, (byte) 0xA3, (byte) 0, (byte) 0, new WriteBleResponse() {
            @Override
            public void onResponse(int code) {
                AppLog.d("syncHistoryDataFaild code:" + code);
            }
        });
    }

    private void registerBluetooth() {
        mBleConnectStatusListener = new BleConnectStatusListener() {

            @Override
            public void onConnectStatusChanged(String mac, int status) {
                /* 32: 设备断开连接 */
                if (status == 32 && isSyncHistorying) {
                    // Because the flag is checked, a disconnect after the sync has ended does not
                    // call syncSuccess again.
                    syncSuccess(false, "Device disconnect");
                }
            }
        };
        // The same listener object is removed later in unregisterBluetooth.
        HhccBleClient.getInstance().registerConnectStatusListener(currentMac, mBleConnectStatusListener);
    }

    /**
     * 取消订阅蓝牙的状态变化
     */
    private void unregisterBluetooth() {
        // Depends on currentMac and the listener still holding the values from registerBluetooth.
        HhccBleClient.getInstance().unregisterConnectStatusListener(currentMac, mBleConnectStatusListener);
    }
}
