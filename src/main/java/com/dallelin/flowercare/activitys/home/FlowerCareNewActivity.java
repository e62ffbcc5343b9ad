/*
 * Shows the live state of one bound Bluetooth LE plant sensor in four panels: soil moisture, soil
 * EC, temperature and light. Start-up fetches the bound device, its plant and the warning texts
 * from the server, repaints the panels from values cached at the last onStop, then connects with
 * the MAC and token held in AppConfig. A secure connect turns on realtime readings, reads the
 * battery and starts a history sync whose data is uploaded; each finished sync then reads the
 * firmware version and checks for a hardware update. Failed connects are retried through Handler
 * messages counted by connectRetryCount, and a banner reports each stage.
 */
package com.dallelin.flowercare.activitys.home;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.constraint.ConstraintLayout;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.crashlytics.android.Crashlytics;
import com.dallelin.blesdk.BleProduct;
import com.dallelin.blesdk.HhccBleClient;
import com.dallelin.blesdk.module.battery.BatteryResponse;
import com.dallelin.blesdk.module.deviceversion.DeviceFirmwareVersionResponse;
import com.dallelin.blesdk.module.historydata.SyncHistoryDataResponse;
import com.dallelin.blesdk.module.realtimedata.RealtimeDataCloseResponse;
import com.dallelin.blesdk.module.realtimedata.RealtimeDataOpenResponse;
import com.dallelin.blesdk.response.SecurityConnectBleResponse;
import com.dallelin.flowercare.activitys.common.PhotoPagerActivity;
import com.dallelin.flowercare.activitys.common.WebViewActivity;
import com.dallelin.flowercare.activitys.device.CheckUpdateActivity;
import com.dallelin.flowercare.activitys.device.GrowthRecordActivity;
import com.dallelin.flowercare.application.MyApplication;
import com.dallelin.flowercare.config.AppConfig;
import com.dallelin.flowercare.entity.BindDevicesEntity;
import com.dallelin.flowercare.entity.PlantEntity;
import com.dallelin.flowercare.entity.WarningEntity;
import com.dallelin.flowercare.entity.shop.BaseDataEntity;
import com.dallelin.flowercare.net.AppHttp;
import com.dallelin.flowercare.utils.DayNightUtils;
import com.dallelin.flowercare.utils.FrescoImageUtils;
import com.dallelin.flowercare.utils.HuaweiEmuiUtils;
import com.dallelin.flowercare.utils.PlantDataUtils;
import com.dallelin.flowercare.utils.ResourceHelper;
import com.dallelin.flowercare.utils.ViewAnimUtils;
import com.dallelin.flowercare.utils.locale.LanguageUtils;
import com.dallelin.flowercare.utils.update.AppUpdateManager;
import com.dallelin.flowercare.utils.update.UpdateAppEntity;
import com.dallelin.flowercare.utils.update.UpdateCallback;
import com.dallelin.flowercare.view.dialogs.LowPowerDialog;
import com.dallelin.flowercare.view.fresco.AppDraweeView;
import com.dallelin.flowercare.view.UpdateDialog;
import com.dallelin.hhcc_common.base.BaseActivity;
import com.dallelin.hhcc_common.base.callback.StringCallback;
import com.dallelin.hhcc_common.base.utils.DateUtils2;
import com.dallelin.hhcc_common.base.utils.DisplayUtils;
import com.dallelin.hhcc_common.base.utils.Logger2;
import com.dallelin.hhcc_common.base.utils.TemperatureUtils;
import com.dallelin.vegtrug.R;
import com.inuker.bluetooth.library.connect.listener.BleConnectStatusListener;
import com.inuker.bluetooth.library.connect.listener.BluetoothStateListener;
import com.litesuits.common.data.DataKeeper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;

import okhttp3.Call;

/**
 * describe：首页
 */

public class FlowerCareNewActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Fallback for the four readings, and the value AppConfig.batteryLevel gets after a failed
     * battery read.
     */
    private static final int defaultStatus = 0;  //初始状态

    private static final int DURATION = 200;

    /**
     * deviceCache holds the readings, alarm bounds, warning texts and sync times; userCache holds
     * per-user flags.
     */
    private DataKeeper deviceCache, userCache;

    // 四类不同的报警状态显示的控件
    private TextView[] valueViews = new TextView[4]; //四类状态的当前数值
    private ImageView[] alarmIcons = new ImageView[4]; //四类箭头（警告标签）
    private TextView[] messageViews = new TextView[4]; //四类状态的信息
    private TextView[] askViews = new TextView[4]; //四类状态说明控件 （不适合植物会提示此内容）

    // 首页 - 右上角"植物信息"按钮
    private ImageView moreButton;

    private ConstraintLayout waterInfoLayout;
    private LinearLayout waterBackLayout;
    private ConstraintLayout ecInfoLayout;
    private LinearLayout ecBackLayout;
    private ConstraintLayout temperatureInfoLayout;
    private LinearLayout temperatureBackLayout;
    private ConstraintLayout lightInfoLayout;
    private LinearLayout lightBackLayout;

    // 首页 - 植物头像
    private AppDraweeView portraitView;
    // 首页 - 植物名字
    private TextView nameView;
    // 首页 - 植物生长天数
    private TextView timeView;
    private String portraitUrl;

    // 首页 - 植物连接状态
    private TextView linkMsgView, linkRetryView;
    private RelativeLayout linkingLayout;

    // 首页 - 植物状态平均值
    private TextView waterNumView, waterRangeView;
    private TextView ecNumView, ecRangeView;
    private TextView temperatureNumView, temperatureRangeView;
    private TextView lightNumView, lightRangeView;

    // 首页 - 植物状态警告
    private ImageView waterAlarmView, ecAlarmView, temperatureAlarmView, lightAlarmView;
    private TextView waterWarningAskView, ecWarningAskView, tempWarningAskView, lightWarningAskView;
    private TextView waterWarningMsgView, ecWarningMsgView, tempWarningMsgView, lightWarningMsgView;

    /**
     * Alarm bounds for each reading. They are first restored from deviceCache, with 0 when absent.
     * updateParameterRanges then replaces them with the plant's parameters, and onStop writes them
     * back.
     */
    private int maxSoilMoist, minSoilMoist, maxLightLux, minLightLux;
    private int maxSoilEc, minSoilEc, maxTemp, minTemp;
    // 首页 - 植物报警描述内容
    private WarningEntity warningEntity;

    private PlantEntity plant;

    // 植物成长天数
    private String plantCtime;

    /**
     * Set when a hardware update is found, and passed on to the menu screen and to
     * CheckUpdateActivity.
     */
    private UpdateAppEntity updateAppEntity;

    /**
     * Starts as the entity passed in the intent. fetchDeviceInfo and results from child screens
     * replace it, and it is handed to the menu screen.
     */
    private BindDevicesEntity bindDevicesEntity;

    private UpdateDialog hardwareUpdateDialog;

    private LowPowerDialog lowPowerDialog;

    /**
     * Shared decelerate curve for the panel flip animations and the banner animations.
     */
    private Interpolator interpolator = new DecelerateInterpolator();

    /**
     * Latest readings, kept so onStop can persist them. Only updateRealtimeValues assigns them.
     */
    private int waterValue = defaultStatus;
    private int ecValue = defaultStatus;
    private double temperature = defaultStatus;
    private boolean isEmui5 = false;
    private int lightValue = defaultStatus;

    private String stateText = "";  //当前状态信息
    private int battery;    //电池电量
    /**
     * Counts failed connect attempts. Once it passes 3, no retry is scheduled and the failure
     * banner with its button is shown. Starting at 0 allows four attempts: failures raise it to 1,
     * 2 and 3 with a retry each, and the fourth failure makes 4 and stops.
     */
    private int connectRetryCount = 0;
    private int unusedCount = 0;
    /**
     * Set by restoreLocalData when ec, light or water was cached. initData then starts
     * connectRetryCount at 2, which leaves two connect attempts (3 retries, 4 stops).
     */
    private boolean hasSavedData = false;   //本地是否有缓存的实时数据

    /**
     * Delay before a scheduled reconnect, which is posted as Handler message 3.
     */
    private int retryDelayMillis = 2000;    //连接错误等到的时间

    private int mode;

    private String model;

    private Handler handler;

    private BluetoothStateListener bluetoothStateListener;
    private BleConnectStatusListener mBleConnectStatusListener;

    /**
     * Last firmware version read from the device, sent along with the hardware update check.
     */
    private int firmwareVersion = 0;

    /**
     * Becomes true after a secure connect succeeds. A status-32 drop clears it, and so does every
     * setLinkState(false, ...). The retry button uses it to choose between a resync and a
     * reconnect.
     */
    private boolean connected = false;

    /**
     * True while a history sync runs, so that a dropped connection can end the sync as a failure.
     */
    private boolean isSyncHistorying = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_flower_care2);
    }

    @Override
    protected void initBeforeView() {
        applyTitleBarPadding(findViewById(R.id.title_bar));
        findViewById(R.id.title_bar_return).setOnClickListener(this);
        moreButton = findViewById(R.id.title_bar_more);
    }

    @Override
    protected void initView() {
        // Each sensor panel has a front info layout and a back layout. Clicking either side flips
        // to the other one in onClick.
        waterInfoLayout = findViewById(R.id.flowercare_home_info_layout_water);
        waterBackLayout = findViewById(R.id.flowercare_home_info_layout_water_back);
        ecInfoLayout = findViewById(R.id.flowercare_home_info_layout_ec);
        ecBackLayout = findViewById(R.id.flowercare_home_info_layout_ec_back);
        temperatureInfoLayout = findViewById(R.id.flowercare_home_info_layout_temperature);
        temperatureBackLayout = findViewById(R.id.flowercare_home_info_layout_temperature_back);
        lightInfoLayout = findViewById(R.id.flowercare_home_info_layout_light);
        lightBackLayout = findViewById(R.id.flowercare_home_info_layout_light_back);
        portraitView = findViewById(R.id.flowercare_home_info_iv_portrait);
        nameView = findViewById(R.id.flowercare_home_info_tv_name);
        timeView = findViewById(R.id.flowercare_home_info_tv_time);
        linkMsgView = findViewById(R.id.flowercare_home_info_tv_link_msg);
        linkRetryView = findViewById(R.id.flowercare_home_info_tv_link_retry);
        linkingLayout = findViewById(R.id.flowercare_home_info_layout_linking);

        waterNumView = findViewById(R.id.flowercare_home_info_tv_water_num);
        waterRangeView = findViewById(R.id.flowercare_home_info_tv_water_range);
        waterAlarmView = findViewById(R.id.flowercare_home_info_iv_water_alarm);
        waterWarningAskView = findViewById(R.id.flowercare_home_info_tv_water_warning_ask);
        waterWarningMsgView = findViewById(R.id.flowercare_home_info_tv_water_warning_msg);

        ecNumView = findViewById(R.id.flowercare_home_info_tv_ec_num);
        ecRangeView = findViewById(R.id.flowercare_home_info_tv_ec_range);
        ecAlarmView = findViewById(R.id.flowercare_home_info_iv_ec_alarm);
        ecWarningAskView = findViewById(R.id.flowercare_home_info_tv_ec_warning_ask);
        ecWarningMsgView = findViewById(R.id.flowercare_home_info_tv_ec_warning_msg);

        temperatureNumView = findViewById(R.id.flowercare_home_info_tv_temperature_num);
        temperatureRangeView = findViewById(R.id.flowercare_home_info_tv_temperature_range);
        temperatureAlarmView = findViewById(R.id.flowercare_home_info_iv_temperature_alarm);
        tempWarningAskView = findViewById(R.id.flowercare_home_info_tv_temp_warning_ask);
        tempWarningMsgView = findViewById(R.id.flowercare_home_info_tv_temp_warning_msg);

        lightNumView = findViewById(R.id.flowercare_home_info_tv_light_num);
        lightRangeView = findViewById(R.id.flowercare_home_info_tv_light_range);
        lightAlarmView = findViewById(R.id.flowercare_home_info_iv_light_alarm);
        lightWarningAskView = findViewById(R.id.flowercare_home_info_tv_light_warning_ask);
        lightWarningMsgView = findViewById(R.id.flowercare_home_info_tv_light_warning_msg);

        //把view的引用 放到数组里
        valueViews[0] = waterNumView;
        valueViews[1] = ecNumView;
        valueViews[2] = temperatureNumView;
        valueViews[3] = lightNumView;
        alarmIcons[0] = waterAlarmView;
        alarmIcons[1] = ecAlarmView;
        alarmIcons[2] = temperatureAlarmView;
        alarmIcons[3] = lightAlarmView;
        messageViews[0] = waterWarningMsgView;
        messageViews[1] = ecWarningMsgView;
        messageViews[2] = tempWarningMsgView;
        messageViews[3] = lightWarningMsgView;
        askViews[0] = waterWarningAskView;
        askViews[1] = ecWarningAskView;
        askViews[2] = tempWarningAskView;
        askViews[3] = lightWarningAskView;

        if ("vegtrug".equalsIgnoreCase("vegtrug")) {
            timeView.setCompoundDrawables(null, null, null, null);
        }
    }

    @Override
    protected void initAfterView() {
        // Registers the click targets handled in onClick. The more button is registered later, in
        // refreshDeviceInfo, and only once a plant is known.
        findViewById(R.id.flowercare_home_base_info_layout).setOnClickListener(this);
        temperatureInfoLayout.setOnClickListener(this);
        waterInfoLayout.setOnClickListener(this);
        waterBackLayout.setOnClickListener(this);
        ecInfoLayout.setOnClickListener(this);
        ecBackLayout.setOnClickListener(this);
        temperatureInfoLayout.setOnClickListener(this);
        temperatureBackLayout.setOnClickListener(this);
        lightInfoLayout.setOnClickListener(this);
        lightBackLayout.setOnClickListener(this);
        portraitView.setOnClickListener(this);
        askViews[0].setOnClickListener(this);
        askViews[1].setOnClickListener(this);
        askViews[2].setOnClickListener(this);
        askViews[3].setOnClickListener(this);
        linkRetryView.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // Clears the shared fields this screen later fills with battery level, firmware version name and
        // firmware version, so values from an earlier device are not reused.
        resetGlobalConfig();

        // Passed to every flip animation in onClick.
        isEmui5 = HuaweiEmuiUtils.isHuaweiEMUI5();

        // Message 1 hides the connection banner if it is visible. Message 3 reconnects with
        // AppConfig's MAC and token. Callers post both with a delay, and onDestroy drops any that
        // are still pending.
        handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                if (msg.what == 1) {
                    if (linkingLayout.getVisibility() == View.VISIBLE) {
                        ViewAnimUtils.upDisappearAnim(linkMsgView, linkingLayout, (int) DisplayUtils.dpToPx(mActivity, 40), 400, interpolator);
                    }
                }else if(msg.what == 3){
                    // A reconnect that fires while Bluetooth is off is dropped. The Bluetooth
                    // state listener connects again when Bluetooth turns on.
                    Logger2.d("connect 重连中 connectRetryCount："+connectRetryCount);
                    if(HhccBleClient.getInstance().isBluetoothOpened()){
                        connect(AppConfig.DEVICE_MAC, AppConfig.DEVICE_TOKEN);
                    }
                }
                return true;
            }
        });

        this.userCache = PlantDataUtils.getDataKeeperUser(FlowerCareNewActivity.this, "user");
        this.deviceCache = PlantDataUtils.getDataKeeperDevice(MyApplication.getAppContext(), "cache");

        // 处理用户的引导层消息的提示框处理
        if (this.userCache.get("guideTipHome", true)) {
            // The flag is switched off on the first visit, and nothing else is done with it here.
            this.userCache.put("guideTipHome", false);
        }

        model = getIntent().getStringExtra("type");
        // For this model only the temperature panel stays visible.
        if("hhcc.thermometer.v1".equals(model)){
            findViewById(R.id.flowercare_home_sensor_moisture_layout).setVisibility(View.GONE);
            findViewById(R.id.flowercare_home_sensor_ec_layout).setVisibility(View.GONE);
            findViewById(R.id.flowercare_home_sensor_light_layout).setVisibility(View.GONE);
        }

        // The intent's entity is not drawn here. Until fetchDeviceInfo succeeds it only serves the
        // menu and the growth record checks, and refreshDeviceInfo runs only for the fetched
        // entity.
        bindDevicesEntity = (BindDevicesEntity) getIntent().getSerializableExtra("BindDevicesEntity");
        //获取绑定植物
        fetchDeviceInfo();

        moreButton.setVisibility(View.VISIBLE);

        // Runs before the connect so the panels show the last cached readings while the device is
        // not yet reachable. It also loads the cached warning texts, because without them
        // updateRealtimeValues changes no views.
        restoreLocalData();

        fetchWarningScript();

        //注册蓝牙监听广播
        registerBluetooth();
        // The listeners are registered before the first connect so that its status changes are
        // observed.
        if (HhccBleClient.getInstance().isBluetoothOpened()) {
            if (hasSavedData) {
                connectRetryCount = 2;
            }
            connect(AppConfig.DEVICE_MAC, AppConfig.DEVICE_TOKEN);
        } else {
            // With Bluetooth off, the banner offers the open-Bluetooth button. Clicking it asks
            // the system to turn Bluetooth on, and the state listener then connects.
            setLinkingIcon(R.mipmap.flower_device_linking_failed);
            setLinkState(false, ResourceHelper.getString(R.string.open_ble_retry), ResourceHelper.getString(R.string.turn_on_bluetooth));
        }
    }

    // 重置全局变量
    private void resetGlobalConfig() {
        AppConfig.batteryLevel = 0;
        AppConfig.firmwareVersionName = "";
        AppConfig.firmwareVersion = 0;
    }

    /**
     * 对相关控件组装和赋值
     * 更新bindDevicesEntity相关数据
     */
    private void refreshDeviceInfo() {
        // Called after fetchDeviceInfo succeeds and when a child screen returns a new entity.
        // Without an entity nothing changes.
        if (null == bindDevicesEntity) {
            return;
        }
        // 植物名
        this.nameView.setText(bindDevicesEntity.getName());

        // 植物信息
        this.plant = bindDevicesEntity.getPlant();

        // A device without a plant gets no ranges, no growth time and no more-button listener from
        // this call.
        if (null == plant) {
            Logger2.d("对方新绑定的设备, 没有添加植物: plantEntity == null");
            this.nameView.setText(ResourceHelper.getString(R.string.activity_home_no_plant));
            this.timeView.setText("");
            return;
        }

        updateParameterRanges();

        this.moreButton.setOnClickListener(this);

        // 植物标识号
        AppConfig.PLANT_TID = plant.getTid();

        // A NumberFormatException while computing the growth days makes the growth time show 0.
        try {
            plantCtime = plant.getCtime();
            Logger2.d("ctime:" + plantCtime);
            if (!TextUtils.isEmpty(plantCtime)) {
                // Growth days are kept in AppConfig.growthDays. With an empty ctime, whatever
                // that field already holds is shown.
                AppConfig.growthDays = DateUtils2.getDay(plantCtime);
            }
            timeView.setText(getResources().getString(R.string.activity_home_growth_time_a, AppConfig.growthDays));
        } catch (NumberFormatException e) {
            Logger2.e("成长天数计算失败。message:" + e.getMessage());
            timeView.setText(ResourceHelper.getString(R.string.activity_home_growth_time_a, 0));
        }

        // The plant's alias overrides the device name set above. Without an alias, the pid is
        // shown instead.
        if (TextUtils.isEmpty(plant.getAlias())) {
            nameView.setText(plant.getPid());
        } else {
            nameView.setText(plant.getAlias());
        }
        // 植物头像
        this.portraitUrl = plant.getUrl();
        // The photo viewer opens this same URL when the portrait is clicked.
        FrescoImageUtils.displayImageDP(portraitUrl, portraitView, 54);
    }

    /**
     * describe: 植物信息的点击事件
     * <p>
     * 处理数据的点击切换事件
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.flowercare_home_base_info_layout:
                if(null != plant){
                    Intent intent = new Intent(mActivity, GrowthRecordActivity.class);
                    // PLANT_TID is refilled from the plant when empty, before the growth
                    // record opens.
                    if (TextUtils.isEmpty(AppConfig.PLANT_TID)) {
                        AppConfig.PLANT_TID = plant.getTid();
                    }

                    intent.putExtra("plantEntity", plant);
                    intent.putExtra("cTime", plant.getCtime());
                    startActivity(intent);
                }
                break;
            case R.id.title_bar_more:
                // The menu is started with request code 1992, which onActivityResult has no branch
                // for. Its result takes effect only through a "code" extra or result code 104.
                if(null != bindDevicesEntity){
                    Intent intent = new Intent(mActivity, FlowerMenuActivity.class);
                    intent.putExtra( "bindDevicesEntity", bindDevicesEntity);
                    intent.putExtra( "UpdateAppEntity", updateAppEntity);
                    startActivityForResult(intent, 1992);
                }

                break;
            case R.id.flowercare_home_info_iv_portrait:
                // portraitUrl stays null until a plant has been shown, and the list is built
                // either way.
                ArrayList<String> portraitUrlList = new ArrayList<>();
                portraitUrlList.add(portraitUrl);
                // 图片预览
                Intent intent = new Intent(mActivity, PhotoPagerActivity.class);
                intent.putStringArrayListExtra("photoUrlList", portraitUrlList);
                intent.putExtra("photoIndex", 0);
                intent.putExtra("showIndicator", false);
                mActivity.startActivity(intent);
                break;

            case R.id.flowercare_home_info_layout_water:
                // Each pair flips a panel to its back with startAnim or back again with backAnim.
                // All eight cases use the same 200 ms duration.
                ViewAnimUtils.startAnim(waterBackLayout, waterInfoLayout, 200, interpolator, isEmui5);
                break;
            case R.id.flowercare_home_info_layout_water_back:
                ViewAnimUtils.backAnim(waterInfoLayout, waterBackLayout, 200, interpolator, isEmui5);
                break;
            case R.id.flowercare_home_info_layout_ec:
                ViewAnimUtils.startAnim(ecBackLayout, ecInfoLayout, 200, interpolator, isEmui5);
                break;
            case R.id.flowercare_home_info_layout_ec_back:
                ViewAnimUtils.backAnim(ecInfoLayout, ecBackLayout, 200, interpolator, isEmui5);
                break;
            case R.id.flowercare_home_info_layout_temperature:
                ViewAnimUtils.startAnim(temperatureBackLayout, temperatureInfoLayout, 200, interpolator, isEmui5);
                break;
            case R.id.flowercare_home_info_layout_temperature_back:
                ViewAnimUtils.backAnim(temperatureInfoLayout, temperatureBackLayout, 200, interpolator, isEmui5);
                break;
            case R.id.flowercare_home_info_layout_light:
                ViewAnimUtils.startAnim(lightBackLayout, lightInfoLayout, 200, interpolator, isEmui5);
                break;
            case R.id.flowercare_home_info_layout_light_back:
                ViewAnimUtils.backAnim(lightInfoLayout, lightBackLayout, 200, interpolator, isEmui5);
                break;
            case R.id.flowercare_home_info_tv_water_warning_ask:
                startWebActivity("faqWater");
                break;
            case R.id.flowercare_home_info_tv_ec_warning_ask:
                startWebActivity("faqEc");
                break;
            case R.id.flowercare_home_info_tv_temp_warning_ask:
                startWebActivity("faqTemp");
                break;
            case R.id.flowercare_home_info_tv_light_warning_ask:
                startWebActivity("faqLight");
                break;
            case R.id.flowercare_home_info_tv_link_retry:
                // There are three outcomes. With Bluetooth off it asks for Bluetooth and the state
                // listener connects later. While connected it reruns the history sync. Otherwise
                // it makes one more connect attempt.
                if(!HhccBleClient.getInstance().isBluetoothOpened()){
                    setLinkState(true, ResourceHelper.getString(R.string.in_bluetooth_on), ResourceHelper.getString(R.string.turn_on_bluetooth));
                    HhccBleClient.getInstance().openBluetooth();
                    return;
                }
                if(connected){
                    startHistorySync();
                }else{
                    // 4 is already past the limit of 3, so if this attempt fails the failure
                    // banner shows at once and no retry is scheduled.
                    connectRetryCount = 4;
                    connect(AppConfig.DEVICE_MAC, AppConfig.DEVICE_TOKEN);
                }
                break;
            case R.id.title_bar_return: //返回
                onBackPressed();
                break;
        }

    }

    /**
     * describe 跳转至网页显示
     *
     * @param webViewParam 网页参数
     */
    public void startWebActivity(String webViewParam) {
        Intent intent = new Intent(mActivity, WebViewActivity.class);
        intent.putExtra("webViewParam", webViewParam);
        startActivity(intent);
    }

    private void disconnectDevice(String mac, long delay) {
        HhccBleClient.getInstance().disConnect(mac);
    }

    //注册蓝牙
    private void registerBluetooth(){
        // When Bluetooth turns on, it connects at once without touching connectRetryCount. When
        // Bluetooth turns off, the count is pushed past the limit so later failures schedule no
        // retries, and the open-Bluetooth banner is shown.
        bluetoothStateListener = new BluetoothStateListener() {
            @Override
            public void onBluetoothStateChanged(boolean bluetoothStat) {
                if (bluetoothStat) {
                    Logger2.d("ACTION_STATE_CHANGED STATE_ON");
                    connect(AppConfig.DEVICE_MAC, AppConfig.DEVICE_TOKEN);
                } else {
                    Logger2.d("ACTION_STATE_CHANGED STATE_OFF");
                    connectRetryCount = 4;
                    setLinkingIcon(R.mipmap.flower_device_linking_failed);
                    setLinkState(false,  ResourceHelper.getString(R.string.open_ble_retry), ResourceHelper.getString(R.string.turn_on_bluetooth));
                }
            }
        };

        mBleConnectStatusListener = new BleConnectStatusListener() {

            @Override
            public void onConnectStatusChanged(String mac, int connectStatus) {
                // Only status 32 is acted on; status 16 is only logged.
                if (connectStatus == 16) {
                    Logger2.w("status:连接成功" + connectStatus);
                } else if (connectStatus == 32) {
                    Logger2.w("status:连接失败" + connectStatus);
                    // A drop from the connected state restarts the count at 1. A reconnect is
                    // posted from here only when the count is exactly 1. Larger counts are left to
                    // the secure-connect callback or end at the banner.
                    if(connected){
                        connected = false;
                        connectRetryCount = 1;
                    }
                    // Past 3, the failure banner with a reconnect button appears, but only while
                    // Bluetooth is on. Otherwise the open-Bluetooth banner stays in place.
                    if (connectRetryCount > 3) {
                        if(HhccBleClient.getInstance().isBluetoothOpened()) {
                            setLinkingIcon(R.mipmap.flower_device_linking_failed);
                            setLinkState(false, ResourceHelper.getString(R.string.device_reconnect),
                                    ResourceHelper.getString(R.string.button_ble_connect));
                        }
                    } else {
                        if(connectRetryCount == 1)
                        handler.sendEmptyMessageDelayed(3, retryDelayMillis);
                    }

                    // A connection lost in the middle of a sync ends that sync as failed. This
                    // reports the failure to the BLE client and goes on to the firmware check.
                    if(isSyncHistorying){
                        onHistorySyncFinished(false);
                    }
                }
            }
        };
        // The status listener is keyed by AppConfig.DEVICE_MAC as it is at registration time, and
        // unregisterBluetooth removes it with the same MAC.
        HhccBleClient.getInstance().registerBluetoothStateListener(bluetoothStateListener);
        HhccBleClient.getInstance().registerConnectStatusListener(AppConfig.DEVICE_MAC, mBleConnectStatusListener);
    }

    //连接外部设备
    private void connect(String mac, String token) {
        // Puts the banner into the connecting state before each attempt. With connectRetryCount at
        // 3 or less, this call does not make the banner layout visible.
        setLinkingIcon(R.mipmap.flower_device_linking);
        setLinkState(true, ResourceHelper.getString( R.string.activity_home_ble_connecting), "");
        // The intent's "type" picks the product type. The L1 and thermometer models have their own
        // types, and any other value, null included, uses FLOWERCARE_V1.
        BleProduct.ProductType productType = BleProduct.ProductType.FLOWERCARE_V1;
        if("hhcc.plantmonitor.l1".equals(model)){
            productType = BleProduct.ProductType.FLOWERCARE_L1;
        }else if("hhcc.thermometer.v1".equals(model)){
            productType = BleProduct.ProductType.THERMOMETER_V1;
        }else{
            productType = BleProduct.ProductType.FLOWERCARE_V1;
        }
        HhccBleClient.getInstance().connect(productType, mac, token, new SecurityConnectBleResponse() {
            @Override
            public void onResponse(int code, Bundle data) {
                // On success these steps run in order without waiting on each other: mark
                // connected, start realtime readings, read the battery, start the history sync.
                if (code == 0) {
                    Logger2.d("secureConnect success");
                    markConnected();
                    toggleRealtimeData(true);
                    checkBattery();
                    startHistorySync();
                } else {
                    Logger2.d("secureConnect failed code:" + code);
                    // The token is cleared after any failed secure connect, so every retry
                    // scheduled from here passes a null token to connect.
                    AppConfig.DEVICE_TOKEN = null;
                    // Any system pairing left on the device is removed before the next attempt.
                    removeBondIfNeeded(mac);
                    // Example starting from 2 with cached data: this failure makes the count 3 and
                    // posts a retry; the next failure makes 4 and shows the failure banner.
                    connectRetryCount++;
                    if (connectRetryCount > 3) {
                        if(HhccBleClient.getInstance().isBluetoothOpened()) {
                            setLinkingIcon(R.mipmap.flower_device_linking_failed);
                            setLinkState(false,  ResourceHelper.getString(R.string.connect_failed_retry), ResourceHelper.getString(R.string.device_bt_reconnect));
                        }
                    } else {
                        handler.sendEmptyMessageDelayed(3, retryDelayMillis);
                    }
                }
            }
        });
    }

    /**
     * getRemoteDevice expects a well-formed MAC string and throws IllegalArgumentException
     * otherwise. For a device whose bond state is anything but BOND_NONE, the bond is logged and
     * its removal tried. A false result or an exception shows a toast asking the user to unpair it
     * in system settings.
     */
    private synchronized void removeBondIfNeeded(String mac) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        BluetoothDevice device = adapter.getRemoteDevice(mac);
        if (device != null && device.getBondState() != BluetoothDevice.BOND_NONE) {
            Crashlytics.logException(new Exception("Device bonded,device mac:" + mac));
            boolean result = false;
            try {
                result = HhccBleClient.getInstance().removeBond(device);
            } catch (Exception e) {
                Crashlytics.logException(new Exception("RemoveBond error,device mac:" + mac));
            }
            if (!result) {
                showLongToast("请去系统设置中，取消 Flower care 的配对");
                Crashlytics.logException(new Exception("RemoveBond false,device mac:" + mac));
            }
        }
    }

    /**
     * Only the banner text changes here. After a successful history sync, message 1 hides the
     * banner.
     */
    private void markConnected() {
        connected = true;
        linkMsgView.setText(ResourceHelper.getString( R.string.ble_connect_success));
    }

    /**
     * Sets both banner texts. The layout is revealed with a 40 dp drop-in animation only when
     * connectRetryCount is past 3 and the layout is hidden, so early retries stay quiet. show=true
     * hides the retry button; show=false shows it and also clears connected.
     */
    private void setLinkState(boolean show, String linkMsg, String linkRetry) {
        linkMsgView.setText(linkMsg);
        linkRetryView.setText(linkRetry);
        if(connectRetryCount > 3 && linkingLayout.getVisibility() == View.GONE) {
            linkingLayout.setVisibility(View.VISIBLE);
            ViewAnimUtils.downAppearAnim(linkMsgView, linkingLayout, (int) DisplayUtils.dpToPx(mActivity, 40), 400, interpolator);
        }
        if (show) {
            linkRetryView.setVisibility(View.GONE);
        } else {
            connected = false;
            linkRetryView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * describe: 获取本地数据
     * 主要获取四项状态值和阈值
     */
    private void restoreLocalData() {

        // Warning texts are loaded first so the cached readings below can be drawn before the
        // server's copy arrives.
        loadWarningFromCache();

        // Temperature is cached in tenths, so a stored 235 becomes 23.5. A missing key yields -1,
        // which becomes -0.1 here.
        double cacheTemperature = defaultStatus;
        try {
            cacheTemperature = deviceCache.getInt("temp", -1);
            cacheTemperature = cacheTemperature / 10;
        } catch (Exception e) {
            Logger2.e("HomeActivity--> initsavedInstanceState 获取本地实时数据失败");
            return;
        }

        int cacheEc = defaultStatus;
        int cacheLightValue = defaultStatus;
        int cacheWaterValue = defaultStatus;
        try {
            cacheEc = deviceCache.getInt("ec", -1);
            cacheLightValue = deviceCache.getInt("light", -1);
            cacheWaterValue = deviceCache.getInt("water", -1);

            // Bounds default to 0 when absent. They are overwritten once the plant's parameters
            // arrive.
            this.maxSoilMoist = (int) deviceCache.get("maxSoilMoist", 0L);
            this.minSoilMoist = (int) deviceCache.get("minSoilMoist", 0L);
            this.maxLightLux = (int) deviceCache.get("maxLightLux", 0L);
            this.minLightLux = (int) deviceCache.get("minLightLux", 0L);
            this.maxTemp = (int) deviceCache.get("maxTemp", 0L);
            this.minTemp = (int) deviceCache.get("minTemp", 0L);
            this.maxSoilEc = (int) deviceCache.get("maxSoilEc", 0L);
            this.minSoilEc = (int) deviceCache.get("minSoilEc", 0L);

        } catch (Exception e) {
            Logger2.e("HomeActivity--> initsavedInstanceState 获取本地实时数据失败");
            return;
        }

        //都为空时
        if (cacheLightValue == -1 && cacheEc == -1 && cacheWaterValue == -1) {
            // With none of ec, light and water cached, the panels are left untouched and the first
            // connect gets all four attempts.
            hasSavedData = false;
            return;
        }
        hasSavedData = true;
        updateRealtimeValues(cacheTemperature, cacheEc, cacheLightValue, cacheWaterValue);
    }

    /**
     * Without plant parameters, the bounds keep their cached values and the range texts stay
     * unchanged. Temperature bounds go through TemperatureUtils with the current unit symbol. The
     * other ranges print as stored, so 15 and 60 become "15-60 (％)".
     */
    private void updateParameterRanges() {
        if (null != plant && null != plant.getParameter()) {
            //获取植物的参数范围
            this.maxSoilMoist = plant.getParameter().getMax_soil_moist();
            this.minSoilMoist = plant.getParameter().getMin_soil_moist();
            waterRangeView.setText(minSoilMoist + "-" + maxSoilMoist + " (％)");

            this.maxSoilEc = plant.getParameter().getMax_soil_ec();
            this.minSoilEc = plant.getParameter().getMin_soil_ec();
            ecRangeView.setText(minSoilEc + "-" + maxSoilEc + " (μS/cm)");

            this.maxTemp = plant.getParameter().getMax_temp();
            this.minTemp = plant.getParameter().getMin_temp();
            temperatureRangeView.setText(
                    TemperatureUtils.getAbsTempString(AppConfig.TEMPERATURE_UNIT_SYMBOL, this.minTemp) + "-" +
                            TemperatureUtils.getAbsTempString(AppConfig.TEMPERATURE_UNIT_SYMBOL, this.maxTemp) +
                            " (" + AppConfig.TEMPERATURE_UNIT_SYMBOL + ")");

            this.maxLightLux = plant.getParameter().getMax_light_lux();
            this.minLightLux = plant.getParameter().getMin_light_lux();
            lightRangeView.setText(minLightLux + "-" + maxLightLux + " (lux)");
        }
    }

    /**
     * 主要根据获取到的数据更新 UI
     */
    private void updateRealtimeValues(double temperatureValue, int ecValue, int lightValue, int waterValue) {
        // 温度、EC、水分都为 -1 时说明没有数据, 不更新UI
        if (temperatureValue == -1.0 && ecValue == -1 && waterValue == -1) {
            // Example: a packet with temperature -1.0, ec -1 and moisture -1 is ignored whatever
            // its light value, since light is not part of this check.
            return;
        }

        // These fields update even when warningEntity is null. onStop then persists the newest
        // values even though the views were not redrawn.
        this.temperature = temperatureValue;
        this.ecValue = ecValue;
        this.lightValue = lightValue;
        this.waterValue = waterValue;

        if (null == warningEntity) Logger2.w("warningEntity == null");

        if (null != warningEntity) {
            waterNumView.setText("" + waterValue);
            ecNumView.setText("" + ecValue);
            temperatureNumView.setText("" + TemperatureUtils.getAbsTempString(AppConfig.TEMPERATURE_UNIT_SYMBOL, (float) temperatureValue));
            lightNumView.setText("" + lightValue);

            // 土壤水分
            this.updateAlarmItem(0, waterValue + "", this.maxSoilMoist, this.minSoilMoist, 10, warningEntity.getOver_soil_moist(), warningEntity.getBelow_soil_moist(), warningEntity.getSuit_soil_moist());
            // 土壤EC
            this.updateEcAlarm(ecValue, waterValue);

            // The bounds and the reading all go through TemperatureUtils.getAbsTemp with the same
            // unit symbol, so they are compared in one unit. The reading travels as a decimal
            // string that updateAlarmItem truncates, so 23.7 becomes 23.
            int minTempAbs = (int) TemperatureUtils.getAbsTemp(AppConfig.TEMPERATURE_UNIT_SYMBOL, this.minTemp);
            int maxTempAbs = (int) TemperatureUtils.getAbsTemp(AppConfig.TEMPERATURE_UNIT_SYMBOL, this.maxTemp);
            this.updateAlarmItem(2, "" + (double) TemperatureUtils.getAbsTemp(AppConfig.TEMPERATURE_UNIT_SYMBOL, (float) temperatureValue), maxTempAbs, minTempAbs, 10, warningEntity.getOver_temp(), warningEntity.getBelow_temp(), warningEntity.getSuit_temp());

            // 日照情况
            boolean daylight = DayNightUtils.isSunshine();
            // At night the light panel always shows as normal with the night message, whatever the
            // reading.
            if (daylight) {
                this.updateAlarmItem(3, lightValue + "", this.maxLightLux, this.minLightLux, 10, warningEntity.getOver_light_lux(), warningEntity.getBelow_light_lux(), warningEntity.getSuit_light_lux());
            } else {
                alarmIcons[3].setVisibility(View.GONE);
                valueViews[3].setTextColor(ContextCompat.getColor(mActivity, R.color.state_normal_alarm_color));
                messageViews[3].setText(getString(R.string.activity_home_state_message_night));
                askViews[3].setVisibility(View.GONE);
            }
        }
    }

    /**
     * 单独处理 ec设置警告
     * @param ecValue ec值
     * @param waterValue 水分值
     */
    private void updateEcAlarm(int ecValue, int waterValue) {
        // Unlike updateAlarmItem, this judges EC together with moisture. Low EC with moisture
        // below its minimum is shown as suitable: with min EC 350, EC 200 and min moisture 15,
        // moisture 10 gives no alarm, while moisture 20 gives the down arrow and the below text.
        // High EC always alarms, using over_soil_ec2 when moisture is also above its maximum and
        // over_soil_ec otherwise. Values equal to a bound count as suitable.
        if (ecValue < this.minSoilEc) {
            // 水分是否不适宜
            if (waterValue < this.minSoilMoist) { // 适宜
                alarmIcons[1].setVisibility(View.GONE);
                valueViews[1].setTextColor(ContextCompat.getColor(mActivity, R.color.state_normal_alarm_color));
                messageViews[1].setText(warningEntity.getSuit_soil_ec());
                askViews[1].setVisibility(View.GONE);
            } else { // 不适宜
                alarmIcons[1].setVisibility(View.VISIBLE);
                alarmIcons[1].setImageResource(R.mipmap.flower_alarm_down);
                valueViews[1].setTextColor(ContextCompat.getColor(mActivity, R.color.state_above_alarm_color));
                messageViews[1].setText(String.format(warningEntity.getBelow_soil_ec(), this.minSoilEc));
                askViews[1].setVisibility(View.VISIBLE);
            }
        } else if (ecValue > this.maxSoilEc) {
            // 水份是否不适宜
            if (waterValue > this.maxSoilMoist) {
                alarmIcons[1].setVisibility(View.VISIBLE);
                alarmIcons[1].setImageResource(R.mipmap.flower_alarm_up);
                valueViews[1].setTextColor(ContextCompat.getColor(mActivity, R.color.state_above_alarm_color));
                messageViews[1].setText(String.format(warningEntity.getOver_soil_ec2(), this.maxSoilEc));
                askViews[1].setVisibility(View.VISIBLE);
            } else {
                alarmIcons[1].setVisibility(View.VISIBLE);
                alarmIcons[1].setImageResource(R.mipmap.flower_alarm_up);
                valueViews[1].setTextColor(ContextCompat.getColor(mActivity, R.color.state_above_alarm_color));
                messageViews[1].setText(String.format(warningEntity.getOver_soil_ec(), this.maxSoilEc));
                askViews[1].setVisibility(View.VISIBLE);
            }
        } else {
            alarmIcons[1].setVisibility(View.GONE);
            valueViews[1].setTextColor(ContextCompat.getColor(mActivity, R.color.state_normal_alarm_color));
            messageViews[1].setText(warningEntity.getSuit_soil_ec());
            askViews[1].setVisibility(View.GONE);
        }
    }

    /**
     * Shared check for water (0), temperature (2) and light (3). The value arrives as text and is
     * parsed back, so index 2 parses a decimal and truncates, while the others must be whole
     * numbers or Integer.parseInt throws. Bounds are inclusive: with min 15 and max 60, a value of
     * 60 is suitable, and 61 shows the up arrow with overMsg formatted with 60.
     */
    private void updateAlarmItem(int alarmIndex, String value, int maxValue, int minValue, int step,
                                 String overMsg, String belowMsg, String suitableMsg) {
        int intValue;
        if (alarmIndex == 2) {
            intValue = (int) Double.parseDouble(value);
        } else {
            intValue = Integer.parseInt(value);
        }

        if (intValue > maxValue) {
            alarmIcons[alarmIndex].setVisibility(View.VISIBLE);
            alarmIcons[alarmIndex].setImageResource(R.mipmap.flower_alarm_up);
            valueViews[alarmIndex].setTextColor(ContextCompat.getColor(mActivity, R.color.state_above_alarm_color));
            messageViews[alarmIndex].setText(String.format(overMsg, maxValue));
            askViews[alarmIndex].setVisibility(View.VISIBLE);
        } else if (intValue < minValue) {
            alarmIcons[alarmIndex].setVisibility(View.VISIBLE);
            alarmIcons[alarmIndex].setImageResource(R.mipmap.flower_alarm_down);
            valueViews[alarmIndex].setTextColor(ContextCompat.getColor(mActivity, R.color.state_above_alarm_color));
            messageViews[alarmIndex].setText(String.format(belowMsg, minValue));
            askViews[alarmIndex].setVisibility(View.VISIBLE);
        } else {
            alarmIcons[alarmIndex].setVisibility(View.GONE);
            valueViews[alarmIndex].setTextColor(ContextCompat.getColor(mActivity, R.color.state_normal_alarm_color));
            messageViews[alarmIndex].setText(suitableMsg);
            askViews[alarmIndex].setVisibility(View.GONE);
        }
    }

    /**
     * describe: 获取植物信息
     */
    private void fetchDeviceInfo() {
        // ble/{mac} GET 获取绑定植物
        AppHttp.postDevice("device", "GET", "ble/" + AppConfig.DEVICE_MAC,
                null, new StringCallback() {
                    @Override
                    public void onSuccess(Call call, String data) {
                        BaseDataEntity baseData = AppHttp.parseData(mActivity, data);
                        // 异常或网络等错误
                        if (baseData == null) {
                            showLongToast(R.string.network_get_data_failed);
                            return;
                        }

                        // 获取数据成功
                        final int status = baseData.getStatus();

                        // Only status 100 with a parsable body replaces bindDevicesEntity and
                        // redraws. Statuses 212 and 301 get their own toasts, and any other status
                        // gets a generic one.
                        if (status == 100) {
                            BindDevicesEntity deviceEntity = JSON.parseObject(baseData.getData(), BindDevicesEntity.class);
                            if (null != deviceEntity) {
                                bindDevicesEntity = deviceEntity;
                                // 显示设备名字
                                refreshDeviceInfo();
                            } else {
                                showShortToast(R.string.network_get_data_failed);
                            }
                        } else if (status == 212) {
                            showShortToast(R.string.network_parameter_error);
                        } else if (status == 301) {
                            showShortToast(R.string.device_not_found);
                        } else {
                            showShortToast(R.string.network_request_failed);
                        }
                    }

                    @Override
                    public void onFail(Call call, IOException e) {
                        showShortToast(R.string.network_get_data_failed);
                    }
                });
    }

    /**
     * Requests the warning texts in the current app language. A parsed result is also stored in
     * deviceCache. A non-100 status or a transport failure reloads the cached copy instead.
     */
    private void fetchWarningScript() {
        JSONObject param = new JSONObject();
        param.put("lang", LanguageUtils.getLanguage());
        // pkb/script GET 获取植物风险脚本
        AppHttp.postDevice("pkb", "GET", "script",
                param, new StringCallback() {
                    @Override
                    public void onSuccess(Call call, String data) {
                        BaseDataEntity baseData = AppHttp.parseData(mActivity, data);
                        // 异常或网络等错误
                        if (baseData == null) {
                            showLongToast(R.string.network_get_data_failed);
                            return;
                        }

                        // 获取数据成功
                        final int status = baseData.getStatus();

                        if (status == 100) {
                            warningEntity = JSON.parseObject(baseData.getData(), WarningEntity.class);
                            if (null != warningEntity) {
                                deviceCache.put("WarningEntity", warningEntity);
                            }
                        } else {
                            if (status == 301) {
                                Logger2.e("警告话术获取失败");
                            } else {
                                Logger2.e("获取警告话术失败 status:" + status);
                            }
                            loadWarningFromCache();
                        }
                    }

                    @Override
                    public void onFail(Call call, IOException e) {
                        loadWarningFromCache();
                    }
                });
    }

    /**
     * A failed read leaves warningEntity as it was. While it is null, updateRealtimeValues draws
     * nothing.
     */
    private void loadWarningFromCache() {
        // 如果获取服务器的警告话术失败
        // 那么就从本地从取
        try {
            warningEntity = (WarningEntity) deviceCache.get("WarningEntity");
        } catch (Exception ex) {
            Logger2.e("get warning fail errorMsg:" + ex.getMessage());
        }
    }

    /**
     * Must pass the same listener objects and the same MAC that registerBluetooth registered.
     */
    private void unregisterBluetooth() {
        HhccBleClient.getInstance().unregisterBluetoothStateListener(bluetoothStateListener);
        HhccBleClient.getInstance().unregisterConnectStatusListener(AppConfig.DEVICE_MAC, mBleConnectStatusListener);
    }

    /**
     * @description 开启或关闭实时数据的获取
     */
    private void toggleRealtimeData(boolean enabled) {
        // Called from onStart and onStop as well as after a secure connect, so realtime data
        // follows the screen's visibility.
        if(enabled){
            HhccBleClient.getInstance().openRealtimeData(AppConfig.DEVICE_MAC, new RealtimeDataOpenResponse() {
                @Override
                public void onRealtimeData(int light, int moisture, int temperature, int ec, int battery) {
                    // Temperature arrives in tenths, so 235 becomes 23.5. The battery value is not
                    // used here.
                    double temp = temperature;
                    temp = temp / 10;
                    updateRealtimeValues(temp, ec, light, moisture);
                }

                @Override
                public void onResponse(int code) {
                    Logger2.d("openRealtimeData code:" + code);
                }
            });
        }else{
            HhccBleClient.getInstance().closeRealtimeData(AppConfig.DEVICE_MAC, new RealtimeDataCloseResponse() {
                @Override
                public void onResponse(int code) {
                    Logger2.d("closeRealtimeData code:" + code);
                }
            });
        }

    }

    /**
     * Without a network, the sync is skipped and the banner hidden. No upload or firmware check
     * happens for this connect.
     */
    private void startHistorySync(){
        if(!AppHttp.isNetworkAvailable(getApplicationContext())){
            ViewAnimUtils.upDisappearAnim(linkMsgView, linkingLayout, (int)DisplayUtils.dpToPx(mActivity, 40), 400, interpolator);
            return;
        }
        isSyncHistorying = true;
        setLinkingIcon(R.mipmap.flower_device_linking_transfer);
        linkMsgView.setText(ResourceHelper.getString( R.string.activity_home_history_data_sync));
        linkRetryView.setVisibility(View.GONE);
        HhccBleClient.getInstance().startSyncHistoryData(AppConfig.DEVICE_MAC, new SyncHistoryDataResponse() {
            @Override
            public void onProgress(int progress, int total) {
                // Example: progress 3 of a total of 12 gives 25%. With a total of 0, the division
                // yields NaN or infinity, which the int cast turns into 0 or Integer.MAX_VALUE.
                double percent = ((double) progress / total)*100;
                linkMsgView.setText(ResourceHelper.getString( R.string.activity_home_history_data_sync_dot) + (int) percent + "%");
            }

            @Override
            public void onSuccess(long rtcTimeStamp, String headerData, String historyData) {
                // An empty header or empty history means there is nothing to upload, and it counts
                // as a successful sync.
                if(TextUtils.isEmpty(headerData)||TextUtils.isEmpty(historyData)){
                    onHistorySyncFinished(true);
                    return;
                }
                uploadHistoryData(rtcTimeStamp, headerData, historyData);
            }

            @Override
            public void onFaild(String errorMsg) {
                onHistorySyncFinished(false);
            }
        });
    }

    /**
     * Replaces the left icon of the banner text. setCompoundDrawables does not size the drawable,
     * so the bounds are set from its minimum size first.
     */
    private void setLinkingIcon(int resId){
        Drawable drawable = getResources().getDrawable(resId);
        drawable.setBounds(0,0,drawable.getMinimumWidth(),drawable.getMinimumHeight());
        linkMsgView.setCompoundDrawables(drawable,null,null,null);
    }

    /**
     * Reports the outcome to the BLE client and updates the banner. On both paths it clears
     * isSyncHistorying and then reads the firmware version.
     */
    private void onHistorySyncFinished(boolean success){
        Logger2.w("是否同步成功:" + success);
        if(success){
            HhccBleClient.getInstance().syncHistoryDataSuccess(AppConfig.DEVICE_MAC);
            setLinkingIcon(R.mipmap.flower_device_linking_finish);
            linkMsgView.setText(ResourceHelper.getString( R.string.activity_home_history_data_sync_finish));
            // On success, message 1 hides the banner after 3 s. On failure the banner stays with a
            // retry button, and clicking it resyncs while still connected.
            handler.sendEmptyMessageDelayed(1, 3000);
            // The time of the last successful sync is stored under the plant id followed by
            // "localSyncTime", so plant id "abc" gives the key "abclocalSyncTime".
            deviceCache.put(AppConfig.PLANT_TID + "localSyncTime", new Date());
        }else{
            HhccBleClient.getInstance().syncHistoryDataFaild(AppConfig.DEVICE_MAC);
            setLinkingIcon(R.mipmap.flower_device_linking_failed);
            linkMsgView.setText(ResourceHelper.getString( R.string.activity_home_history_data_sync_fail));
            linkRetryView.setVisibility(View.VISIBLE);
            linkRetryView.setText(R.string.activity_home_click_retry);
        }
        isSyncHistorying = false;
        checkFirmwareVersion();
    }

    /**
     * 上传历史数据到服务器
     */
    private void uploadHistoryData(long rtcTimeStamp, String headerData, String historyData) {
        // Sends the raw history and header strings with the device's RTC time stamp. Statuses 100
        // and 110 both count as success. Any other status, an unparsable reply or a transport
        // failure ends the sync as failed.
        JSONObject param = new JSONObject();
        param.put("history", historyData);
        param.put("rtc", rtcTimeStamp);
        param.put("header", headerData);
        AppHttp.postDevice("device", "POST", "ble/" + AppConfig.DEVICE_MAC + "/history",
                param, new StringCallback() {
                    @Override
                    public void onSuccess(Call call, String data) {
                        BaseDataEntity baseData = AppHttp.parseData(mActivity, data);
                        // 异常或网络等错误
                        if (baseData == null) {
                            showLongToast(R.string.network_get_data_failed);
                            onHistorySyncFinished(false);
                            return;
                        }

                        // 获取数据成功
                        final int status = baseData.getStatus();

                        if (status == 100 || status == 110) {
                            onHistorySyncFinished(true);
                        } else {
                            Logger2.e("历史数据上传失败 status:" + status);
                            onHistorySyncFinished(false);
                        }
                    }

                    @Override
                    public void onFail(Call call, IOException e) {
                        onHistorySyncFinished(false);
                    }
                });
    }

    /**
     * Runs after every history sync ends, whatever its outcome.
     */
    private void checkFirmwareVersion() {
        HhccBleClient.getInstance().getDeviceFirmwareVersion(AppConfig.DEVICE_MAC, new DeviceFirmwareVersionResponse() {
            @Override
            public void onSuccess(int version, String versionName) {
                // The version goes to firmwareVersion and AppConfig.firmwareVersion, the version
                // name to AppConfig.firmwareVersionName. A failed read leaves them as they were and
                // skips the update check.
                firmwareVersion = version;
                AppConfig.firmwareVersionName = versionName;
                AppConfig.firmwareVersion = version;
                checkHardwareUpdate();
            }

            @Override
            public void onFaild(String errorMsg) {

            }
        });
    }

    /**
     * Runs right after a secure connect, in parallel with the history sync.
     */
    private void checkBattery(){
        HhccBleClient.getInstance().getBattery(AppConfig.DEVICE_MAC, new BatteryResponse() {
            @Override
                    public void onSuccess(int current) {
                // The battery level is kept in AppConfig.batteryLevel; a failed read sets it to 0.
                AppConfig.batteryLevel = current;
                // At 10 or below, a low-power dialog is shown. A dialog that is still showing
                // suppresses a new one, so at most one is up at a time.
                if (current <= 10) {
                    if (lowPowerDialog != null && lowPowerDialog.isShowing()) {
                        return;
                    }
                    lowPowerDialog = new LowPowerDialog(mActivity);
                    // Any exception from show(), for example once the activity window is gone, is
                    // only logged.
                    try {
                        lowPowerDialog.show();
                    } catch (Exception e) {
                        Logger2.d("lowPowerDialog.show() error");
                    }
                }
            }

            @Override
            public void onFaild(String errorMsg) {
                Logger2.d("getBattery errorMsg");
                AppConfig.batteryLevel = defaultStatus;
            }
        });
    }

    /**
     * Sends the last firmware version read and the intent's model. If an update exists, the
     * dialog's button opens CheckUpdateActivity with request 2011. That screen returning RESULT_OK
     * with non-null data finishes this screen with RESULT_OK.
     */
    private void checkHardwareUpdate() {
        AppUpdateManager.getInstance().checkHardwareNewVersion(3052, firmwareVersion, model, new UpdateCallback() {
            @Override
            public void onSuccess(UpdateAppEntity entity) {
                FlowerCareNewActivity.this.updateAppEntity = entity;
                hardwareUpdateDialog = AppUpdateManager.getInstance().showUpdateDialog(mActivity,
                        FlowerCareNewActivity.this.updateAppEntity, "hardware", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mActivity, CheckUpdateActivity.class);
                        intent.putExtra("UpdateAppEntity", FlowerCareNewActivity.this.updateAppEntity);
                        FlowerCareNewActivity.this.startActivityForResult(intent,2011);
                    }
                });
                // Pressing back on the update dialog closes both the dialog and this screen, with
                // result 102 as a normal back press gives. Repeats of a held key are ignored.
                hardwareUpdateDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        if (keyCode == KeyEvent.KEYCODE_BACK &&  event.getRepeatCount() == 0) {
                            dialog.dismiss();
                            FlowerCareNewActivity.this.setResult(102);
                            FlowerCareNewActivity.this.finish();
                        }
                        return false;
                    }
                });
            }

            @Override
            public void onFaild(int errorCode) {
                Logger2.w("checkSoftwareUpdate errorCode:" + errorCode);
            }
        });
    }

    //启动信息列表返回
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger2.d("requestCode="+requestCode+" | resultCode="+resultCode);
        // A 104 result from any child screen is passed on unchanged, and this screen finishes.
        if(resultCode==104){
            setResult(104);
            finish();
        }else if(resultCode == RESULT_OK && data!=null){
            // A "code" extra replaces the request code, so the child chooses the branch below
            // whatever code it was started with.
            if(data.hasExtra("code")){
                requestCode = data.getIntExtra("code", -1);
            }
            if(requestCode==2011){
                setResult(RESULT_OK);
                finish();
            }else if(requestCode==2015 || requestCode==1993 || requestCode==2014){
                // Codes 2015, 1993 and 2014 carry an updated device entity. If the entity is
                // missing, the screen stays as it is.
                BindDevicesEntity newBindDevicesEntity = (BindDevicesEntity) data.getSerializableExtra("newBindDevicesEntity");
                if (newBindDevicesEntity != null) {
                    bindDevicesEntity = newBindDevicesEntity;
                    refreshDeviceInfo();

                }
            }
        }
    }

    @Override
    protected void onStart() {
        toggleRealtimeData(true);
        super.onStart();
    }

    @Override
    protected void onStop() {
        // Realtime data stops while the screen is hidden, and the latest readings and bounds are
        // cached for restoreLocalData on the next start. Temperature is stored in tenths with
        // truncation, so 23.5 saves as 235 and 23.57 as 235.
        toggleRealtimeData(false);
        deviceCache.putInt("temp", (int)(temperature*10));
        deviceCache.putInt("ec", ecValue);
        deviceCache.putInt("light", lightValue);
        deviceCache.putInt("water", waterValue);
        deviceCache.put("maxSoilMoist", this.maxSoilMoist);
        deviceCache.put("minSoilMoist", this.minSoilMoist);
        deviceCache.put("maxLightLux", this.maxLightLux);
        deviceCache.put("minLightLux", this.minLightLux);
        deviceCache.put("maxTemp", this.maxTemp);
        deviceCache.put("minTemp", this.minTemp);
        deviceCache.put("maxSoilEc", this.maxSoilEc);
        deviceCache.put("minSoilEc", this.minSoilEc);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        Logger2.d("[home]onDestroy");
        // Listeners are removed and pending Handler messages dropped before the disconnect, so no
        // reconnect or banner message runs after the screen is gone. AppConfig.MODEL is then
        // cleared.
        unregisterBluetooth();
        handler.removeCallbacksAndMessages(null);
        disconnectDevice(AppConfig.DEVICE_MAC, 0);
        AppConfig.MODEL = "";
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back always finishes with result 102 through quit(), and the title bar's return button
        // takes the same path.
        quit();
    }

    // 退出
    private void quit() {
        setResult(102);
        finish();
    }

}
