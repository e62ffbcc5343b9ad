/*
 * Edits the device's do-not-disturb window: two times of day stored as seconds since midnight.
 * initData copies the saved values from AppConfig into fields, and each time row opens a 24-hour
 * picker that writes back to its field. The title-bar save button sends the window to the device
 * over BLE. The window is uploaded to the server only after the device accepts it. The AppConfig
 * values are replaced, and the screen closes with RESULT_OK, only after the server reports status
 * 100.
 */
package com.dallelin.flowercare.activitys.devicesetting;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dallelin.blesdk.HhccBleClient;
import com.dallelin.blesdk.module.disturb.LightDisturbResponse;
import com.dallelin.flowercare.config.AppConfig;
import com.dallelin.flowercare.entity.shop.BaseDataEntity;
import com.dallelin.flowercare.eventbus.DeviceEvent;
import com.dallelin.flowercare.net.AppHttp;
import com.dallelin.hhcc_common.base.BaseActivity;
import com.dallelin.hhcc_common.base.callback.StringCallback;
import com.dallelin.hhcc_common.base.utils.DateUtils2;
import com.dallelin.hhcc_common.base.utils.Logger2;
import com.dallelin.hhcc_common.base.view.TimePicker;
import com.dallelin.vegtrug.R;

import org.greenrobot.eventbus.EventBus;

import java.io.IOException;
import java.util.TimeZone;

import okhttp3.Call;

public class FlowerPotDisturbActivity extends BaseActivity {

    private RelativeLayout startTimeLayout;
    private RelativeLayout endTimeLayout;
    private TextView startTimeText;
    private TextView endTimeText;
    /**
     * Window start and end in seconds since midnight, edited here. They are copied to AppConfig
     * only after both the device and the server accept them.
     */
    private int disturbStartSeconds;
    private int disturbEndSeconds;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_flowerpotble_disturb);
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
        titleText.setText(R.string.do_not_disturb);

        TextView moreText = findViewById(R.id.title_bar_more);
        moreText.setText(R.string.common_button_save);
        moreText.setVisibility(View.VISIBLE);
        // Save writes to the device first and contacts the server only if that succeeds.
        moreText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveDisturbSettings();
            }
        });
    }

    @Override
    protected void initView() {
        startTimeLayout = findViewById(R.id.flowerpotble_disturb_rl_start_time);
        endTimeLayout = findViewById(R.id.flowerpotble_disturb_rl_end_time);
        startTimeText = findViewById(R.id.flowerpotble_disturb_tv_start_time);
        endTimeText = findViewById(R.id.flowerpotble_disturb_tv_end_time);
    }

    @Override
    protected void initAfterView() {
        startTimeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickTime(true);
            }
        });
        endTimeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickTime(false);
            }
        });
    }

    @Override
    protected void initData() {
        // Working copies, so a picker change that is never saved leaves AppConfig as it was.
        disturbStartSeconds = AppConfig.DISTURB_START_SECONDS;
        disturbEndSeconds = AppConfig.DISTURB_END_SECONDS;

        refreshTimeViews();
    }

    private void refreshTimeViews() {
        startTimeText.setText(DateUtils2.formatHourOrMin(disturbStartSeconds));
        endTimeText.setText(DateUtils2.formatHourOrMin(disturbEndSeconds));
    }

    /**
     * Opens a 24-hour picker preset from one field; isStart chooses which field it reads and
     * writes.
     */
    private void pickTime(final boolean isStart) {
        int currentHour = 0;
        int currentMinute = 0;
        String dialogTitle = "";
        if (isStart) {
            // Splits seconds into hour and minute. For example, 81000 gives 81000 / 3600 = 22 and
            // 81000 % 3600 / 60 = 30, which is 22:30.
            currentHour = (disturbStartSeconds) / 60 / 60;
            currentMinute = (disturbStartSeconds) % (60 * 60) / 60;
            dialogTitle = getString(R.string.start_time);
        } else {
            currentHour = (disturbEndSeconds) / 60 / 60;
            currentMinute = (disturbEndSeconds) % (60 * 60) / 60;
            dialogTitle = getString(R.string.end_time);
        }

        // 定义一个自定义View
        TimePicker timePickerView = new TimePicker(mActivity);
        timePickerView.setIs24HourView(true);
        timePickerView.setCurrentHour(currentHour);
        timePickerView.setCurrentMinute(currentMinute);

        // Forced left to right so the hour and minute columns keep their order in right-to-left
        // locales.
        timePickerView.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);

        new MaterialDialog.Builder(mActivity).customView(timePickerView, false)
                .title(dialogTitle)
                .positiveText(R.string.button_confirm)
                .negativeText(R.string.button_cancel)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {

                        // 获取选择的时间
                        TimePicker currentDatePik = (TimePicker) dialog.getCustomView();

                        int hourOfDay = currentDatePik.getCurrentHour();
                        int minute = currentDatePik.getCurrentMinute();

                        Logger2.d("setLightDisturbValue currnetHour:" + hourOfDay + "currentMinute:" + minute);

                        if (isStart) { //起始时间
                            // Seconds are always zero: 07:15 becomes 7 * 3600 + 15 * 60 = 26100.
                            // No check is made that start comes before end, so a window such as
                            // 22:00 to 06:00 is stored as given.
                            disturbStartSeconds = (hourOfDay * 60 * 60) + (minute * 60);
                        } else {
                            disturbEndSeconds = (hourOfDay * 60 * 60) + (minute * 60);
                        }

                        refreshTimeViews();
                    }
                }).show();
    }

    /**
     * 保存设置
     */
    private void saveDisturbSettings() {

        //获取当前时间
        int timeZoneOffset = TimeZone.getDefault().getOffset(System.currentTimeMillis());
        // Local time of day in seconds, sent together with the window. With an offset of 8 h
        // (28,800,000 ms), 05:30 UTC gives (epoch ms + offset) / 1000 mod 86400 = 48600, which is
        // 13:30. The offset includes daylight saving.
        int currentSeconds = (int) ((System.currentTimeMillis() + timeZoneOffset) / 1000 % (24 * 60 * 60));

        // The device receives its current local time together with the window. On BLE failure
        // nothing is uploaded, and the fields keep their edits so saving can be tried again.
        HhccBleClient.getInstance().setLightDisturb(AppConfig.DEVICE_MAC, currentSeconds, disturbStartSeconds,
                disturbEndSeconds, new LightDisturbResponse() {

                    @Override
                    public void onSuccess() {
                        postDisturbSettings();
                    }

                    @Override
                    public void onFaild(String errorMessage) {
                        showShortToast(getString(R.string.updateVersionVC_hud_hardwareConnecting));
                    }
                });
    }

    /**
     * 上传数据
     */
    private void postDisturbSettings() {
        // The body sent is {"disturbance": [start, end]} in seconds, with start at index 0 and end
        // at index 1.
        JSONArray jsonList = new JSONArray();
        jsonList.add(0, disturbStartSeconds);
        jsonList.add(1, disturbEndSeconds);

        JSONObject params = new JSONObject();
        params.put("disturbance", jsonList);

        // Called only from the BLE success callback, so the server is updated only with a window
        // the device has already accepted.
        AppHttp.postDevice("device", "PUT", "ble/" + AppConfig.DEVICE_MAC + "/disturbance",
                params, new StringCallback() {
                    @Override
                    public void onFail(Call call, IOException e) {
                        showShortToast(R.string.save_failed);
                    }

                    @Override
                    public void onSuccess(Call call, String response) {
                        BaseDataEntity baseData = AppHttp.parseData(mActivity, response);
                        // A null parse or any status other than 100 counts as a save failure and
                        // leaves AppConfig untouched.
                        if (baseData == null || baseData.getStatus() != 100) {
                            showShortToast(R.string.save_failed);
                            return;
                        }

                        showShortToast(R.string.save_success);

                        EventBus.getDefault().post(new DeviceEvent());

                        //保存入内存
                        AppConfig.DISTURB_START_SECONDS = disturbStartSeconds;
                        AppConfig.DISTURB_END_SECONDS = disturbEndSeconds;

                        // RESULT_OK tells the caller the window was saved.
                        setResult(Activity.RESULT_OK);
                        mActivity.finish();
                    }
                });
    }


}
