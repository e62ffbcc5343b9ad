/*
 * Lets the user edit a bound plant's alarm ranges (light, soil moisture, temperature, soil EC) on
 * four range bars and saves them. Startup reads a BindDevicesEntity from the intent and shows its
 * plant's ParameterEntity, or fetches that plant's detail from the server when it has none. Each
 * bar's listener writes user drags straight into the shared parameter field and its label. Saving
 * checks the ranges, then sends a PUT to the server; in pot mode a BLE threshold write to the
 * device must succeed first. One isRequesting flag keeps a save and a fetch from running at the
 * same time.
 */
package com.dallelin.flowercare.activitys.devicesetting;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSONObject;
import com.dallelin.blesdk.HhccBleClient;
import com.dallelin.blesdk.module.threshold.ThresholdResponse;
import com.dallelin.blesdk.utils.ConversionUtils;
import com.dallelin.flowercare.config.AppConfig;
import com.dallelin.flowercare.entity.BindDevicesEntity;
import com.dallelin.flowercare.entity.ParameterEntity;
import com.dallelin.flowercare.entity.SinglePlantEntity;
import com.dallelin.flowercare.entity.shop.BaseDataEntity;
import com.dallelin.flowercare.net.AppHttp;
import com.dallelin.flowercare.view.RangeSeekView;
import com.dallelin.hhcc_common.base.BaseActivity;
import com.dallelin.hhcc_common.base.callback.StringCallback;
import com.dallelin.hhcc_common.base.utils.JsonUtils;
import com.dallelin.hhcc_common.base.utils.Logger2;
import com.dallelin.hhcc_common.base.utils.ToastUtils;
import com.dallelin.hhcc_common.base.utils.TemperatureUtils;
import com.dallelin.vegtrug.R;

import java.io.IOException;
import java.util.Arrays;

import okhttp3.Call;

/**
 * Reads the plant thresholds from the intent, edits them in place and hands the updated entity
 * back through setResult after a successful save.
 */
public class DeviceParamsSettingActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Intent key whose presence alone switches the screen into pot mode; its value is never read.
     */
    public static final String IS_POT_EXTRA = "ispot";
    private TextView titleText;
    private BindDevicesEntity bindDevicesEntity;
    private ImageView plantImage;
    private RangeSeekView lightSeekBar;
    private RangeSeekView soilHumiditySeekBar;
    private RangeSeekView tempSeekBar;
    private RangeSeekView ecSeekBar;
    private TextView lightText;
    private TextView soilHumidityText;
    private TextView tempText;
    private TextView ecText;
    private TextView restoreDefaultText;
    private View tempLine;
    private View lightLine;
    private View waterLine;
    /**
     * Thresholds being edited, shared by the bar listeners, save and reset. While null, bar drags
     * change nothing and a save only logs.
     */
    private ParameterEntity parameter;
    /**
     * Format strings read once in initView; each takes the minimum and maximum of one range.
     */
    private String waterFormat;
    private String tempFormat;
    private String ecFormat;
    private String lightFormat;
    /**
     * Plant id sent as "pid" to the detail request that loads default thresholds.
     */
    private String plantPid;
    /**
     * Plant id placed in the "plant/<tid>/threshold" path of the save request; when it is empty a
     * save does nothing.
     */
    private String plantTid;
    private boolean isPot;
    /**
     * Set when a save or fetch starts and cleared in each network and BLE outcome callback, so
     * repeated taps don't start overlapping requests.
     */
    private boolean isRequesting = false;

    @Override
    public void onCreate(Bundle savedInstanceStat) {
        super.onCreate(savedInstanceStat);
        setContentView(R.layout.activity_device_param_setting);
    }

    @Override
    protected void initBeforeView() {
        // The return button closes the screen; the more button is made INVISIBLE rather than GONE,
        // so it still takes its layout space.
        applyTitleBarPadding(findViewById(R.id.title_bar));

        titleText = findViewById(R.id.title_bar_title);
        titleText.setText(R.string.flower_menu_params_setting);

        findViewById(R.id.title_bar_return).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.title_bar_more).setVisibility(View.INVISIBLE);
    }

    @Override
    protected void initView() {
        lightSeekBar = findViewById(R.id.params_setting_seekbar_light);
        soilHumiditySeekBar = findViewById(R.id.params_setting_seekbar_soil_humidity);
        tempSeekBar = findViewById(R.id.params_setting_seekbar_temp);
        ecSeekBar = findViewById(R.id.params_setting_seekbar_ec);
        lightText = findViewById(R.id.params_setting_tv_light);
        soilHumidityText = findViewById(R.id.params_setting_tv_soil_humidity);
        tempText = findViewById(R.id.params_setting_tv_temp);
        ecText = findViewById(R.id.params_setting_tv_ec);
        restoreDefaultText = findViewById(R.id.params_setting_tv_retore_default);
        tempLine = findViewById(R.id.params_setting_line_temp);
        lightLine = findViewById(R.id.params_setting_line_light);
        waterLine = findViewById(R.id.params_setting_line_water);
        // Read once here so the listeners and showParameter can format labels without going back
        // to resources.
        waterFormat = getResources().getString(R.string.activity_param_setting_water);
        tempFormat = getResources().getString(R.string.activity_param_setting_temp);
        ecFormat = getResources().getString(R.string.activity_param_setting_ec);
        lightFormat = getResources().getString(R.string.activity_param_setting_light);
    }

    @Override
    protected void initAfterView() {
        findViewById(R.id.params_setting_tv_save).setOnClickListener(this);
        findViewById(R.id.params_setting_tv_retore_default).setOnClickListener(this);

        lightSeekBar.setOnRangeChangedListener(new RangeSeekView.OnRangeChangedListener() {
            @Override
            public void onRangeChanged(RangeSeekView view, float leftValue, float rightValue, boolean isFromUser) {
                // isFromUser filters out the callbacks caused by showParameter's own setValue
                // calls, so filling in values never writes them back. Crossed thumbs are ignored.
                if (isFromUser && parameter != null && leftValue <= rightValue) {
                    // Lux values are rounded down to whole hundreds, to match the bar's step of
                    // 100: a thumb at 1234.7 gives (int) 1234, then 1234 / 100 * 100 = 1200.
                    int min = ((int) leftValue) / 100 * 100;
                    parameter.setMin_light_lux(min);
                    int max = ((int) rightValue) / 100 * 100;
                    parameter.setMax_light_lux(max);
                    lightText.setText(String.format(lightFormat, min, max));
                }
            }

            @Override
            public void onStartTrackingTouch(RangeSeekView view, boolean isLeft) {

            }

            @Override
            public void onStopTrackingTouch(RangeSeekView view, boolean isLeft) {

            }
        });
        soilHumiditySeekBar.setOnRangeChangedListener(new RangeSeekView.OnRangeChangedListener() {
            @Override
            public void onRangeChanged(RangeSeekView view, float leftValue, float rightValue, boolean isFromUser) {
                if (isFromUser && parameter != null && leftValue <= rightValue) {
                    // Moisture percentages are truncated, not rounded: 45.9 becomes 45.
                    int min = (int) leftValue;
                    parameter.setMin_soil_moist(min);
                    int max = (int) rightValue;
                    parameter.setMax_soil_moist(max);
                    soilHumidityText.setText(String.format(waterFormat, min, max));
                }
            }

            @Override
            public void onStartTrackingTouch(RangeSeekView view, boolean isLeft) {

            }

            @Override
            public void onStopTrackingTouch(RangeSeekView view, boolean isLeft) {

            }
        });
        tempSeekBar.setOnRangeChangedListener(new RangeSeekView.OnRangeChangedListener() {
            @Override
            public void onRangeChanged(RangeSeekView view, float leftValue, float rightValue, boolean isFromUser) {
                if (isFromUser && parameter != null && leftValue <= rightValue) {
                    // The label shows the value in the display unit, such as "68" plus the symbol,
                    // while the stored value below may be converted.
                    tempText.setText(String.format(tempFormat, (int) leftValue + AppConfig.TEMPERATURE_UNIT_SYMBOL, (int) rightValue + AppConfig.TEMPERATURE_UNIT_SYMBOL));
                    int min = (int) leftValue;
                    int max = (int) rightValue;
                    // Thresholds are stored in Celsius
                    if ("℉".equals(AppConfig.TEMPERATURE_UNIT_SYMBOL)) {
                        // The Fahrenheit positions go through fToC and are then cut to whole
                        // degrees by the int cast, so a saved value may differ slightly from the
                        // displayed one.
                        min = (int) TemperatureUtils.fToC(leftValue);
                        max = (int) TemperatureUtils.fToC(rightValue);
                    }
                    parameter.setMin_temp(min);
                    parameter.setMax_temp(max);
                }
            }

            @Override
            public void onStartTrackingTouch(RangeSeekView view, boolean isLeft) {

            }

            @Override
            public void onStopTrackingTouch(RangeSeekView view, boolean isLeft) {

            }
        });
        ecSeekBar.setOnRangeChangedListener(new RangeSeekView.OnRangeChangedListener() {
            @Override
            public void onRangeChanged(RangeSeekView view, float leftValue, float rightValue, boolean isFromUser) {
                if (isFromUser && parameter != null && leftValue <= rightValue) {
                    // EC values are also truncated to int before being stored and shown.
                    int min = (int) leftValue;
                    parameter.setMin_soil_ec(min);
                    int max = (int) rightValue;
                    parameter.setMax_soil_ec(max);
                    ecText.setText(String.format(ecFormat, min, max));
                }
            }

            @Override
            public void onStartTrackingTouch(RangeSeekView view, boolean isLeft) {

            }

            @Override
            public void onStopTrackingTouch(RangeSeekView view, boolean isLeft) {

            }
        });

        // A "0" pattern shows the thumb indicators as whole numbers.
        lightSeekBar.setIndicatorTextDecimalFormat("0");
        // The light bar runs from 0 to 140000 in steps of 100; showParameter caps a larger stored
        // maximum at this bar's maximum progress.
        lightSeekBar.setRange(0.0F, 140000.0F, 100.0F);
        soilHumiditySeekBar.setIndicatorTextDecimalFormat("0");
        tempSeekBar.setIndicatorTextDecimalFormat("0");
        ecSeekBar.setIndicatorTextDecimalFormat("0");
        // The temperature range is given in Celsius and turned into the display unit by
        // getAbsTemp, so the bar's values are in whatever unit AppConfig currently selects.
        tempSeekBar.setRange(TemperatureUtils.getAbsTemp(AppConfig.TEMPERATURE_UNIT_SYMBOL, -20.0F), TemperatureUtils.getAbsTemp(AppConfig.TEMPERATURE_UNIT_SYMBOL, 60.0F));

    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        // The thermometer model keeps only the temperature bar and its label visible.
        if ("hhcc.thermometer.v1".equals(AppConfig.MODEL)) {
            soilHumiditySeekBar.setVisibility(View.GONE);
            soilHumidityText.setVisibility(View.GONE);
            waterLine.setVisibility(View.GONE);
            lightSeekBar.setVisibility(View.GONE);
            lightText.setVisibility(View.GONE);
            lightLine.setVisibility(View.GONE);
            ecSeekBar.setVisibility(View.GONE);
            ecText.setVisibility(View.GONE);
        }
        bindDevicesEntity = (BindDevicesEntity) intent.getSerializableExtra("bindDevicesEntity");
        if (bindDevicesEntity != null) {
            if (bindDevicesEntity.getPlant() != null) {
                parameter = bindDevicesEntity.getPlant().getParameter();
                plantTid = bindDevicesEntity.getPlant().getTid();
                plantPid = bindDevicesEntity.getPlant().getPid();
                // The mere presence of the extra turns on pot mode, whatever its value. Pot mode
                // leaves only the moisture and EC bars visible, which are the two values packed
                // into the device write.
                if (intent.hasExtra(IS_POT_EXTRA)) {
                    isPot = true;
                    lightSeekBar.setVisibility(View.GONE);
                    lightText.setVisibility(View.GONE);
                    lightLine.setVisibility(View.GONE);
                    tempSeekBar.setVisibility(View.GONE);
                    tempText.setVisibility(View.GONE);
                    tempLine.setVisibility(View.GONE);
                }
                // With no stored thresholds, the plant's defaults are fetched without saving them
                // (isSave false).
                if (parameter == null) {
                    fetchPlantParameter(false);
                } else {
                    showParameter(parameter);
                }
            }
        }
    }

    /**
     * Copies one ParameterEntity onto the four bars and their labels. Since setValue calls are not
     * from the user, the listeners leave parameter unchanged here.
     */
    private void showParameter(ParameterEntity parameter) {
        if (parameter != null) {
            // A stored maximum above the bar's maximum progress pins the right thumb at that end,
            // yet the label below still prints the stored value.
            if (lightSeekBar.getMaxProgress() < parameter.getMax_light_lux()) {
                lightSeekBar.setValue(parameter.getMin_light_lux(), lightSeekBar.getMaxProgress());
            } else {
                lightSeekBar.setValue(parameter.getMin_light_lux(), parameter.getMax_light_lux());
            }
            soilHumiditySeekBar.setValue(parameter.getMin_soil_moist(), parameter.getMax_soil_moist());
            // Stored temperatures are in Celsius and are converted into the display unit for both
            // the thumbs and the label text.
            tempSeekBar.setValue(TemperatureUtils.getAbsTemp(AppConfig.TEMPERATURE_UNIT_SYMBOL, parameter.getMin_temp()), TemperatureUtils.getAbsTemp(AppConfig.TEMPERATURE_UNIT_SYMBOL, parameter.getMax_temp()));
            ecSeekBar.setValue(parameter.getMin_soil_ec(), parameter.getMax_soil_ec());

            lightText.setText(String.format(lightFormat, parameter.getMin_light_lux(), parameter.getMax_light_lux()));
            soilHumidityText.setText(String.format(waterFormat, parameter.getMin_soil_moist(), parameter.getMax_soil_moist()));

            tempText.setText(String.format(tempFormat, TemperatureUtils.getAbsTempStringWithUnit(AppConfig.TEMPERATURE_UNIT_SYMBOL, parameter.getMin_temp()), TemperatureUtils.getAbsTempStringWithUnit(AppConfig.TEMPERATURE_UNIT_SYMBOL, parameter.getMax_temp())));
            ecText.setText(String.format(ecFormat, parameter.getMin_soil_ec(), parameter.getMax_soil_ec()));
        }
    }

    /**
     * Checks the input, then saves: pot mode writes to the device over BLE and uploads only once
     * the write succeeds, while other modes upload at once. The checks run in order: missing
     * entity, missing tid, invalid range, request already running.
     */
    private void saveThreshold(final ParameterEntity parameterEntity) {
        if (parameterEntity == null) {
            Logger2.w("setSensorValue==> parameterEntity == null");
            return;
        }
        if (TextUtils.isEmpty(plantTid)) {
            return;
        }
        if (isRangeInvalid(parameterEntity)) {
            // Any inverted or equal pair blocks the save, even a pair whose bar is hidden, and no
            // dialog is shown yet.
            showShortToast(getResources().getString(R.string.request_max_not_less_min));
            return;
        }
        if (isRequesting) {
            return;
        }
        // The flag and the progress dialog are set before either branch, so every exit path must
        // clear them.
        isRequesting = true;
        AppHttp.showDialog(mActivity);
        // In pot mode the device must accept the BLE write first, and the server is updated only
        // from its success callback. If the write fails, nothing is uploaded, and the dialog and
        // isRequesting are released here instead.
        if (isPot) {
            // Only the moisture and EC pairs go to the device; light and temperature are not part
            // of the write.
            int maxSoilMoist = parameterEntity.getMax_soil_moist();
            int minSoilMoist = parameterEntity.getMin_soil_moist();
            int maxSoilEc = parameterEntity.getMax_soil_ec();
            int minSoilEc = parameterEntity.getMin_soil_ec();
            // Bytes 0-13 stay zero; bytes 14-19 carry the soil moisture and EC thresholds
            byte[] sensorValue = new byte[20];
            for (int i = 0; i < 14; i++) {
                sensorValue[i] = 0;
            }
            // The cast to short keeps only the low 16 bits of each int before it is split into
            // bytes.
            Logger2.d("setSensorValue==> maxSoilMoist:" + maxSoilMoist + " minSoilMoist:" + minSoilMoist + "maxSoilEc:" + maxSoilEc + "minSoilEc:" + minSoilEc);
            // Moisture takes one byte each (bytes 14 and 15) via loUint16, while EC takes two
            // bytes each, low byte first: minimum in 16-17, maximum in 18-19.
            sensorValue[14] = ConversionUtils.loUint16((short) minSoilMoist);
            sensorValue[15] = ConversionUtils.loUint16((short) maxSoilMoist);
            sensorValue[16] = ConversionUtils.loUint16((short) minSoilEc);
            sensorValue[17] = ConversionUtils.hiUint16((short) minSoilEc);
            sensorValue[18] = ConversionUtils.loUint16((short) maxSoilEc);
            sensorValue[19] = ConversionUtils.hiUint16((short) maxSoilEc);
            Logger2.d("setSensorValue==> sensorValue:" + Arrays.toString(sensorValue));

            // Writes to the device at AppConfig.DEVICE_MAC; the server is not contacted until this
            // callback reports success.
            HhccBleClient.getInstance().setThreshold(AppConfig.DEVICE_MAC, sensorValue, new ThresholdResponse() {
                @Override
                public void onSuccess() {
                    Logger2.d("setSensorValue write success");
                    // Hands over to the upload, which clears isRequesting and the dialog from its
                    // own callbacks.
                    uploadParameter(parameterEntity);
                }

                @Override
                public void onFaild(String msg) {
                    Logger2.d("setSensorValue write faild");
                    AppHttp.cancelDialog();
                    // Shows the hardware-connecting message as the failure notice.
                    showShortToast(getString(R.string.updateVersionVC_hud_hardwareConnecting));
                    isRequesting = false;
                }
            });
        } else {
            uploadParameter(parameterEntity);
        }

    }

    /**
     * Equal minimum and maximum also count as invalid. All four pairs are checked even when their
     * bars are hidden, as in pot or thermometer mode.
     */
    private boolean isRangeInvalid(ParameterEntity parameterEntity) {
        // Compares light, temperature, EC and moisture in that order and returns at the first bad
        // pair.
        if (parameterEntity.getMin_light_lux() >= parameterEntity.getMax_light_lux()) {
            return true;
        }
        if (parameterEntity.getMin_temp() >= parameterEntity.getMax_temp()) {
            return true;
        }
        if (parameterEntity.getMin_soil_ec() >= parameterEntity.getMax_soil_ec()) {
            return true;
        }
        if (parameterEntity.getMin_soil_moist() >= parameterEntity.getMax_soil_moist()) {
            return true;
        }
        return false;
    }

    /**
     * Sends all six threshold pairs to the server. Environment humidity and light mmol are not
     * edited on this screen and are passed on as the entity holds them.
     */
    private void uploadParameter(final ParameterEntity parameter) {
        JSONObject root = new JSONObject();
        JSONObject parameterJson = new JSONObject();
        parameterJson.put("min_temp", parameter.getMin_temp());
        parameterJson.put("max_temp", parameter.getMax_temp());
        parameterJson.put("min_env_humid", parameter.getMin_env_humid());
        parameterJson.put("max_env_humid", parameter.getMax_env_humid());
        parameterJson.put("min_light_lux", parameter.getMin_light_lux());
        parameterJson.put("max_light_lux", parameter.getMax_light_lux());
        parameterJson.put("min_light_mmol", parameter.getMin_light_mmol());
        parameterJson.put("max_light_mmol", parameter.getMax_light_mmol());
        parameterJson.put("min_soil_moist", parameter.getMin_soil_moist());
        parameterJson.put("max_soil_moist", parameter.getMax_soil_moist());
        parameterJson.put("min_soil_ec", parameter.getMin_soil_ec());
        parameterJson.put("max_soil_ec", parameter.getMax_soil_ec());
        // The body has the form {"parameter": {...}}, with twelve integer fields named like the
        // entity getters.
        root.put("parameter", parameterJson);
        // A PUT to the device service at plant/<tid>/threshold; plantTid is known to be non-empty,
        // since saveThreshold is the only caller.
        AppHttp.postDevice("device", "PUT", "plant/" + plantTid + "/threshold", root, new StringCallback() {
            @Override
            public void onSuccess(Call call, String rsp) {
                // The flag is cleared before the response is parsed, so a failed parse still lets
                // the user try again.
                isRequesting = false;
                BaseDataEntity data = AppHttp.parseData(mActivity, rsp);
                if (data == null) {
                    showLongToast(getResources().getString(R.string.network_get_data_failed));
                    return;
                }
                int state = data.getStatus();
                // Status 100 means saved: the new thresholds are put into the plant and the entity
                // is returned as "newBindDevicesEntity" with RESULT_OK. The screen stays open.
                if (state == 100) {
                    if (bindDevicesEntity != null) {
                        if (bindDevicesEntity.getPlant() != null) {
                            bindDevicesEntity.getPlant().setParameter(parameter);
                            Intent intent = new Intent();
                            intent.putExtra("newBindDevicesEntity", bindDevicesEntity);
                            mActivity.setResult(Activity.RESULT_OK, intent);
                            ToastUtils.showShortToast(mActivity, getString(R.string.save_success));
                        }
                    }
                } else if (301 == state) {
                    showShortToast(getResources().getString(R.string.device_not_found));
                } else if (302 == state) {
                    showShortToast(getResources().getString(R.string.plant_not_found));
                } else if (211 == state) {
                    showShortToast(getResources().getString(R.string.request_max_not_less_min));
                } else {
                    showShortToast(getResources().getString(R.string.toast_img_unknown_error) + state);
                }
            }

            @Override
            public void onFail(Call call, IOException e) {
                isRequesting = false;
                showShortToast(getResources().getString(R.string.network_request_failed));
            }

            // The progress dialog is cancelled here rather than in onSuccess or onFail.
            @Override
            public void onFinish() {
                super.onFinish();
                AppHttp.cancelDialog();
            }
        });


    }

    /**
     * Loads the plant's default thresholds by pid and shows them. When isSave is true it then
     * saves them at once, which is how resetting to defaults works. It does nothing if pid is
     * empty or another request is running.
     */
    private void fetchPlantParameter(final boolean isSave) {
        if (TextUtils.isEmpty(plantPid)) {
            return;
        }
        if (isRequesting) {
            return;
        }
        isRequesting = true;
        JSONObject root = new JSONObject();
        // Sends the language as "zh" along with the plant id, through the "pkb" service with
        // method GET.
        root.put("lang", "zh");
        root.put("pid", plantPid);
        AppHttp.postDevice("pkb", "GET", "plant/detail", root, new StringCallback() {
            @Override
            public void onSuccess(Call call, String rsp) {
                // Cleared before the chained saveThreshold below, which would otherwise see the
                // flag still set and return without saving.
                isRequesting = false;
                BaseDataEntity data = AppHttp.parseData(mActivity, rsp);
                if (data == null) {
                    showLongToast(getResources().getString(R.string.network_request_failed));
                    return;
                }
                int status = data.getStatus();
                if (100 == status) {
                    SinglePlantEntity singlePlantEntity = JsonUtils.parseObject(data.getData(), SinglePlantEntity.class);
                    if (singlePlantEntity != null) {
                        // The fetched entity replaces the shared parameter, so later drags and
                        // saves act on the defaults.
                        DeviceParamsSettingActivity.this.parameter = singlePlantEntity.getParameter();
                        showParameter(singlePlantEntity.getParameter());
                        if (isSave) {
                            saveThreshold(singlePlantEntity.getParameter());
                        }
                    }
                } else if (212 == status) {
                    showShortToast(getResources().getString(R.string.network_parameter_error));
                } else if (301 == status) {
                    showShortToast(getResources().getString(R.string.device_not_found));
                } else {
                    showShortToast(getResources().getString(R.string.toast_img_unknown_error) + status);
                }
            }

            @Override
            public void onFail(Call call, IOException e) {
                isRequesting = false;
                showShortToast(getResources().getString(R.string.network_request_failed));
            }

            @Override
            public void onFinish() {
                super.onFinish();
                AppHttp.cancelDialog();
            }
        });
    }

    /**
     * Asks for confirmation before resetting; only the confirm button fetches defaults and saves
     * them, and cancel just closes the dialog.
     */
    private void showResetDialog() {
        new MaterialDialog.Builder(mActivity)
                .title(R.string.threholdSettingVC_resetparam)
                .negativeText(R.string.button_cancel)
                .positiveText(R.string.button_confirm)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        fetchPlantParameter(true);
                    }
                })
                .show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.params_setting_tv_save:
                saveThreshold(parameter);
                break;
            case R.id.params_setting_tv_retore_default:
                showResetDialog();
                break;
        }
    }
}
