/*
 * Drives a firmware update for one device over the SPOTA GATT service as a chain of callbacks.
 * startOAD loads and splits the file and enables notifications on the status characteristic; the
 * acknowledgement of that triggers the memory-device write, and after that each status
 * notification picks the next step through parseNotifyData. Status 0x10 leads to the GPIO map and
 * patch length writes and the first block. Each status 0x2 sends the next block, writes a shorter
 * patch length before the last block, then sends the end and reboot signals. The flags and
 * blockCounter carry progress between callbacks, and updateSuccess reports the result and resets
 * them.
 */
package com.dallelin.blesdk.module.oad;

import android.bluetooth.BluetoothGattCharacteristic;

import com.dallelin.blesdk.config.UUIDConfig;
import com.dallelin.blesdk.log.AppLog;
import com.dallelin.blesdk.response.NotifyBleResponse;
import com.dallelin.blesdk.response.UnnotifyBleResponse;
import com.dallelin.blesdk.response.WriteBleResponse;
import com.dallelin.blesdk.utils.BleUtils;
import com.dallelin.blesdk.utils.ConversionUtils;

import java.io.File;
import java.math.BigInteger;
import java.util.Arrays;
import java.util.UUID;

import miot.bluetooth.security.cache.BluetoothCache;

/**
 * Description: 固件升级
 */
public class OADUpdate {


    /**
     * As an int literal its high bit is set, so the value is negative in Java but keeps the same
     * 32 bits when written.
     */
    private final int END_SIGNAL = 0xfe000000;// end signal
    private final int REBOOT_SIGNAL = 0xfd000000;// reboot signal

    /**
     * The four GPIO numbers are packed one per byte into the word that setSpotaGpioMap writes.
     */
    private final int MISO_GPIO = 0x29;// MISO GPIO
    private final int MOSI_GPIO = 0x7;// MOSI GPIO
    private final int CS_GPIO = 0x6;// Chip Select GPIO (active low)
    private final int SCK_GPIO = 0x21;// SCK GPIO

    /**
     * These are set in this order during a run, and startSendBlock picks its step from the first
     * one still false.
     */
    private boolean lastBlock = false;// if current block is last block
    private boolean preparedForLastBlock = false;// if ready to start last block transfer
    private boolean lastBlockSent = false;// set to true when last block sent to peripheral
    private boolean endSignalSent = false;// set to true when end signal sent to peripheral


    /**
     * Index of the block sendBlock sends next; it stops advancing once the last block is reached.
     */
    private int blockCounter = 0;

    private OADFileUtils sFileUtils;

    private OADUpdateResponse sResponse;

    private String currentMac;

    /**
     * True from startOAD until updateSuccess; a second startOAD in that time only logs and never
     * calls its response.
     */
    private boolean update = false;

    /**
     * Each early failure goes through updateSuccess, which calls onFaild and clears update again.
     */
    public void startOAD(File imgFile, String mac, OADUpdateResponse response) {
        if (update) {
            AppLog.e("fireware update");
            return;
        }
        update = true;
        this.sResponse = response;
        if (imgFile != null && imgFile.exists() && imgFile.length() > 0) {
            sFileUtils = new OADFileUtils();
            if (sFileUtils.loadFile(imgFile.getAbsolutePath())) {
                currentMac = mac;
                // A one-block file is already on its last block, so the first patch length written
                // is the shorter one.
                lastBlock = sFileUtils.getNumberOfBlocks() == 1;
                enableOADNotify();
            } else {
                updateSuccess(false, "load oad file error");
                return;
            }
        } else {
            updateSuccess(false, "file error");
            return;
        }
    }


    /**
     * Description: 打开升级通知
     */
    private void enableOADNotify() {

        // A nonzero code ends the update; after success every notification is parsed as a device
        // status.
        BleUtils.notify(currentMac, UUIDConfig.Services.SPOTA_SERVICE_UUID, UUIDConfig.Characteristic.SPOTA_SERV_STATUS_UUID, new NotifyBleResponse() {
            @Override
            public void onResponse(int code) {
                if (0 == code) {
                    setSpotaMemDev();
                } else {
                    updateSuccess(false, "enableOADNotify error code:" + code);
                }

            }

            @Override
            public void onNotify(UUID service, UUID characteristic, byte[] value) {
                parseNotifyData(value);
            }
        });


    }

    /**
     * Description: 关闭升级通知
     */
    private void disableOADNotify() {

        BleUtils.unnotify(currentMac, UUIDConfig.Services.SPOTA_SERVICE_UUID, UUIDConfig.Characteristic.SPOTA_SERV_STATUS_UUID, new UnnotifyBleResponse() {
            @Override
            public void onResponse(int code) {
                AppLog.d("disableOADNotify code:" + code);
            }
        });

    }


    private void setSpotaMemDev() {
        // Puts 0x13 in the top byte of an unsigned 32-bit value; a successful write does nothing
        // more, as the next step waits for the device's status notification.
        int memtype = 0x13 << 24;
        byte[] data = ConversionUtils.setValue(memtype, BluetoothGattCharacteristic.FORMAT_UINT32, 0);
        AppLog.d("setSpotaMemDev= memType:" + String.format("%#10x", memtype));

        BleUtils.write(currentMac, UUIDConfig.Services.SPOTA_SERVICE_UUID, UUIDConfig.Characteristic.SPOTA_MEM_DEV_UUID, data, new WriteBleResponse() {
            @Override
            public void onResponse(int code) {
                if (0 != code) {
                    updateSuccess(false, "setSpotaMemDev error code:" + code);
                }
            }
        });
    }

    /**
     * Description: 解析升级通知数据，决定下一步操作
     */
    private void parseNotifyData(byte[] value) {
        if (value == null) {
            updateSuccess(false, "parseNotifyData value is null");
            return;
        }
        // BigInteger reads the bytes as a signed big-endian number, so [0x10] and [0x00, 0x10]
        // both give 16.
        int stepValue = new BigInteger(value).intValue();
        // %#10x pads to ten characters with leading spaces, e.g. 16 becomes "      0x10", which is
        // why both comparisons trim first.
        String stringValue = String.format("%#10x", stepValue);

        if (stringValue.trim().equals("0x10")) {
            setSpotaGpioMap();
        } else if (stringValue.trim().equals("0x2")) {
            startSendBlock();
        } else {
            // Any other status ends the update as a failure.
            updateSuccess(false, "parseNotifyData error value:" + Arrays.toString(value) + " stepValue:" + stepValue + " stringValue:" + stringValue);
        }
    }

    /**
     * Description: spota gpio map
     */
    private void setSpotaGpioMap() {
        // MISO, MOSI, CS and SCK from the top byte down, giving 0x29070621.
        int gpiomap = ((MISO_GPIO << 24) | (MOSI_GPIO << 16) | (CS_GPIO << 8) | SCK_GPIO);
        byte[] data = ConversionUtils.setValue(gpiomap, BluetoothGattCharacteristic.FORMAT_UINT32, 0);


        BleUtils.write(currentMac, UUIDConfig.Services.SPOTA_SERVICE_UUID, UUIDConfig.Characteristic.SPOTA_GPIO_MAP_UUID, data, new WriteBleResponse() {
            @Override
            public void onResponse(int code) {
                if (0 == code) {
                    setPatchLength();
                } else {
                    updateSuccess(false, "setSpotaGpioMap error code:" + code);
                }
            }
        });
    }

    /**
     * Description: 设置block的固件包大小
     */
    private void setPatchLength() {
        if (sFileUtils == null) {
            return;
        }
        int patchlength = sFileUtils.getFileBlockSize();//要发送的block的大小
        // The last block is shorter, for example 1001 - 4 * 240 = 41. The flag is set before the
        // write, so the write acknowledgement sends data instead of writing the length again.
        if (lastBlock) {
            patchlength = sFileUtils.getNumberOfBytes() - (sFileUtils.getNumberOfBlocks() - 1) * sFileUtils.getFileBlockSize();
            preparedForLastBlock = true;
        }
        byte[] data = ConversionUtils.setValue(patchlength, BluetoothGattCharacteristic.FORMAT_UINT16, 0);

        // On success the first block, or a shortened last block, is sent at once without waiting
        // for a notification.
        BleUtils.write(currentMac, UUIDConfig.Services.SPOTA_SERVICE_UUID, UUIDConfig.Characteristic.SPOTA_PATCH_LEN_UUID, data, new WriteBleResponse() {
            @Override
            public void onResponse(int code) {
                if (0 == code) {
                    startSendBlock();
                } else {
                    updateSuccess(false, "setPatchLength error code:" + code);
                }
            }
        });

    }


    /**
     * Runs after each patch length write, after the end signal write and on each 0x2 status.
     */
    private void startSendBlock() {
        if (!lastBlock) {
            sendBlock();
        } else if (!preparedForLastBlock) {
            setPatchLength();
        } else if (!lastBlockSent) {
            sendBlock();
        } else if (!endSignalSent) {
            sendEndSignal();
        } else {
            sendRebootSignal();
        }

    }


    /**
     * Description: 发送block数据
     */
    private void sendBlock() {
        //通过回调给升级的进度
        if (sFileUtils == null) {
            updateSuccess(false, "sendBlock sFileUtils is null");
            return;
        }
        if (sResponse != null) {
            // Counts the block being sent, e.g. blockCounter 1 of 4 blocks gives (1 + 1) / 4 * 100
            // = 50.0.
            float progress = (float) (blockCounter + 1) / sFileUtils.getNumberOfBlocks() * 100;
            AppLog.d("sendBlock progress:" + progress);
            sResponse.onProgress(progress);
        }

        if (!lastBlockSent) {
            byte[][] block = sFileUtils.getBlock(blockCounter);//每次获取的block为Chunk信息，byte[][]
            int chunkCount = block.length;
            // Chunks go out without response in a single loop; the device's 0x2 status, not these
            // callbacks, moves the update on.
            for (int i = 0; i < chunkCount; i++) {
                boolean last = i == chunkCount - 1 ? true : false;
                byte[] data = block[i];

                //直接写入数据，不做回应
                BleUtils.writeNoRsp(currentMac, UUIDConfig.Services.SPOTA_SERVICE_UUID, UUIDConfig.Characteristic.SPOTA_PATCH_DATA_UUID, data, new WriteBleResponse() {
                    @Override
                    public void onResponse(int code) {

                    }
                });


                // With 3 blocks, finishing block 1 makes blockCounter 2, the last index, so
                // lastBlock is set and the next startSendBlock writes the shorter patch length
                // before sending it.
                if (last) {
                    if (!lastBlock) {
                        blockCounter++;
                    } else {
                        lastBlockSent = true;
                    }
                    if (blockCounter + 1 == sFileUtils.getNumberOfBlocks()) {
                        lastBlock = true;
                    }
                }
            }
        } else {
            // Reached when a block send is asked for after the last block went out; the update
            // ends as a failure.
            updateSuccess(false, "lastBlockSent is false");
        }
    }


    /**
     * The flag is set as soon as the write is issued, so the startSendBlock run by its
     * acknowledgement takes the reboot branch.
     */
    private void sendEndSignal() {
        // send end signal
        byte[] data = ConversionUtils.setValue(END_SIGNAL, BluetoothGattCharacteristic.FORMAT_UINT32, 0);
        BleUtils.write(currentMac, UUIDConfig.Services.SPOTA_SERVICE_UUID, UUIDConfig.Characteristic.SPOTA_MEM_DEV_UUID, data, new WriteBleResponse() {
            @Override
            public void onResponse(int code) {
                if (0 == code) {
                    startSendBlock();
                } else {
                    updateSuccess(false, "sendEndSignal error code:" + code);
                }
            }
        });
        endSignalSent = true;
    }

    /**
     * Success is reported as soon as the reboot write is issued; the write's result is only
     * logged.
     */
    private void sendRebootSignal() {
        byte[] val = ConversionUtils.setValue(REBOOT_SIGNAL, BluetoothGattCharacteristic.FORMAT_UINT32, 0);
        BleUtils.write(currentMac, UUIDConfig.Services.SPOTA_SERVICE_UUID, UUIDConfig.Characteristic.SPOTA_MEM_DEV_UUID, val, new WriteBleResponse() {
            @Override
            public void onResponse(int code) {
                if (0 == code) {
                    AppLog.d("sendRebootSignal= success");
                } else {
                    AppLog.w("sendRebootSignal= faild");
                }
            }
        });
        BluetoothCache.removePropToken(currentMac);

        updateSuccess(true, "sendRebootSignal");
    }


    /**
     * Single exit for both outcomes: on failure notifications are disabled before onFaild, on
     * success they stay on; then every progress field is reset and update cleared so startOAD
     * accepts a new file.
     */
    private void updateSuccess(boolean success, String errorMessage) {
        if (success) {// 升级成功不关闭升级notify通知
            if (null != sResponse) {
                sResponse.onSuccess();
            }
        } else {
            disableOADNotify();
            if (null != sResponse) {
                sResponse.onFaild(errorMessage);
            }
        }
        lastBlock = false;// if current block is last block
        preparedForLastBlock = false;// if ready to start last block transfer
        lastBlockSent = false;// set to true when last block sent to peripheral
        endSignalSent = false;// set to true when end signal sent to peripheral

        blockCounter = 0;
        sFileUtils = null;
        currentMac = null;

        sResponse = null;


        update = false;
    }


}
