/*
 * Shows and acts on settings for the device at AppConfig.DEVICE_MAC: a firmware update entry,
 * removal from the server, a BLE find-device command with a five-second countdown on the button,
 * and the battery level. Click handlers set in initAfterView use the views bound in initView.
 * initData reads the update entity from the launching Intent, builds the Handler that drives the
 * countdown, and starts a BLE battery read. The level lives in the shared static
 * AppConfig.batteryLevel, which refreshBatteryView draws both before and after the reply. Removal
 * and a completed update both close the screen with a result for the caller.
 */
package com.dallelin.flowercare.activitys.devicesetting;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.content.res.ResourcesCompat;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSONObject;
import com.dallelin.blesdk.HhccBleClient;
import com.dallelin.blesdk.module.battery.BatteryResponse;
import com.dallelin.blesdk.module.finddevice.FindDeviceResponse;
import com.dallelin.flowercare.activitys.device.CheckUpdateActivity;
import com.dallelin.flowercare.config.AppConfig;
import com.dallelin.flowercare.entity.shop.BaseDataEntity;
import com.dallelin.flowercare.eventbus.DeviceEvent;
import com.dallelin.flowercare.net.AppHttp;
import com.dallelin.flowercare.utils.ResourceHelper;
import com.dallelin.flowercare.utils.update.UpdateAppEntity;
import com.dallelin.flowercare.view.SettingItem;
import com.dallelin.hhcc_common.base.BaseActivity;
import com.dallelin.hhcc_common.base.callback.StringCallback;
import com.dallelin.hhcc_common.base.utils.ToastUtils;
import com.dallelin.vegtrug.R;

import org.greenrobot.eventbus.EventBus;

import java.io.IOException;

import okhttp3.Call;

/**
 * Settings screen for the device at AppConfig.DEVICE_MAC. It has a firmware update entry, a
 * remove-device action, find-device with a visible countdown, and the battery level.
 */
public class FlowerCareSettingsActivity extends BaseActivity {

    private ProgressBar batteryProgress;
    private TextView batteryDayText;

    private Button findDeviceButton;

    /**
     * Ticks left in the find-device countdown. It falls from 5 to 0 on the Handler and is set back
     * to 5 when the button is restored, so each search starts from the same value.
     */
    private int findCountdown = 5;

    /**
     * Built in initData. findDevice's success callback and updateFindCountdown both post
     * MSG_FIND_TICK to it, so it must exist before the find button succeeds.
     */
    private Handler handler;
    private static final int MSG_FIND_TICK = 0;

    private SettingItem firmwareUpdateItem;

    /**
     * Optional update info from the launching Intent under the key "UpdateAppEntity". It may be
     * null and is handed on unchanged to CheckUpdateActivity.
     */
    private UpdateAppEntity updateAppEntity;

    private Button deleteBleButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_flowercaresettings);

    }

    @Override
    protected void initBeforeView() { // 初始化标题
        View vTitleBar = findViewById(R.id.title_bar);
        applyTitleBarPadding(vTitleBar);

        findViewById(R.id.title_bar_return).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView titleText = findViewById(R.id.title_bar_title);
        titleText.setText(ResourceHelper.getString(R.string.activity_mydevice_page_title));
    }

    @Override
    protected void initView() {

        firmwareUpdateItem = findViewById(R.id.si_check_firmware_update);

        deleteBleButton = findViewById(R.id.blesettings_bt_delele_ble);
        findDeviceButton = findViewById(R.id.blesettings_bt_find_device);

        batteryDayText = findViewById(R.id.blesettings_tv_battery_day);
        batteryProgress = findViewById(R.id.blesettings_pb_battery);

    }

    @Override
    protected void initAfterView() {
        firmwareUpdateItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Forwards the received update info. Request code 2016 is matched in
                // onActivityResult.
                Intent intent = new Intent(mActivity, CheckUpdateActivity.class);
                intent.putExtra("UpdateAppEntity",updateAppEntity);
                startActivityForResult(intent, 2016);

            }
        });

        deleteBleButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Removal needs confirmation: only the positive button calls deleteDevice, and
                // cancel just closes the dialog.
                new MaterialDialog.Builder(mActivity).content(R.string.dialog_remove_device_tip)
                        .negativeText(R.string.button_cancel)
                        .positiveText(R.string.button_confirm)
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                deleteDevice();
                            }
                        }).show();
            }
        });

        findDeviceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Disabled at once so repeated taps cannot send overlapping find commands. It is
                // enabled again by the firmware check below, the failure callback, or the end of
                // the countdown.
                findDeviceButton.setEnabled(false);

                // Firmware versions below 12 are refused here with the failure toast, and no BLE
                // command is sent.
                if (AppConfig.firmwareVersion < 12) {
                    findDeviceButton.setEnabled(true);
                    ToastUtils.showShortToast(mActivity, ResourceHelper.getString(R.string.toast_find_device_fail));
                    return;
                }

                findDevice();

            }
        });

    }


    /**
     * On success the first tick is queued one second later, and the button stays disabled until
     * the countdown ends.
     */
    private void findDevice() {
        //寻找设备
        HhccBleClient.getInstance().findDevice(AppConfig.DEVICE_MAC, new FindDeviceResponse() {

            @Override
            public void onSuccess() {
                findDeviceButton.setEnabled(false);
                handler.sendEmptyMessageDelayed(MSG_FIND_TICK, 1000);
            }

            @Override
            public void onFaild(String errorMessage) {

                findDeviceButton.setEnabled(true);
                ToastUtils.showShortToast(mActivity, ResourceHelper.getString(R.string.toast_find_device_fail));
            }
        });
    }

    /**
     * 删除设备
     */
    private void deleteDevice() {
        // Both callbacks close this progress dialog before acting on the outcome.
        AppHttp.showDialog(mActivity);
        JSONObject deviceParams = new JSONObject();

        // The body is empty; the device is chosen only by DEVICE_MAC in the path.
        AppHttp.postDevice("device", "DELETE", "ble/" + AppConfig.DEVICE_MAC, deviceParams, new StringCallback() {
            @Override
            public void onFail(Call call, IOException e) {
                AppHttp.cancelDialog();
                showShortToast(R.string.common_remove_failed);
            }

            @Override
            public void onSuccess(Call call, String response) {
                AppHttp.cancelDialog();

                BaseDataEntity baseDataEntity = AppHttp.parseData(mActivity, response);
                // Only a parsed status of 100 counts as removed. A null parse or any other status
                // leaves the screen open, with no toast from this method.
                if (baseDataEntity != null && baseDataEntity.getStatus() == 100) {
                    // 删除设备
                    EventBus.getDefault().post(new DeviceEvent());
                    showShortToast(R.string.common_remove_success);
                    setResult(104);
                    finish();
                }
            }
        });

    }

    @Override
    protected void initData() {
        updateAppEntity = (UpdateAppEntity) this.getIntent().getSerializableExtra("UpdateAppEntity");

        // Each MSG_FIND_TICK either shows the next count or, at zero, restores the button. Trace
        // after a successful find: at 1 s the text shows 5 and the count drops to 4. Then 4, 3, 2
        // and 1 follow one second apart. At 6 s the count is 0, so the normal text and colour
        // return, the button is enabled and the count is reset.
        handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {

                if (msg.what == MSG_FIND_TICK) {

                    if (findCountdown > 0) {

                        updateFindCountdown();

                    } else {

                        findDeviceButton.setTextColor(ResourcesCompat.getColor(getResources(), R.color.textcolor_normal, null));
                        findDeviceButton.setText(getString(R.string.activity_mydevice_find_device));
                        findDeviceButton.setEnabled(true);
                        // Without this reset the next search would start at 0 and end on its first
                        // tick.
                        findCountdown = 5;
                    }
                }

                return true;
            }
        });


        //待获取设备固件版本号；
        if (updateAppEntity != null && AppConfig.firmwareVersion < updateAppEntity.getCode()) { //有升级
            // The red point marks an update whose code is above AppConfig.firmwareVersion. A
            // missing entity counts as up to date.
            firmwareUpdateItem.showRedPoint(true);
        } else { //升级逻辑：显示最新
            firmwareUpdateItem.showRedPoint(false);
        }

        // The cached level is drawn first, so the last known value shows while the BLE read is
        // pending; loadBattery redraws when it answers.
        refreshBatteryView();
        loadBattery();
    }


    @Override
    protected void onDestroy() {
        // Drops pending ticks so no queued message touches the views after the screen is
        // destroyed.
        handler.removeCallbacksAndMessages(null);

        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only RESULT_OK from request 2016 is acted on. This screen then closes and passes
        // RESULT_OK on to its own caller.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        if (requestCode == 2016) {
            setResult(Activity.RESULT_OK);
            finish();
        }
    }

    private void loadBattery() {

        // On failure the cached level is redrawn unchanged, so the last known value stays on
        // screen.
        HhccBleClient.getInstance().getBattery(AppConfig.DEVICE_MAC, new BatteryResponse() {
            @Override
            public void onSuccess(int battery) {
                // The battery percentage is kept in the shared AppConfig.batteryLevel and read
                // back by refreshBatteryView.
                AppConfig.batteryLevel = battery;
                refreshBatteryView();
            }

            @Override
            public void onFaild(String errorMessage) {
                refreshBatteryView();
            }
        });
    }

    private void refreshBatteryView() {
        // A level of 0 counts as unknown and shows "--%" with an empty bar. A level of 73 shows
        // "73%" and sets the progress to 73.
        if (AppConfig.batteryLevel == 0) {
            batteryDayText.setText("--%");
            batteryProgress.setProgress(0);
        } else {
            batteryDayText.setText(AppConfig.batteryLevel + "%");
            batteryProgress.setProgress(AppConfig.batteryLevel);

        }
    }


    private void updateFindCountdown() {
        // The count is shown before it is decremented, so 5 down to 1 appear. At 0 the handler
        // restores the button instead of calling this method.
        findDeviceButton.setText(getString(R.string.button_find_device_tip_a, findCountdown));
        findCountdown--;

        // Each tick schedules the next one, so the chain stops only when the handler's zero branch
        // skips this call or onDestroy clears the queue.
        handler.sendEmptyMessageDelayed(MSG_FIND_TICK, 1000);
    }

}
