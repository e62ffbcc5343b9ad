/*
 * Settings screen for the device at AppConfig.DEVICE_MAC. It offers a firmware update entry,
 * removal from the server behind a confirmation dialog, and the battery level read over BLE. Click
 * handlers set in initAfterView use the views bound in initView. initData takes the optional
 * update entity from the launching Intent to decide the red point, draws the cached battery level,
 * and then asks the device for a fresh one. Removing the device or completing an update closes the
 * screen with a result for the caller.
 */
package com.dallelin.flowercare.activitys.devicesetting;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSONObject;
import com.dallelin.blesdk.HhccBleClient;
import com.dallelin.blesdk.module.battery.BatteryResponse;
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
import com.dallelin.vegtrug.R;

import org.greenrobot.eventbus.EventBus;

import java.io.IOException;

import okhttp3.Call;

public class FlowerPotBleSettingsActivity extends BaseActivity {

    private ProgressBar batteryProgress;
    private TextView batteryDayText;

    private SettingItem firmwareUpdateItem;

    /**
     * Optional update info from the launching Intent. When it is null no red point is shown; it is
     * passed on as is to CheckUpdateActivity.
     */
    private UpdateAppEntity updateAppEntity;

    private Button deleteBleButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_flowerpotblesettings);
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

        batteryDayText = findViewById(R.id.blesettings_tv_battery_day);
        batteryProgress = findViewById(R.id.blesettings_pb_battery);
        firmwareUpdateItem = findViewById(R.id.si_check_firmware_update);
        deleteBleButton = findViewById(R.id.blesettings_bt_delele_ble);
    }

    @Override
    protected void initAfterView() {
        firmwareUpdateItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Request code 2016 ties this launch to the check in onActivityResult.
                Intent intent = new Intent(mActivity, CheckUpdateActivity.class);
                intent.putExtra("UpdateAppEntity",updateAppEntity);
                startActivityForResult(intent, 2016);
            }
        });

        deleteBleButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // deleteDevice runs only from the positive button; cancelling just closes the
                // dialog.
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

    }

    /**
     * 删除设备
     */
    private void deleteDevice() {
        // Both callbacks close this progress dialog before acting on the outcome.
        AppHttp.showDialog(mActivity);
        // The body is empty; the device is identified only by DEVICE_MAC in the path.
        JSONObject deviceParams = new JSONObject();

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
                // Removal counts only when the parsed status is 100. A null parse or any other
                // status leaves the screen open, with no toast from this method.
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

        //待获取设备固件版本号；
        if (updateAppEntity != null && AppConfig.firmwareVersion < updateAppEntity.getCode()) { //有升级
            // The red point shows when the entity's code exceeds AppConfig.firmwareVersion. With no
            // entity passed in, the item shows as current.
            firmwareUpdateItem.showRedPoint(true);
        } else { //升级逻辑：显示最新
            firmwareUpdateItem.showRedPoint(false);
        }

        // Shows the cached level, or "--%", until the reply from loadBattery redraws it.
        refreshBatteryView();
        loadBattery();
    }


    @Override
    protected void onDestroy() {

        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results from the update screen are ignored, and this screen stays
        // open.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        if (requestCode == 2016) {
            // resultCode can only be RESULT_OK here, so the caller gets RESULT_OK after a
            // completed update.
            setResult(resultCode);
            finish();
        }
    }

    private void loadBattery() {

        HhccBleClient.getInstance().getBattery(AppConfig.DEVICE_MAC, new BatteryResponse() {
            @Override
            public void onSuccess(int battery) {
                // The percentage goes into the shared AppConfig.batteryLevel, so it is shown when
                // this screen or FlowerCareSettingsActivity opens next.
                AppConfig.batteryLevel = battery;
                refreshBatteryView();
            }

            @Override
            public void onFaild(String errorMessage) {
                // A failed read redraws the unchanged cached value, keeping what was already
                // shown.
                refreshBatteryView();
            }
        });
    }

    private void refreshBatteryView() {
        // 0 means unknown and shows "--%" with an empty bar. A level of 64 shows "64%" and sets
        // the progress to 64.
        if (AppConfig.batteryLevel == 0) {
            batteryDayText.setText("--%");
            batteryProgress.setProgress(0);
        } else {
            batteryDayText.setText(AppConfig.batteryLevel + "%");
            batteryProgress.setProgress(AppConfig.batteryLevel);

        }
    }

}
