/*
 * Shows one paired flower-pot sensor: it loads the bound plant from the server, connects over BLE,
 * and shows live soil moisture and EC against the plant's ranges, with alarm text. initData starts
 * everything: it reads cached readings and warning text, sends the device and warning requests,
 * registers listeners, then calls connectDevice. On a secure connection it opens realtime data,
 * writes the thresholds and then the light-disturb window, reads firmware and battery, and syncs
 * history to the server, which can lead to a firmware update check. State is shared through fields
 * and AppConfig statics, and a Handler runs the delayed hide, reopen and retry steps.
 */
package com.dallelin.flowercare.activitys.home;

import android.app.Activity;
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
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dallelin.blesdk.BleProduct;
import com.dallelin.blesdk.HhccBleClient;
import com.dallelin.blesdk.module.battery.BatteryResponse;
import com.dallelin.blesdk.module.deviceversion.DeviceFirmwareVersionResponse;
import com.dallelin.blesdk.module.disturb.LightDisturbResponse;
import com.dallelin.blesdk.module.historydata.SyncHistoryDataResponse;
import com.dallelin.blesdk.module.realtimedata.RealtimeDataCloseResponse;
import com.dallelin.blesdk.module.realtimedata.RealtimeDataOpenResponse;
import com.dallelin.blesdk.module.threshold.ThresholdResponse;
import com.dallelin.blesdk.response.SecurityConnectBleResponse;
import com.dallelin.blesdk.utils.ConversionUtils;
import com.dallelin.flowercare.activitys.common.PhotoPagerActivity;
import com.dallelin.flowercare.activitys.common.WebViewActivity;
import com.dallelin.flowercare.activitys.device.CheckUpdateActivity;
import com.dallelin.flowercare.activitys.device.GrowthRecordActivity;
import com.dallelin.flowercare.application.MyApplication;
import com.dallelin.flowercare.config.AppConfig;
import com.dallelin.flowercare.entity.BindDevicesEntity;
import com.dallelin.flowercare.entity.ParameterEntity;
import com.dallelin.flowercare.entity.PlantEntity;
import com.dallelin.flowercare.entity.WarningEntity;
import com.dallelin.flowercare.entity.shop.BaseDataEntity;
import com.dallelin.flowercare.net.AppHttp;
import com.dallelin.flowercare.utils.FrescoImageUtils;
import com.dallelin.flowercare.utils.HuaweiEmuiUtils;
import com.dallelin.flowercare.utils.PlantDataUtils;
import com.dallelin.flowercare.utils.ResourceHelper;
import com.dallelin.flowercare.utils.ViewAnimUtils;
import com.dallelin.flowercare.utils.locale.LanguageUtils;
import com.dallelin.flowercare.utils.update.AppUpdateManager;
import com.dallelin.flowercare.utils.update.UpdateAppEntity;
import com.dallelin.flowercare.utils.update.UpdateCallback;
import com.dallelin.flowercare.view.UpdateDialog;
import com.dallelin.flowercare.view.dialogs.LowPowerDialog;
import com.dallelin.flowercare.view.fresco.AppDraweeView;
import com.dallelin.hhcc_common.base.BaseActivity;
import com.dallelin.hhcc_common.base.callback.StringCallback;
import com.dallelin.hhcc_common.base.utils.DateUtils2;
import com.dallelin.hhcc_common.base.utils.DisplayUtils;
import com.dallelin.hhcc_common.base.utils.Logger2;
import com.dallelin.vegtrug.R;
import com.inuker.bluetooth.library.connect.listener.BleConnectStatusListener;
import com.inuker.bluetooth.library.connect.listener.BluetoothStateListener;
import com.litesuits.common.data.DataKeeper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/**
 * 草花盆 首页
 */
public class FlowerPotNewActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Duration in ms of the hide animation run by handler message 1; other animations in this
	 * class pass the literal 200 instead.
	 */
	private static final int DURATION = 200;
	/**
	 * These labels are looked up once, when the class is initialized, not once per activity
	 * instance.
	 */
	private static final String STATE_WATER_LABEL = ResourceHelper.getString(R.string.dialog_state_water);
	private static final String STATE_EC_LABEL = ResourceHelper.getString(R.string.dialog_state_ec);
	private static final String TIP_OVER_LABEL = ResourceHelper.getString(R.string.dialog_state_tip_over);
	private static final String TIP_BELOW_LABEL = ResourceHelper.getString(R.string.dialog_state_tip_below);
	private static final String TIP_NORMAL_LABEL = ResourceHelper.getString(R.string.dialog_state_tip_normal);

	private Handler handler;
	private BluetoothStateListener bluetoothStateListener;
	private BleConnectStatusListener mBleConnectStatusListener;
	private Interpolator interpolator = new DecelerateInterpolator();
	private ConstraintLayout ecLayout;
	private LinearLayout ecBackLayout;
	private ConstraintLayout waterLayout;
	private LinearLayout waterBackLayout;
	private UpdateDialog updateDialog;
	private FrameLayout contentFrame;
	private TextView linkingStatusView;
	private RelativeLayout linkingLayout;
	private TextView linkRetryView;
	private ImageView moreView;
	private DataKeeper userDataKeeper;
	private DataKeeper deviceCache;
	private BindDevicesEntity bindDevice;
	private PlantEntity plant;
	private AppDraweeView portraitView;
	private TextView nameView;
	private TextView timeView;
	private TextView waterNumView;
	private TextView waterRangeView;
	private ImageView waterAlarmView;
	private TextView waterWarningAskView;
	private TextView waterWarningMsgView;
	private TextView ecNumView;
	private TextView ecRangeView;
	private ImageView ecAlarmView;
	private TextView ecWarningAskView;
	private TextView ecWarningMsgView;
	private String portraitUrl;
	private UpdateAppEntity updateInfo;
	private String ctime;
	private WarningEntity warningEntity;
	private String lastWaterTip;
	private int maxSoilMoist;
	private int minSoilMoist;
	private String lastEcTip;
	private int maxSoilEc;
	private int minSoilEc;
	private LowPowerDialog lowPowerDialog;
	/**
	 * The four arrays below are filled in initView, with index 0 for the moisture row and index 1
	 * for the EC row, so updateAlarmRow and updateEcAlarm can address a row by index.
	 */
	private TextView[] waterOrEcNumViews = new TextView[2];
	private ImageView[] alarmIconViews = new ImageView[2];
	private TextView[] alarmMsgViews = new TextView[2];
	private TextView[] alarmAskViews = new TextView[2];
	/**
	 * Set by loadLocalCache when a cached ec or water value exists; initData then starts
	 * connectRetryCount at 2, which allows fewer automatic connection attempts.
	 */
	private boolean hasLocalData = false;
	private boolean isEmui5 = false;
	/**
	 * Connection attempt counter. Values above 3 mean automatic retries are over, and only then
	 * does showLinkingState make the linking bar visible. Setting it to 4 skips straight to the
	 * manual retry prompt.
	 */
	private ArrayList<Integer> pendingIntegers = new ArrayList<>();
	private int firmwareVersion = 0;
	private boolean updateCheckPending = false;
	private int connectRetryCount = 0;
	/**
	 * Set in onConnectSuccess and cleared by showLinkingState(false, ...). The disconnect listener
	 * reads it to decide whether to restart the retry cycle.
	 */
	private boolean connected = false;
	/**
	 * Written by updateAlarmRow as a side effect. updateAlarms reads it right after each call to
	 * fill lastWaterTip and lastEcTip.
	 */
	private String tipText = "";
	private int retryDelayMs = 2000;
	/**
	 * True while a history sync is running, so a disconnect during the sync can close it with
	 * onSyncFinished(false).
	 */
	private boolean isSyncHistorying = false;
	/**
	 * Once the light-disturb write succeeds, this stays true and later sendLightDisturb calls do
	 * nothing. A failed write leaves it false, so the next applyParameters tries again.
	 */
	private boolean lightDisturbSent = false;
	private boolean thresholdSent = false;
	/**
	 * Last ec and moisture values passed to updateAlarms; onStop writes them to deviceCache under
	 * "ec" and "water".
	 */
	private int ecValue;
	private int waterValue;
	private int mode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The views and listeners are looked up by the init hooks below, which depend on this
		// layout being set.
		setContentView(R.layout.activity_flower_pot2);
	}

	@Override
	protected void initBeforeView() {
		// The back arrow only finishes the activity. It sets no result, unlike onBackPressed,
		// which returns 102.
		applyTitleBarPadding(findViewById(R.id.title_bar));
		findViewById(R.id.title_bar_return).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		moreView = findViewById(R.id.title_bar_more);
		moreView.setOnClickListener(this);
	}

	@Override
	protected void initView() {
		waterLayout = findViewById(R.id.flowercare_home_info_layout_water);
		waterBackLayout = findViewById(R.id.flowercare_home_info_layout_water_back);
		ecLayout = findViewById(R.id.flowercare_home_info_layout_ec);
		ecBackLayout = findViewById(R.id.flowercare_home_info_layout_ec_back);

		portraitView = findViewById(R.id.flowercare_home_info_iv_portrait);
		nameView = findViewById(R.id.flowercare_home_info_tv_name);
		timeView = findViewById(R.id.flowercare_home_info_tv_time);
		// Both sides of this comparison are the same literal, so the time view's compound
		// drawables are always cleared.
		if ("vegtrug".equalsIgnoreCase("vegtrug")) {
			timeView.setCompoundDrawables(null, null, null, null);
		}

		linkingStatusView = findViewById(R.id.flowercare_home_info_tv_linking);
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

		// Links the shared row arrays to the moisture row (index 0) and the EC row (index 1).
		waterOrEcNumViews[0] = waterNumView;
		waterOrEcNumViews[1] = ecNumView;
		alarmIconViews[0] = waterAlarmView;
		alarmIconViews[1] = ecAlarmView;
		alarmMsgViews[0] = waterWarningMsgView;
		alarmMsgViews[1] = ecWarningMsgView;
		alarmAskViews[0] = waterWarningAskView;
		alarmAskViews[1] = ecWarningAskView;
	}

	@Override
	protected void initAfterView() {
		// Each front layout flips to its back layout and back again through onClick; both ask
		// links open the matching FAQ page.
		waterLayout.setOnClickListener(this);
		waterBackLayout.setOnClickListener(this);
		ecLayout.setOnClickListener(this);
		ecBackLayout.setOnClickListener(this);
		waterWarningAskView.setOnClickListener(this);
		ecWarningAskView.setOnClickListener(this);
		findViewById(R.id.flowercare_home_base_info_layout).setOnClickListener(this);
		portraitView.setOnClickListener(this);
		findViewById(R.id.flowercare_home_info_tv_link_retry).setOnClickListener(this);
	}

	@Override
	protected void initData() {
		// Clears the firmware and battery globals, so until this device answers, anything reading
		// them sees 0 and an empty name.
		resetGlobalConfig();

		isEmui5 = HuaweiEmuiUtils.isHuaweiEMUI5();

		// 1: hide the linking bar, 2: reopen realtime data, 3: retry the connection
		handler = new Handler(new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				if (msg.what == 1) {
					if (linkingLayout.getVisibility() == View.VISIBLE) {
						ViewAnimUtils.upDisappearAnim(linkingStatusView, linkingLayout, (int) DisplayUtils.dpToPx
								(mActivity, 40), DURATION, interpolator);
					}
				} else if (msg.what == 2) {
					// Drops any other queued reopen requests, so several pending message-2 posts
					// cause only one openRealtimeData call.
					handler.removeMessages(2);
					toggleRealtimeData(true);
				} else if (msg.what == 3) {
					// With Bluetooth off the retry is dropped; the state listener calls
					// connectDevice again once Bluetooth is turned on.
					if (!HhccBleClient.getInstance().isBluetoothOpened()) return true;
					connectDevice(AppConfig.DEVICE_MAC);
				}
				return true;
			}
		});

		userDataKeeper = PlantDataUtils.getDataKeeperUser(this, "user");
		deviceCache = PlantDataUtils.getDataKeeperDevice(MyApplication.getAppContext(), "cache");

		// fetchDeviceInfo runs in both branches, so the server copy replaces the intent extra once
		// it arrives, by way of refreshPlantInfo.
		bindDevice = (BindDevicesEntity) getIntent().getSerializableExtra("BindDevicesEntity");
		if (bindDevice != null) {
			fetchDeviceInfo();
		} else {
			fetchDeviceInfo();
		}
		moreView.setVisibility(View.VISIBLE);

		// Cached warnings and readings are loaded first, so the screen has values before the
		// network and BLE answers arrive.
		loadLocalCache();
		fetchWarningConfig();
		registerBluetooth();

		// With cached data the counter starts at 2: the first failure makes it 3 and retries once,
		// and the second makes it 4 and shows the retry prompt. Without cached data it starts at
		// 0, so up to four attempts are made.
		if (HhccBleClient.getInstance().isBluetoothOpened()) {
			if (hasLocalData) {
				connectRetryCount = 2;
			}
			connectDevice(AppConfig.DEVICE_MAC);
		} else {
			// connectRetryCount is still 0 here, so showLinkingState sets the texts and shows the
			// retry link but does not reveal or animate the bar.
			setLinkingIcon(R.mipmap.flower_device_linking_failed);
			showLinkingState(false, ResourceHelper.getString(R.string.open_ble_retry), ResourceHelper.getString
					(R.string.turn_on_bluetooth));
		}
	}

	private void resetGlobalConfig() {
		AppConfig.batteryLevel = 0;
		AppConfig.firmwareVersionName = "";
		AppConfig.firmwareVersion = 0;
	}

	/**
	 * Copies the server's binding into the screen and into AppConfig. It runs after
	 * fetchDeviceInfo succeeds and when a child screen returns a new binding.
	 */
	private void refreshPlantInfo() {
		if (bindDevice == null) {
			return;
		}
		List<Integer> disturbance = bindDevice.getDisturbance();
		// The list is used only when it has exactly two entries: the first goes to
		// DISTURB_START_SECONDS, the second to DISTURB_END_SECONDS. This has to happen
		// before applyParameters, because that call ends in sendLightDisturb, which sends these
		// two values to the device.
		if (disturbance != null && disturbance.size() == 2) {
			AppConfig.DISTURB_START_SECONDS = disturbance.get(0);
			AppConfig.DISTURB_END_SECONDS = disturbance.get(1);
		}
		plant = bindDevice.getPlant();
		if (plant == null) {
			Logger2.d("对方新绑定的设备, 没有添加植物: plantEntity == null");
			nameView.setText(ResourceHelper.getString(R.string.activity_home_no_plant));
			timeView.setText("");
		} else {
			applyParameters();
			// PLANT_TID is later used as the key prefix for localSyncTime in onSyncFinished.
			AppConfig.PLANT_TID = plant.getTid();
			try {
				ctime = plant.getCtime();
				Logger2.d("ctime:" + ctime);
				if (!TextUtils.isEmpty(ctime)) {
					// If ctime is empty, the growth time shown is whatever growthDays already
					// held. A NumberFormatException from parsing falls back to showing 0 days.
					AppConfig.growthDays = DateUtils2.getDay(ctime);
				}
				timeView.setText(ResourceHelper.getString(R.string.activity_home_growth_time_a, AppConfig.growthDays));
			} catch (NumberFormatException e) {
				Logger2.e("成长天数计算失败。message:" + e.getMessage());
				timeView.setText(ResourceHelper.getString(R.string.activity_home_growth_time_a, 0));
			}
			// Falls back to the plant id when the plant has no alias.
			if (TextUtils.isEmpty(plant.getAlias())) {
				nameView.setText(plant.getPid());
			} else {
				nameView.setText(plant.getAlias());
			}
			portraitUrl = plant.getUrl();
			// The portrait URL is kept so the portrait click can open it full-screen.
			FrescoImageUtils.displayImageDP(portraitUrl, portraitView, 54);
		}
	}

	/**
	 * Asks the device service for the binding of AppConfig.DEVICE_MAC. Status 100 with a body that
	 * parses is the only case that updates bindDevice; status 212, 301 and other codes each show a
	 * different toast.
	 */
	private void fetchDeviceInfo() {
		AppHttp.postDevice("device", "GET", "ble/" + AppConfig.DEVICE_MAC, null, new StringCallback() {
			@Override
			public void onSuccess(okhttp3.Call call, String jsonStr) {
				BaseDataEntity dataEntity = AppHttp.parseData(mActivity, jsonStr);
				if (dataEntity == null) {
					showLongToast(R.string.network_get_data_failed);
					return;
				}
				int status = dataEntity.getStatus();
				if (status == 100) {
					BindDevicesEntity parseObject = JSON.parseObject(dataEntity.getData(), BindDevicesEntity.class);
					if (parseObject != null) {
						bindDevice = parseObject;
						refreshPlantInfo();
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
			public void onFail(okhttp3.Call call, IOException e) {
				showShortToast(R.string.network_get_data_failed);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.flowercare_home_base_info_layout:
				// Without a plant there is no growth record to open, so the click is ignored.
				if (plant == null) {
					break;
				}
				// Makes sure PLANT_TID is set before the growth record screen opens, since
				// refreshPlantInfo may not have set it yet.
				if (TextUtils.isEmpty(AppConfig.PLANT_TID) && plant != null) {
					AppConfig.PLANT_TID = plant.getTid();
				}
				Intent intent = new Intent(mActivity, GrowthRecordActivity.class);
				intent.putExtra("plantEntity", plant);
				intent.putExtra("cTime", plant.getCtime());
				startActivity(intent);
				break;
			case R.id.flowercare_home_info_iv_portrait:
				// The pager gets a single-item list with the current portrait URL, opened at index
				// 0 with the indicator hidden.
				ArrayList<String> photoUrlList = new ArrayList<>();
				photoUrlList.add(portraitUrl);
				Intent photoIntent = new Intent(mActivity, PhotoPagerActivity.class);
				photoIntent.putStringArrayListExtra("photoUrlList", photoUrlList);
				photoIntent.putExtra("photoIndex", 0);
				photoIntent.putExtra("showIndicator", false);
				mActivity.startActivity(photoIntent);
				break;
			case R.id.flowercare_home_info_layout_ec:
				// Flips the EC card to its back side; the flags for EMUI 5 devices are passed
				// through to the animation helper.
				ViewAnimUtils.startAnim(ecBackLayout, ecLayout, 200, interpolator, isEmui5);
				break;
			case R.id.flowercare_home_info_layout_ec_back:
				ViewAnimUtils.backAnim(ecLayout, ecBackLayout, 200, interpolator, isEmui5);
				break;
			case R.id.flowercare_home_info_layout_water:
				ViewAnimUtils.startAnim(waterBackLayout, waterLayout, 200, interpolator, isEmui5);
				break;
			case R.id.flowercare_home_info_layout_water_back:
				ViewAnimUtils.backAnim(waterLayout, waterBackLayout, 200, interpolator, isEmui5);
				break;
			case R.id.flowercare_home_info_tv_ec_warning_ask:
				startWebActivity("faqEc");
				break;
			case R.id.flowercare_home_info_tv_link_retry:
				// With Bluetooth off the retry link turns Bluetooth on. Reconnecting is left to
				// the state listener, which reacts when Bluetooth comes on.
				if (!HhccBleClient.getInstance().isBluetoothOpened()) {
					showLinkingState(true, ResourceHelper.getString(R.string.in_bluetooth_on), ResourceHelper.getString
							(R.string.turn_on_bluetooth));
					HhccBleClient.getInstance().openBluetooth();
				} else {
					// A manual retry sets the counter to 4, so a single failure brings the retry
					// prompt back with no automatic retries.
					connectRetryCount = 4;
					connectDevice(AppConfig.DEVICE_MAC);
				}
				break;
			case R.id.flowercare_home_info_tv_water_warning_ask:
				startWebActivity("faqWater");
				break;
			case R.id.title_bar_more:
				// The menu needs the binding, so it only opens after fetchDeviceInfo or an intent
				// extra has supplied one. It also receives the update info found by
				// checkHardwareUpdate, if any.
				if (bindDevice != null) {
					Intent recordIntent = new Intent(mActivity, FlowerMenuActivity.class);
					recordIntent.putExtra("bindDevicesEntity", bindDevice);
					recordIntent.putExtra("UpdateAppEntity", updateInfo);
					startActivityForResult(recordIntent, 1992);
				}
				break;
			default:
				break;
		}
	}

	/**
	 * Opens the FAQ web page; the param ("faqEc" or "faqWater") selects the page in
	 * WebViewActivity.
	 */
	public void startWebActivity(String param) {
		Intent intent = new Intent(mActivity, WebViewActivity.class);
		intent.putExtra("webViewParam", param);
		startActivity(intent);
	}

	/**
	 * Gets the alarm text templates for the current language. On status 100 it replaces
	 * warningEntity and caches it; on any other status or a network failure it reloads the cached
	 * copy.
	 */
	private void fetchWarningConfig() {
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("lang", LanguageUtils.getLanguage());
		AppHttp.postDevice("pkb", "GET", "script", jsonObject, new StringCallback() {
			@Override
			public void onSuccess(okhttp3.Call call, String jsonStr) {
				BaseDataEntity dataEntity = AppHttp.parseData(mActivity, jsonStr);
				if (dataEntity == null) {
					showLongToast(R.string.network_get_data_failed);
					return;
				}
				int status = dataEntity.getStatus();
				if (status == 100) {
					warningEntity = JSON.parseObject(dataEntity.getData(), WarningEntity.class);
					if (warningEntity != null) {
						deviceCache.put("WarningEntity", warningEntity);
					}
				} else if (status == 301) {
					Logger2.e("警告话术获取失败");
					loadWarningFromCache();
				} else {
					Logger2.e("获取警告话术失败 status:" + status);
					loadWarningFromCache();
				}
			}

			@Override
			public void onFail(okhttp3.Call call, IOException e) {
				loadWarningFromCache();
			}
		});
	}

	/**
	 * hasLocalData is true if either cached value is present, since -1 is the default for a
	 * missing key. plant is only set once the device answer arrives, so before that updateAlarms
	 * just stores the values.
	 */
	private void loadLocalCache() {
		loadWarningFromCache();

		try {
			int ec = deviceCache.getInt("ec", -1);
			int water = deviceCache.getInt("water", -1);
			if (ec == -1 && water == -1) {
				hasLocalData = false;
			} else {
				hasLocalData = true;
				updateAlarms(ec, water);
			}
		} catch (Exception e) {
			Logger2.e("HomeActivity--> initsavedInstanceState 获取本地实时数据失败");
		}
	}

	private void loadWarningFromCache() {
		try {
			warningEntity = (WarningEntity) deviceCache.get("WarningEntity");
		} catch (Exception e) {
			Logger2.e("get warning fail errorMsg:" + e.getMessage());
		}
	}

	/**
	 * Result 104 resets the device thresholds and passes 104 up before closing. For RESULT_OK, a
	 * "code" extra overrides requestCode, which is how results from the menu (request 1992) reach
	 * the branches below.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Logger2.d("requestCode=" + requestCode + " | resultCode=" + resultCode);
		if (resultCode == 104) {
			resetThresholdRemote();
			setResult(104);
			finish();
		} else if (resultCode == Activity.RESULT_OK && data != null) {
			if (data.hasExtra("code")) {
				requestCode = data.getIntExtra("code", -1);
			}
			// 2011 is the request used for CheckUpdateActivity; after the update flow the screen
			// closes with RESULT_OK.
			if (requestCode == 2011) {
				setResult(Activity.RESULT_OK);
				finish();
			} else if (requestCode == 2015 || requestCode == 1993 || requestCode == 2014) {
				BindDevicesEntity entity = (BindDevicesEntity) data.getSerializableExtra("newBindDevicesEntity");
				if (entity != null) {
					bindDevice = entity;
					refreshPlantInfo();
				}
			}
		}
	}

	@Override
	protected void onStart() {
		// Realtime readings are opened each time the screen becomes visible and closed in onStop.
		toggleRealtimeData(true);
		super.onStart();
	}

	@Override
	protected void onStop() {
		toggleRealtimeData(false);
		// If no reading came in this session, the stored values are the field defaults of 0, and
		// the next launch then counts as having local data.
		deviceCache.putInt("ec", ecValue);
		deviceCache.putInt("water", waterValue);
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		Logger2.d("[home]onDestroy");
		// Removes pending hide, reopen and retry messages, so no delayed connect runs after the
		// screen is destroyed.
		handler.removeCallbacksAndMessages(null);
		unregisterBluetooth();
		// The delay argument is passed as 0.
		disconnectDevice(AppConfig.DEVICE_MAC, 0);
		AppConfig.MODEL = "";
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		quit();
	}

	/**
	 * Result 102 tells the caller the user backed out of this screen; the update dialog's back key
	 * uses the same code.
	 */
	private void quit() {
		setResult(102);
		finish();
	}

	/**
	 * Always stores the two values for onStop. The alarm rows are only redrawn when the warning
	 * templates, the plant and its parameter are all present, and the range limits are read again
	 * from the parameter on every call.
	 */
	private void updateAlarms(int ec, int water) {
		ecValue = ec;
		waterValue = water;
		if (warningEntity == null) {
			Logger2.w("warningEntity == null");
		}
		if (warningEntity != null && plant != null && plant.getParameter() != null) {
			maxSoilMoist = plant.getParameter().getMax_soil_moist();
			minSoilMoist = plant.getParameter().getMin_soil_moist();
			updateAlarmRow(0, water, maxSoilMoist, minSoilMoist, 10, warningEntity.getOver_soil_moist(),
					warningEntity.getBelow_soil_moist(), warningEntity.getSuit_soil_moist());
			lastWaterTip = tipText;

			maxSoilEc = plant.getParameter().getMax_soil_ec();
			minSoilEc = plant.getParameter().getMin_soil_ec();
			updateEcAlarm(ec, water);
			lastEcTip = tipText;
		}
	}

	/**
	 * EC alarm rules that also look at moisture. Example with EC range 350-2000 and moisture
	 * minimum 15: ec 200 with water 10 shows the normal style and the suitable text, while ec 200
	 * with water 40 shows a down arrow and the below text formatted with 350. Above the maximum,
	 * the over_soil_ec2 template is used when moisture is also above its maximum, and over_soil_ec
	 * otherwise.
	 */
	private void updateEcAlarm(int ec, int water) {
		waterOrEcNumViews[1].setText(ec + "");
		if (ec < minSoilEc) {
			if (water < minSoilMoist) {
				alarmIconViews[1].setVisibility(View.GONE);
				waterOrEcNumViews[1].setTextColor(ContextCompat.getColor(mActivity, R.color.state_normal_alarm_color));
				alarmMsgViews[1].setText(warningEntity.getSuit_soil_ec());
				alarmAskViews[1].setVisibility(View.GONE);
			} else {
				alarmIconViews[1].setVisibility(View.VISIBLE);
				alarmIconViews[1].setImageResource(R.mipmap.flower_alarm_down);
				waterOrEcNumViews[1].setTextColor(ContextCompat.getColor(mActivity, R.color.state_above_alarm_color));
				alarmMsgViews[1].setText(String.format(warningEntity.getBelow_soil_ec(), minSoilEc));
				alarmAskViews[1].setVisibility(View.VISIBLE);
			}
		} else if (ec > maxSoilEc) {
			if (water > maxSoilMoist) {
				alarmIconViews[1].setVisibility(View.VISIBLE);
				alarmIconViews[1].setImageResource(R.mipmap.flower_alarm_up);
				waterOrEcNumViews[1].setTextColor(ContextCompat.getColor(mActivity, R.color.state_above_alarm_color));
				alarmMsgViews[1].setText(String.format(warningEntity.getOver_soil_ec2(), maxSoilEc));
				alarmAskViews[1].setVisibility(View.VISIBLE);
			} else {
				alarmIconViews[1].setVisibility(View.VISIBLE);
				alarmIconViews[1].setImageResource(R.mipmap.flower_alarm_up);
				waterOrEcNumViews[1].setTextColor(ContextCompat.getColor(mActivity, R.color.state_above_alarm_color));
				alarmMsgViews[1].setText(String.format(warningEntity.getOver_soil_ec(), maxSoilEc));
				alarmAskViews[1].setVisibility(View.VISIBLE);
			}
		} else {
			alarmIconViews[1].setVisibility(View.GONE);
			waterOrEcNumViews[1].setTextColor(ContextCompat.getColor(mActivity, R.color.state_normal_alarm_color));
			alarmMsgViews[1].setText(warningEntity.getSuit_soil_ec());
			alarmAskViews[1].setVisibility(View.GONE);
		}
	}

	/**
	 * Redraws one row and sets tipText. Example for moisture with range 15-60: a value of 72 shows
	 * an up arrow and overMsg formatted with 60; 10 shows a down arrow and belowMsg formatted with
	 * 15; 40 shows normalMsg. maxRange is not read.
	 */
	private void updateAlarmRow(int index, int value,
	                            int maxValue, int minValue, int maxRange,
	                            String overMsg, String belowMsg, String normalMsg) {
		waterOrEcNumViews[index].setText(value + "");
		String currentTipStatus = TIP_NORMAL_LABEL;
		if (value > maxValue) {
			currentTipStatus = TIP_OVER_LABEL;
			tipText = String.format(overMsg, maxValue);
			alarmIconViews[index].setVisibility(View.VISIBLE);
			alarmIconViews[index].setImageResource(R.mipmap.flower_alarm_up);
			waterOrEcNumViews[index].setTextColor(ContextCompat.getColor(mActivity, R.color.state_above_alarm_color));
			alarmMsgViews[index].setText(String.format(overMsg, maxValue));
			alarmAskViews[index].setVisibility(View.VISIBLE);
		} else if (value < minValue) {
			currentTipStatus = TIP_BELOW_LABEL;
			tipText = String.format(belowMsg, minValue);
			alarmIconViews[index].setVisibility(View.VISIBLE);
			alarmIconViews[index].setImageResource(R.mipmap.flower_alarm_down);
			waterOrEcNumViews[index].setTextColor(ContextCompat.getColor(mActivity, R.color.state_above_alarm_color));
			alarmMsgViews[index].setText(String.format(belowMsg, minValue));
			alarmAskViews[index].setVisibility(View.VISIBLE);
		} else {
			tipText = normalMsg;
			alarmIconViews[index].setVisibility(View.GONE);
			waterOrEcNumViews[index].setTextColor(ContextCompat.getColor(mActivity, R.color.state_normal_alarm_color));
			alarmMsgViews[index].setText(normalMsg);
			// INVISIBLE keeps the ask link's space in the layout, while the EC row hides its link
			// with GONE.
			alarmAskViews[index].setVisibility(View.INVISIBLE);
		}
	}

	private void setLinkingIcon(int flowerDeviceLinking) {
		// setCompoundDrawables draws nothing unless the drawable has bounds, so the bounds are set
		// to its minimum size first.
		Drawable drawable = getResources().getDrawable(flowerDeviceLinking);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		linkingStatusView.setCompoundDrawables(drawable, null, null, null);
	}

	/**
	 * Connects securely with DEVICE_TOKEN. On success it runs the setup steps in order; on failure
	 * it increments connectRetryCount and, while the count is 3 or less, tries again after
	 * retryDelayMs through message 3.
	 */
	private void connectDevice(String mac) {
		setLinkingIcon(R.mipmap.flower_device_linking);
		showLinkingState(true, ResourceHelper.getString(R.string.activity_home_ble_connecting), "");
		HhccBleClient.getInstance().connect(BleProduct.ProductType.FLOWERPOT_V2, mac, AppConfig
				.DEVICE_TOKEN, new SecurityConnectBleResponse() {
			@Override
			public void onResponse(int code, Bundle data) {
				if (code == 0) {
					Logger2.d("secureConnect success");
					FlowerPotNewActivity.this.onConnectSuccess();
					// Realtime data is reopened through the handler, not called directly, so
					// repeated posts collapse into one request.
					handler.sendEmptyMessage(2);
					FlowerPotNewActivity.this.applyParameters();
					FlowerPotNewActivity.this.readFirmwareVersion();
					FlowerPotNewActivity.this.startHistorySync();
				} else {
					Logger2.d("secureConnect failed code:" + code);
					FlowerPotNewActivity.this.connectRetryCount++;
					// Once retries are used up, the prompt is only shown while Bluetooth is on;
					// the Bluetooth-off path shows its own prompt.
					if (connectRetryCount > 3) {
						if (HhccBleClient.getInstance().isBluetoothOpened()) {
							showLinkingState(false, ResourceHelper.getString(R.string.connect_failed_retry),
									ResourceHelper.getString(R.string.device_bt_reconnect));
						}
					} else {
						if (connectRetryCount == 2) {
							// After the second failure, the following attempts are made with
							// DEVICE_TOKEN set to null.
							AppConfig.DEVICE_TOKEN = null;
						}
						handler.sendEmptyMessageDelayed(3, retryDelayMs);
					}
				}
			}
		});
	}

	private void onConnectSuccess() {
		connected = true;
		linkingStatusView.setText(ResourceHelper.getString(R.string.ble_connect_success));
	}

	/**
	 * hideButton true hides the retry link; false shows it and marks the link as down. The bar is
	 * only revealed and animated when it is GONE and connectRetryCount is over 3.
	 */
	private void showLinkingState(boolean hideButton, String linkingText, String linkRetryText) {
		linkingStatusView.setText(linkingText);
		linkRetryView.setText(linkRetryText);

		if (connectRetryCount > 3) {
			if (linkingLayout.getVisibility() == View.GONE) {
				linkingLayout.setVisibility(View.VISIBLE);
				ViewAnimUtils.downAppearAnim(linkingStatusView, linkingLayout, (int) DisplayUtils.dpToPx(mActivity, 40),
						200, interpolator);
			}
		}

		if (hideButton) {
			linkRetryView.setVisibility(View.GONE);
		} else {
			connected = false;
			linkRetryView.setVisibility(View.VISIBLE);
		}
	}

	private void disconnectDevice(String bleAddress, long delay) {
		HhccBleClient.getInstance().disConnect(bleAddress);
	}

	private void registerBluetooth() {
		bluetoothStateListener = new BluetoothStateListener() {
			@Override
			public void onBluetoothStateChanged(boolean openOrClosed) {
				// connectRetryCount keeps the 4 set when Bluetooth went off, so the first failure
				// after it comes back goes straight to the retry prompt.
				if (openOrClosed) {//蓝牙打开
					Logger2.d("ACTION_STATE_CHANGED STATE_ON");
					connectDevice(AppConfig.DEVICE_MAC);
				} else if (!openOrClosed) {//蓝牙关闭
					Logger2.d("ACTION_STATE_CHANGED STATE_OFF");
					// Setting 4 ends the automatic retries and lets showLinkingState reveal the
					// bar with the turn-on prompt.
					connectRetryCount = 4;
					setLinkingIcon(R.mipmap.flower_device_linking_failed);
					showLinkingState(false, ResourceHelper.getString(R.string.open_ble_retry), ResourceHelper.getString(R.string
							.turn_on_bluetooth));
				}
			}
		};

		mBleConnectStatusListener = new BleConnectStatusListener() {
			@Override
			public void onConnectStatusChanged(String address, int status) {
				// Only status 32 leads to action; 16 is logged.
				if (status == 16) {
					Logger2.w("status:" + "连接成功" + status);
				} else if (status == 32) {
					Logger2.w("status:" + "连接失败" + status);
					// A drop after a working connection starts a fresh cycle at 1, which schedules
					// one delayed retry here. Later failures raise the count through connectDevice
					// until it passes 3.
					if (connected) {
						connected = false;
						connectRetryCount = 1;
					}
					if (connectRetryCount > 3) {
						if (HhccBleClient.getInstance().isBluetoothOpened()) {
							setLinkingIcon(R.mipmap.flower_device_linking_failed);
							showLinkingState(false, ResourceHelper.getString(R.string.device_reconnect), ResourceHelper
									.getString(R.string.button_ble_connect));
						}
					} else {
						if (connectRetryCount == 1) {
							handler.sendEmptyMessageDelayed(3, retryDelayMs);
						}
					}
					// Ends an interrupted sync as failed, which also moves on to the firmware
					// check step.
					if (isSyncHistorying) {
						onSyncFinished(false);
					}
				}
			}
		};

		// The connect status listener is registered only for AppConfig.DEVICE_MAC, so the MAC must
		// be set before initData runs; unregisterBluetooth uses the same MAC.
		HhccBleClient.getInstance().registerBluetoothStateListener(bluetoothStateListener);
		HhccBleClient.getInstance().registerConnectStatusListener(AppConfig.DEVICE_MAC, mBleConnectStatusListener);
	}

	/**
	 * Reports the sync result to the BLE client and shows it. Success hides the bar after 3 s
	 * through message 1; failure shows the click-to-retry link. In both cases it then leads to the
	 * firmware update check.
	 */
	private void onSyncFinished(boolean isSyncSuccess) {
		Logger2.w("是否同步成功:" + isSyncSuccess);
		if (isSyncSuccess) {
			HhccBleClient.getInstance().syncHistoryDataSuccess(AppConfig.DEVICE_MAC);
			setLinkingIcon(R.mipmap.flower_device_linking_finish);
			linkingStatusView.setText(ResourceHelper.getString(R.string.activity_home_history_data_sync_finish));
			handler.sendEmptyMessageDelayed(1, 3000);
			// The last sync time is stored per plant tid under the key
			// "<PLANT_TID>localSyncTime".
			deviceCache.put(AppConfig.PLANT_TID + "localSyncTime", new Date());
		} else {
			HhccBleClient.getInstance().syncHistoryDataFaild(AppConfig.DEVICE_MAC);
			setLinkingIcon(R.mipmap.flower_device_linking_failed);
			linkingStatusView.setText(ResourceHelper.getString(R.string.activity_home_history_data_sync_fail));
			linkRetryView.setVisibility(View.VISIBLE);
			linkRetryView.setText(R.string.activity_home_click_retry);
		}
		isSyncHistorying = false;
		// The firmware read may not have finished yet. In that case the check is marked pending,
		// and readFirmwareVersion's success callback runs it once a non-zero version arrives.
		if (firmwareVersion == 0) {
			updateCheckPending = true;
		} else {
			checkHardwareUpdate();
		}
	}

	/**
	 * This runs only after onSyncFinished, so it is skipped when there is no network. If the
	 * firmware read has not returned by then, the check waits until it does.
	 */
	private void checkHardwareUpdate() {
		// Passes the firmware version read from the device with the fixed product arguments; on
		// success it stores the info for the menu and shows the update dialog.
		AppUpdateManager.getInstance().checkHardwareNewVersion(3052, firmwareVersion, "hhcc.bleflowerpot.v2",
				new UpdateCallback() {
			@Override
			public void onSuccess(UpdateAppEntity updateAppEntity) {
				FlowerPotNewActivity.this.updateInfo = updateAppEntity;
				FlowerPotNewActivity.this.updateDialog = AppUpdateManager.getInstance().showUpdateDialog(mActivity, FlowerPotNewActivity.this
						.updateInfo, "hardware", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(mActivity, CheckUpdateActivity.class);
						intent.putExtra("UpdateAppEntity", FlowerPotNewActivity.this.updateInfo);
						// Request 2011 comes back through onActivityResult, which closes this
						// screen with RESULT_OK.
						startActivityForResult(intent, 2011);
					}
				});
				FlowerPotNewActivity.this.updateDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
					@Override
					public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
						// Backing out of the update dialog also leaves this screen with result
						// 102. Returning false leaves the key unconsumed.
						if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
							dialog.dismiss();
							setResult(102);
							finish();
						}
						return false;
					}
				});
			}

			@Override
			public void onFaild(int state) {
				Logger2.w("checkSoftwareUpdate errorCode:" + state);
			}
		});
	}

	private void unregisterBluetooth() {
		HhccBleClient.getInstance().unregisterBluetoothStateListener(bluetoothStateListener);
		HhccBleClient.getInstance().unregisterConnectStatusListener(AppConfig.DEVICE_MAC, mBleConnectStatusListener);
	}

	/**
	 * true opens the realtime stream and sends each reading to updateAlarms as (ec, moisture);
	 * false closes it. The light, temperature and battery values in the stream are not read.
	 */
	private void toggleRealtimeData(boolean toggle) {
		if (toggle) {
			HhccBleClient.getInstance().openRealtimeData(AppConfig.DEVICE_MAC, new RealtimeDataOpenResponse() {
				@Override
				public void onRealtimeData(int light, int moisture, int temperature, int ec, int battery) {
					updateAlarms(ec, moisture);
				}

				@Override
				public void onResponse(int code) {
					Logger2.d("openRealtimeData code:" + code);
				}
			});
		} else {
			HhccBleClient.getInstance().closeRealtimeData(AppConfig.DEVICE_MAC, new RealtimeDataCloseResponse() {
				@Override
				public void onResponse(int code) {
					Logger2.d("closeRealtimeData code:" + code);
				}
			});
		}
	}

	private void startHistorySync() {
		// Without a network the sync is skipped and the bar is hidden, so onSyncFinished and the
		// firmware check that follows it do not run.
		if (!AppHttp.isNetworkAvailable(getApplicationContext())) {
			ViewAnimUtils.upDisappearAnim(linkingStatusView, linkingLayout, (int) DisplayUtils.dpToPx(mActivity, 40),
					200, interpolator);
			return;
		}
		isSyncHistorying = true;
		setLinkingIcon(R.mipmap.flower_device_linking_transfer);
		linkingStatusView.setText(ResourceHelper.getString(R.string.activity_home_history_data_sync));

		HhccBleClient.getInstance().startSyncHistoryData(AppConfig.DEVICE_MAC, new SyncHistoryDataResponse() {
			@Override
			public void onProgress(int currentSize, int totalSize) {
				// Widening to double first avoids integer division; for example, 3 of 8 records
				// gives 0.375, shown as 37%.
				double percentage = currentSize;
				percentage = percentage / totalSize;
				linkingStatusView.setText(ResourceHelper.getString(R.string.activity_home_history_data_sync_dot) + ((int) (percentage * 100)) + "%");
			}

			@Override
			public void onSuccess(long rtc, String header, String history) {
				// If the device returns no header or no history, there is nothing to upload, and
				// this counts as a successful sync.
				if (TextUtils.isEmpty(header) || TextUtils.isEmpty(history)) {
					onSyncFinished(true);
				} else {
					uploadHistory(rtc, header, history);
				}
			}

			@Override
			public void onFaild(String errorMsg) {
				onSyncFinished(false);
			}
		});
	}

	/**
	 * Posts the device's history with its rtc and header to the device's history endpoint. Status
	 * 100 or 110 counts as success; any other status, an unparsable reply or a network failure
	 * ends the sync as failed.
	 */
	private void uploadHistory(long rtc, String header, String history) {
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("history", history);
		jsonObject.put("rtc", rtc);
		jsonObject.put("header", header);

		AppHttp.postDevice("device", "POST", "ble/" + AppConfig.DEVICE_MAC + "/history", jsonObject, new StringCallback() {
			@Override
			public void onSuccess(okhttp3.Call call, String jsonStr) {
				BaseDataEntity dataEntity = AppHttp.parseData(mActivity, jsonStr);
				if (dataEntity == null) {
					showLongToast(R.string.network_get_data_failed);
					onSyncFinished(false);
					return;
				}
				int status = dataEntity.getStatus();
				if (status == 100 || status == 110) {
					onSyncFinished(true);
				} else {
					Logger2.e("历史数据上传失败 status:" + status);
					onSyncFinished(false);
				}
			}

			@Override
			public void onFail(okhttp3.Call call, IOException e) {
				onSyncFinished(false);
			}
		});
	}

	/**
	 * The version number is kept in this instance and in AppConfig for other screens. The battery
	 * read is requested right after, without waiting for the version reply.
	 */
	private void readFirmwareVersion() {
		HhccBleClient.getInstance().getDeviceFirmwareVersion(AppConfig.DEVICE_MAC, new DeviceFirmwareVersionResponse() {
			@Override
			public void onSuccess(int versionNumber, String versionName) {
				FlowerPotNewActivity.this.firmwareVersion = versionNumber;
				AppConfig.firmwareVersionName = versionName;
				AppConfig.firmwareVersion = versionNumber;
				if (updateCheckPending && versionNumber != 0) {
					updateCheckPending = false;
					FlowerPotNewActivity.this.checkHardwareUpdate();
				}
			}

			@Override
			public void onFaild(String errorMsg) {
			}
		});
		readBattery();
	}

	private void readBattery() {
		HhccBleClient.getInstance().getBattery(AppConfig.DEVICE_MAC, new BatteryResponse() {
			@Override
			public void onSuccess(int batteryValue) {
				// The battery level is kept in AppConfig.batteryLevel. A failed read sets it back
				// to 0.
				AppConfig.batteryLevel = batteryValue;
				// At 10 or below a low-power dialog is shown, unless one is already showing. An
				// exception thrown by show() is logged and not passed on.
				if (batteryValue <= 10) {
					if (lowPowerDialog != null && lowPowerDialog.isShowing()) {
						return;
					}
					lowPowerDialog = new LowPowerDialog(mActivity);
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
				AppConfig.batteryLevel = 0;
			}
		});
	}

	/**
	 * Stores the four limits and shows them as ranges, for example "15-60 (%)" and "350-2000
	 * (μS/cm)". It then starts the threshold write, which is always followed by the light-disturb
	 * write.
	 */
	private void applyParameters() {
		if (plant == null) {
			Logger2.w("setSensorValue==> parameterEntity == null");
			return;
		}
		ParameterEntity parameterEntity = plant.getParameter();
		if (parameterEntity == null) {
			Logger2.w("setSensorValue==> parameterEntity == null");
			return;
		}

		maxSoilMoist = parameterEntity.getMax_soil_moist();
		minSoilMoist = parameterEntity.getMin_soil_moist();
		maxSoilEc = parameterEntity.getMax_soil_ec();
		minSoilEc = parameterEntity.getMin_soil_ec();

		String range = minSoilMoist + "-" + maxSoilMoist + " (%)";
		waterRangeView.setText(range);
		range = minSoilEc + "-" + maxSoilEc + " (μS/cm)";
		ecRangeView.setText(range);

		sendThreshold();
	}

	/**
	 * Asks the device to reset its thresholds; only the outcome is logged.
	 */
	private void resetThresholdRemote() {
		HhccBleClient.getInstance().resetThreshold(AppConfig.DEVICE_MAC, new ThresholdResponse() {
			@Override
			public void onSuccess() {
				Logger2.d("setSensorValueReset write success");
			}

			@Override
			public void onFaild(String errorMsg) {
				Logger2.d("setSensorValueReset write faild");
			}
		});
	}

	/**
	 * Writes a 20-byte threshold packet. Bytes 0-13 are zero, 14 and 15 hold the low byte of the
	 * moisture limits, and 16-19 hold the EC limits low byte first. Example: minSoilEc 350
	 * (0x015E) gives byte 16 = 0x5E and byte 17 = 0x01. Success and failure both go on to
	 * sendLightDisturb.
	 */
	private void sendThreshold() {
		// When thresholdSent is true, the write is skipped and only the light-disturb step runs.
		if (thresholdSent) {
			sendLightDisturb();
			Logger2.d("setlightValued==> setlightValued=true");
			return;
		}

		byte[] sensorValue = new byte[20];
		for (int i = 0; i < 14; i++) {
			sensorValue[i] = 0;
		}

		Logger2.d("setSensorValue==> maxSoilMoist:" + maxSoilMoist + " minSoilMoist:" + minSoilMoist + "" + "maxSoilEc:" +
				"" + "" + maxSoilEc + "" + "minSoilEc:" + minSoilEc);
		sensorValue[14] = ConversionUtils.loUint16((short) minSoilMoist); // MIN_SOIL_MOIST 土壤湿度低限
		sensorValue[15] = ConversionUtils.loUint16((short) maxSoilMoist); // MAX_SOIL_MOIST 土壤湿度高限
		sensorValue[16] = ConversionUtils.loUint16((short) minSoilEc); // MIN_SOIL_EC 土壤EC低限（16位，低8位）
		sensorValue[17] = ConversionUtils.hiUint16((short) minSoilEc); // MIN_SOIL_EC 土壤EC低限（16位，高8位）
		sensorValue[18] = ConversionUtils.loUint16((short) maxSoilEc); // MAX_SOIL_EC 土壤EC高限（16位，低8位）
		sensorValue[19] = ConversionUtils.hiUint16((short) maxSoilEc); // MAX_SOIL_EC 土壤EC高限（16位，高8位）

		Logger2.d("setSensorValue==> sensorValue:" + Arrays.toString(sensorValue));
		HhccBleClient.getInstance().setThreshold(AppConfig.DEVICE_MAC, sensorValue, new ThresholdResponse() {
			@Override
			public void onSuccess() {
				Logger2.d("setSensorValue write success");
				FlowerPotNewActivity.this.sendLightDisturb();
			}

			@Override
			public void onFaild(String errorMsg) {
				Logger2.d("setSensorValue write faild");
				FlowerPotNewActivity.this.sendLightDisturb();
			}
		});
	}

	private void sendLightDisturb() {
		if (lightDisturbSent) {
			Logger2.d("setlightValued==> setlightValued=true");
			return;
		}
		// Seconds since local midnight, in the range 0 to 86399. The offset includes daylight
		// saving. Example: with an offset of 28,800,000 ms and a UTC time of 01:00:00, the result
		// is 32400, which is 09:00 local.
		long offset = TimeZone.getDefault().getOffset(System.currentTimeMillis());
		int currentTimeSec = (int) ((System.currentTimeMillis() + offset) / 1000 % 86400);
		// Sends the device the current local time of day together with the disturb window from
		// AppConfig, which refreshPlantInfo fills from the binding.
		HhccBleClient.getInstance().setLightDisturb(AppConfig.DEVICE_MAC, currentTimeSec, AppConfig
				.DISTURB_START_SECONDS, AppConfig.DISTURB_END_SECONDS, new LightDisturbResponse() {
			@Override
			public void onSuccess() {
				Logger2.d("setLightValue write success");
				FlowerPotNewActivity.this.lightDisturbSent = true;
			}

			@Override
			public void onFaild(String errorMsg) {
				Logger2.d("setLightValue write faild");
			}
		});
	}
}
