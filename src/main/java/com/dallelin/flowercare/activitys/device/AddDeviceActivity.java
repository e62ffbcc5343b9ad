/*
 * Runs the screen that finds a nearby Bluetooth plant device, connects to it, registers it with
 * the server and then moves on to choosing a plant. A single Handler drives the steps by message
 * code: 1 checks Bluetooth and scans, 2 connects to the strongest match, 3 reads device info, 4
 * posts a new binding, 5 re-sends it as a forced binding and 6 shows a region failure dialog. Scan
 * callbacks fill foundResults and the bound-device count. The chained BLE reads fill the serial,
 * firmware and battery fields that the bind request sends. The MAC and model pass between steps
 * through AppConfig's static fields, and releaseResources drops the connection, scan, pending
 * steps and Bluetooth listener on back press and before finishing from onActivityResult.
 */
package com.dallelin.flowercare.activitys.device;

import android.animation.ObjectAnimator;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSONObject;
import com.crashlytics.android.Crashlytics;
import com.dallelin.blesdk.BleProduct;
import com.dallelin.blesdk.HhccBleClient;
import com.dallelin.blesdk.module.battery.BatteryResponse;
import com.dallelin.blesdk.module.deviceversion.DeviceFirmwareVersionResponse;
import com.dallelin.blesdk.module.sn.ReadSNResponse;
import com.dallelin.blesdk.response.SearchBleResponse;
import com.dallelin.blesdk.response.SecurityConnectBleResponse;
import com.dallelin.blesdk.search.SearchBleRequest;
import com.dallelin.flowercare.config.AppConfig;
import com.dallelin.flowercare.entity.BindDevicesEntity;
import com.dallelin.flowercare.entity.PlantEntity;
import com.dallelin.flowercare.entity.shop.BaseDataEntity;
import com.dallelin.flowercare.eventbus.DeviceEvent;
import com.dallelin.flowercare.net.AppHttp;
import com.dallelin.flowercare.utils.ActivityNavigator;
import com.dallelin.hhcc_common.base.BaseActivity;
import com.dallelin.hhcc_common.base.callback.StringCallback;
import com.dallelin.hhcc_common.base.utils.JsonUtils;
import com.dallelin.hhcc_common.base.utils.Logger2;
import com.dallelin.vegtrug.R;
import com.inuker.bluetooth.library.connect.listener.BluetoothStateListener;
import com.inuker.bluetooth.library.search.SearchResult;

import org.greenrobot.eventbus.EventBus;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import okhttp3.Call;

public class AddDeviceActivity extends BaseActivity {
    // 默认扫描设备的最小信号值
    public static final int DEFAULT_MIN_RSSI = -65;
    // lyhp 最小信号值
    public static final int LYHP_MIN_RSSI = -80;
    // 扫描时间 10s
    private static final int SCAN_TIMEOUT_MS = 10000;

    private ImageView loadingImage;// 转动的图片
    private TextView messageView;// 当前状态
    private TextView statusView;// 第二个状态
    private Button restartButton;// 重试按钮

    /**
     * Runs the step messages on the looper of the thread that created it in initData;
     * releaseResources sets it to null, and the BLE callbacks check for null, so they stop posting
     * steps after release.
     */
    private Handler handler;

    // 从哪进来，扫描不同硬件
    private String type;
    // 已绑定的设备列表
    private List<BindDevicesEntity> bindDevices;

    // 返回码
    private int bindStatus = 1;// 1是错误，100是成功

    // 刷新动画
    private ObjectAnimator rotateAnimator;

    /**
     * Request for the current scan; startScan replaces it for every new scan and onSearchCanceled
     * clears it.
     */
    private SearchBleRequest searchRequest;
    // 监听器
    private SearchBleResponse searchCallback;

    /**
     * Kept so unregisterBluetoothListener removes the same instance that registerBluetoothListener
     * added.
     */
    private BluetoothStateListener bluetoothStateListener;

    /**
     * Holds only unbound devices of the requested product type. It is cleared when each scan
     * starts, so only devices from the current scan can be selected.
     */
    private List<SearchResult> foundResults;
    // 扫描到的最强信号
    private SearchResult selectedResult;
    /**
     * Server model string chosen from the product ID in step 2; it is sent in the bind request and
     * also copied to AppConfig.MODEL.
     */
    private String deviceModel;
    /**
     * Set only when the serial read succeeds; otherwise the bind request sends whatever value it
     * already holds.
     */
    private String serialNumber;
    /**
     * Set only by a successful firmware read, which is skipped when the serial read fails; sent as
     * h_v.
     */
    private int firmwareVersion;
    /**
     * Set by the battery read, or to 0 when that read fails, just before step 4 is posted.
     */
    private int batteryLevel;

    // 扫描到已名定的设备数
    private int boundFoundCount;
    // 绑定设备对象
    private BindDevicesEntity newBindDevice;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_device);
    }

    @Override
    protected void initBeforeView() {
        applyStatusBarStyle(findViewById(R.id.title_bar), false);
        // The back arrow goes through onBackPressed so that releaseResources runs before the
        // screen closes.
        View titleLeftView = findViewById(R.id.title_bar_return);
        titleLeftView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        TextView titleTextView = findViewById(R.id.title_bar_title);
        titleTextView.setText(R.string.activity_addhardware_page_title);
    }

    @Override
    protected void initView() {
        messageView = findViewById(R.id.add_hardware_tv_message);
        statusView = findViewById(R.id.add_hardware_tv_message_status);
        restartButton = findViewById(R.id.add_hardware_bt_restart);
        loadingImage = findViewById(R.id.add_hardware_iv_loading);
    }

    @Override
    protected void initAfterView() {
        // 初始化刷新动画
        rotateAnimator = ObjectAnimator.ofFloat(loadingImage, View.ROTATION, 0f, 360).setDuration(2000);
        // The infinite repeat keeps the 2-second spin going until showFinalState sets the count to
        // 0 and ends it; restartBinding sets it back to infinite.
        rotateAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        rotateAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        // One button serves as retry, turn-on-Bluetooth and add-plant; restartBinding picks the
        // action from the Bluetooth state and bindStatus.
        restartButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                restartBinding();
            }
        });
    }

    @Override
    protected void initData() {
        try {
            // The cast is unchecked; if the extra fails to load, the error is only logged and
            // bindDevices stays null, so findBoundIndexByDid returns -1 and every scanned device
            // is treated as unbound.
            bindDevices = (List<BindDevicesEntity>) getIntent().getSerializableExtra("bindBleDeviceList");
        } catch (Exception e) {
            Logger2.e("getSerializableExtra(bindBleDeviceList) error:" + e.getLocalizedMessage());
        }
        // type picks the product IDs and the RSSI threshold the scan accepts: icon_flowercare,
        // thermometer or lyhp; with any other value nothing is added to foundResults.
        type = getIntent().getStringExtra("type");
        // 存放扫描到的设备
        foundResults = new ArrayList<>();

        handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                // Step 1 scans only if Bluetooth is on; otherwise it shows the failure state with
                // a turn-on label, and that button then asks to open Bluetooth through
                // restartBinding.
                if (msg.what == 1) {
                    boolean st = HhccBleClient.getInstance().isBluetoothOpened();
                    if (st) {
                        messageView.setText(R.string.activity_device_near_your_phone);
                        rotateAnimator.start();
                        startScan();
                    } else {
                        messageView.setText(getString(R.string.turn_on_bluetooth_first));
                        showFinalState(false, getString(R.string.turn_on_bluetooth_first), getString(R.string.turn_on_bluetooth));
                    }
                } else if (msg.what == 2) {
                    // Step 2: selectedResult is null when the scan kept no device, which leads to
                    // the not-found message.
                    messageView.setText(R.string.activity_addhardware_connecting);
                    if (selectedResult != null) {
                        BluetoothDevice bd = selectedResult.device;
                        String mac = bd.getAddress();
                        // A device that is still paired at system level has its bond removed
                        // before the secure connect. If removal throws or returns false, the user
                        // is asked to unpair it by hand, but the connect still goes ahead.
                        if (bd.getBondState() != BluetoothDevice.BOND_NONE) {
                            Crashlytics.logException(new Exception("Device bonded,device mac:" + mac));
                            boolean isSuccess = false;
                            try {
                                isSuccess = HhccBleClient.getInstance().removeBond(bd);
                            } catch (Exception e) {
                                Crashlytics.logException(new Exception("RemoveBond error,device mac:" + mac));
                            }
                            if (!isSuccess) {
                                showLongToast("请去系统设置中，取消 Flower care 的配对");
                                Crashlytics.logException(new Exception("RemoveBond false,device mac:" + mac));
                            }
                        }
                        // Maps the advertised product ID to the server model string and to the SDK
                        // product type used for the connect; ptype starts as FLOWERCARE_V1 so it
                        // holds a value even when no ID matches.
                        int productId = HhccBleClient.getInstance().getProductId(selectedResult);
                        BleProduct.ProductType ptype = BleProduct.ProductType.FLOWERCARE_V1;
                        if (productId == BleProduct.PRODUCT_ID_FLOWERCARE_V1) {
                            deviceModel = "hhcc.plantmonitor.v1";
                            ptype = BleProduct.ProductType.FLOWERCARE_V1;
                        } else if (productId == BleProduct.PRODUCT_ID_FLOWERPOT_V2) {
                            deviceModel = "hhcc.bleflowerpot.v2";
                            ptype = BleProduct.ProductType.FLOWERPOT_V2;
                        } else if (productId == BleProduct.PRODUCT_ID_GROWCAREGARDEN) {
                            deviceModel = "hhcc.plantmonitor.l1";
                            ptype = BleProduct.ProductType.FLOWERCARE_L1;
                        } else if (productId == BleProduct.PRODUCT_ID_GROWCARETEMP) {
                            deviceModel = "hhcc.thermometer.v1";
                            ptype = BleProduct.ProductType.THERMOMETER_V1;
                        }

                        // AppConfig.MODEL is shared static state and is cleared again in
                        // releaseResources.
                        AppConfig.MODEL = deviceModel;
                        connectDevice(ptype, mac);
                    } else {
                        showMessage(false, getString(R.string.activity_not_found_device));
                    }
                } else if (msg.what == 3) {
                    // Step 3 starts the chained reads (serial, then firmware, then battery), and
                    // the battery read posts step 4.
                    messageView.setText(R.string.activity_read_device_info);
                    readSerialNumber();
                } else if (msg.what == 4) {
                    messageView.setText(R.string.activity_addhardware_binding);
                    // Step 4 sends the POST bind using the device chosen in step 2 and the values
                    // gathered in step 3.
                    bindNewDevice(selectedResult.getName(), deviceModel, serialNumber, batteryLevel);
                } else if (msg.what == 5) {
                    messageView.setText(R.string.activity_addhardware_force_binding);
                    // Step 5 is posted only from the bind-mode dialog after status 301; it
                    // re-sends the data as a PUT and adds the scan RSSI.
                    updateDevice(selectedResult.getName(), deviceModel, serialNumber, batteryLevel, selectedResult.rssi);
                } else if (msg.what == 6) {
                    // Step 6 comes from status 303 in either bind request; the failure state and a
                    // dialog both show the region message.
                    showMessage(false, getString(R.string.activity_addhardware_bind_fail_country));
                    new MaterialDialog.Builder(mActivity)
                            .title(R.string.activity_addhardware_bind_fail)
                            .content(R.string.activity_addhardware_bind_fail_country)
                            .positiveText(R.string.button_confirm)
                            .show();
                }
                // Returning true marks every message as handled, unknown codes included.
                return true;
            }
        });
        // Starts the flow; the Bluetooth listener registered next can also post steps when the
        // adapter is switched on or off.
        handler.sendEmptyMessage(1);

        registerBluetoothListener();
    }

    /**
     * A fresh callback is built for each scan, so the set of counted bound MACs also starts empty
     * every time.
     */
    private void createSearchCallback() {
        searchCallback = new SearchBleResponse() {
            // MACs of bound devices already seen in this scan.
            private final Set<String> countedBoundMacs = new HashSet<>();

            @Override
            public void onSearchStarted() {
                // Each scan recounts bound devices from zero and starts with an empty foundResults.
                boundFoundCount = 0;
                countedBoundMacs.clear();
                foundResults.clear();
            }

            @Override
            public void onDeviceFounded(SearchResult result) {
                String mac = result.device.getAddress();
                // A MAC found in the bound list goes to the bound-count branch; any other MAC is
                // checked against this scan's kept results.
                int index = findBoundIndexByDid(mac);
                if (index == -1) {
                    index = findFoundIndexByMac(mac);
                    int productId = HhccBleClient.getInstance().getProductId(result);
                    // On a first sighting the RSSI threshold is applied before the product filter;
                    // a device below the threshold is not recorded, so it is judged again at its
                    // next sighting.
                    if (index == -1) {
                        Logger2.d("onDeviceFounded=mac:" + mac + " rssi:" + result.rssi);
                        // Example: RSSI -70 is dropped for icon_flowercare (below -65) but kept
                        // for lyhp (not below -80).
                        if (type.equals("lyhp")) {
                            if (result.rssi < LYHP_MIN_RSSI) {
                                return;
                            }
                        } else {
                            if (result.rssi < DEFAULT_MIN_RSSI) {
                                return;
                            }
                        }

                        // Each type accepts its own product IDs; icon_flowercare takes both the V1
                        // monitor and the garden model.
                        if (type.equals("icon_flowercare")) {
                            if (productId == BleProduct.PRODUCT_ID_FLOWERCARE_V1 || productId == BleProduct.PRODUCT_ID_GROWCAREGARDEN) {
                                foundResults.add(result);
                                updateCountText();
                            }
                        } else if (type.equals("thermometer")) {
                            if (productId == BleProduct.PRODUCT_ID_GROWCARETEMP) {
                                foundResults.add(result);
                                updateCountText();
                            }
                        } else if (type.equals("lyhp")) {
                            if (productId == BleProduct.PRODUCT_ID_FLOWERPOT_V2) {
                                foundResults.add(result);
                                updateCountText();
                            }
                        }

                    } else {
                        // On a repeat sighting the entry is replaced with the newer result so its
                        // RSSI stays current; the RSSI threshold is not checked again here.
                        if (type.equals("icon_flowercare")) {
                            if (productId == BleProduct.PRODUCT_ID_FLOWERCARE_V1 || productId == BleProduct.PRODUCT_ID_GROWCAREGARDEN) {
                                foundResults.set(index, result);
                                updateCountText();
                            }
                        } else if (type.equals("thermometer")) {
                            if (productId == BleProduct.PRODUCT_ID_GROWCARETEMP) {
                                foundResults.set(index, result);
                                updateCountText();
                            }
                        } else if (type.equals("lyhp")) {
                            if (productId == BleProduct.PRODUCT_ID_FLOWERPOT_V2) {
                                foundResults.set(index, result);
                                updateCountText();
                            }
                        }

                    }
                } else {
                    // Reads the matched bound entry and counts each bound device once per scan.
                    if (bindDevices != null && countedBoundMacs.add(mac)) {
                        // index came from findBoundIndexByDid over this same list, so it is in
                        // range.
                        BindDevicesEntity bindDEntity = bindDevices.get(index);
                        if (type.equals("icon_flowercare")) {
                            // Only bound devices whose stored model matches the scanned type add
                            // to the count.
                            if (bindDEntity.getModel().equals("hhcc.plantmonitor.v1") || bindDEntity.getModel().equals("hhcc.plantmonitor.l1")) {
                                boundFoundCount++;
                            }
                        } else if (type.equals("thermometer")) {
                            if (bindDEntity.getModel().equals("hhcc.thermometer.v1")) {
                                boundFoundCount++;
                            }
                        } else if (type.equals("lyhp")) {
                            if (bindDEntity.getModel().equals("hhcc.bleflowerpot.v2")) {
                                boundFoundCount++;
                            }
                        }
                    }
                    // The status text is refreshed even when this sighting did not change the
                    // count.
                    updateCountText();
                }
            }

            @Override
            public void onSearchStopped() {
                // Shows the final counts, then picks the strongest kept device, which posts step
                // 2.
                updateCountText();
                selectStrongestDevice();
            }

            @Override
            public void onSearchCanceled() {
                // Only the request reference is cleared; no step is posted, so the flow does not
                // move on from here.
                searchRequest = null;
            }
        };
    }

    // 重新绑定
    private void restartBinding() {
        // With Bluetooth off, this only asks to open it; the state listener calls restartBinding
        // again once it turns on.
        boolean st = HhccBleClient.getInstance().isBluetoothOpened();
        if (!st) {
            HhccBleClient.getInstance().openBluetooth();
        } else {
            // bindStatus below 100 means the last attempt failed, so the UI is reset and step 1
            // runs again; 100 means the bind succeeded and the button acts as add-plant.
            if (bindStatus < 100) {
                statusView.setText("");
                restartButton.setVisibility(View.GONE);
                loadingImage.setImageResource(R.mipmap.img_addhardware_connecting);
                rotateAnimator.setRepeatCount(ObjectAnimator.INFINITE);
                // reverse() starts the ended animator again, running backwards; the repeat count
                // was set to infinite just before so it keeps spinning.
                rotateAnimator.reverse();
                handler.sendEmptyMessage(1);
            } else {
                // 绑定成功，检查是否有植物
                checkPlantsAndNavigate();
            }
        }
    }

    // 开始扫描
    private void startScan() {
        // Each scan gets a new callback and request, so no per-scan state from an earlier scan's
        // callback carries over.
        createSearchCallback();
        searchRequest = new SearchBleRequest(SCAN_TIMEOUT_MS);
        HhccBleClient.getInstance().scanDevice(searchRequest, searchCallback);
    }

    /**
     * Gets the index.
     *
     * @param mac the mac
     * @return the index
     */
    private int findFoundIndexByMac(String mac) {
        // Linear search by address over this scan's kept results; -1 means the MAC has not been
        // kept yet.
        for (int i = 0, len = foundResults.size(); i < len; i++)
            if (foundResults.get(i).getAddress().equals(mac))
                return i;

        return -1;
    }

    /**
     * 根据设备did在已绑定的设备列表中查询，判断是否是绑定设备
     */
    private int findBoundIndexByDid(String did) {
        // Bound entries store the MAC as did, as bindNewDevice does, so a scanned MAC is compared
        // with did; a null list means nothing is treated as bound.
        if (bindDevices == null)
            return -1;
        for (int i = 0; i < bindDevices.size(); i++)
            if (bindDevices.get(i).getDid().equals(did))
                return i;
        return -1;
    }

    private void updateCountText() {
        int itemCount = foundResults.size();
        // Example: 2 found and 0 bound shows only the found count; 0 found and 3 bound shows only
        // the bound count; any other mix, 0 and 0 included, shows both lines.
        if (boundFoundCount == 0 && itemCount > 0) {
            statusView.setText(String.format(getString(R.string.activity_scan_devices_count), foundResults.size()));
        } else if (itemCount == 0 && boundFoundCount > 0) {
            statusView.setText(String.format(getString(R.string.activity_scan_bound_devices_count), boundFoundCount));
        } else {
            statusView.setText(String.format(getString(R.string.activity_scan_devices_count) + "\n" + getString(R.string.activity_scan_bound_devices_count), foundResults.size(), boundFoundCount));
        }
    }

    private void selectStrongestDevice() {
        // -255 is below any RSSI the scan keeps (at least -80), so the first device always wins
        // its comparison; strict > keeps the earlier device on ties, e.g. -60, -55, -55 selects
        // the second.
        int maxRssi = -255;
        // Reset first so that an empty list leaves it null, and step 2 then reports that no device
        // was found.
        selectedResult = null;
        for (SearchResult sr : foundResults) {
            if (sr.rssi > maxRssi) {
                maxRssi = sr.rssi;
                selectedResult = sr;
            }
        }
        handler.sendEmptyMessage(2);
    }

    // 加密链接
    private void connectDevice(BleProduct.ProductType type, final String mac) {
        // An empty MAC stops here with the connect-failure state, before any shared state is
        // touched.
        if (TextUtils.isEmpty(mac)) {
            Logger2.w("mac 地址为空");
            showMessage(false, getString(R.string.activity_addhardware_connect_fail));
            return;
        }

        // Every later step reads the MAC from DEVICE_MAC: the device reads, the bind URL, and the
        // disconnect in releaseResources.
        AppConfig.DEVICE_MAC = mac;
        // PLANT_TID is cleared along with the new MAC so no earlier value carries over.
        AppConfig.PLANT_TID = "";

        Logger2.d("connectDevice mac:" + mac);
        HhccBleClient.getInstance().connect(type, mac, null, new SecurityConnectBleResponse() {
            @Override
            public void onResponse(int code, Bundle data) {
                // Code 0 is success and posts step 3; any other code logs the MAC and code and
                // shows the connect-failure state.
                if (code == 0) {
                    // The handler is null after releaseResources, so a late connect result posts
                    // nothing.
                    if (handler != null)
                        handler.sendEmptyMessage(3);
                } else {
                    Crashlytics.logException(new Exception("SecureConnect failed ,mac:" + mac + ", errorCode:" + code));
                    showMessage(false, getString(R.string.activity_addhardware_connect_fail));
                }
            }
        });
    }

    /**
     * 蓝牙监听器
     */
    private void registerBluetoothListener() {
        bluetoothStateListener = new BluetoothStateListener() {

            @Override
            public void onBluetoothStateChanged(boolean openOrClosed) {
                // Turning Bluetooth on retries or resumes through restartBinding; turning it off
                // posts step 1, which then finds it closed and shows the turn-on state.
                if (openOrClosed) {//打开
                    Logger2.d("ACTION_STATE_CHANGED STATE_ON");
                    restartBinding();
                } else {//关闭
                    Logger2.d("ACTION_STATE_CHANGED STATE_OFF");
                    handler.sendEmptyMessage(1);
                }
            }
        };
        HhccBleClient.getInstance().registerBluetoothStateListener(bluetoothStateListener);
    }

    private void unregisterBluetoothListener() {
        HhccBleClient.getInstance().unregisterBluetoothStateListener(bluetoothStateListener);
    }

    /**
     * 读取硬件序列号
     */
    private void readSerialNumber() {
        // Each read passes the DEVICE_MAC set by connectDevice; a failed serial read skips the
        // firmware read and goes straight to the battery.
        HhccBleClient.getInstance().getSN(AppConfig.DEVICE_MAC, new ReadSNResponse() {
            @Override
            public void onSuccess(String sns) {
                serialNumber = sns;
                readFirmwareVersion();
            }

            @Override
            public void onFaild(String msg) {
                readBattery();
            }
        });
    }

    /**
     * 读取硬件固件版本
     */
    private void readFirmwareVersion() {
        // Both outcomes go on to the battery read; on failure firmwareVersion keeps its earlier
        // value.
        HhccBleClient.getInstance().getDeviceFirmwareVersion(AppConfig.DEVICE_MAC, new DeviceFirmwareVersionResponse() {
            @Override
            public void onSuccess(int currentVersion, String versionName) {
                firmwareVersion = currentVersion;
                readBattery();
            }

            @Override
            public void onFaild(String code) {
                readBattery();
            }
        });
    }

    /**
     * 读取电量
     */
    private void readBattery() {
        // Both outcomes post step 4, so a failed battery read never blocks binding; 0 is sent
        // instead.
        HhccBleClient.getInstance().getBattery(AppConfig.DEVICE_MAC, new BatteryResponse() {
            @Override
            public void onSuccess(int currentPower) {
                batteryLevel = currentPower;
                if (handler != null)
                    handler.sendEmptyMessage(4);
            }

            @Override
            public void onFaild(String code) {
                batteryLevel = 0;
                if (handler != null)
                    handler.sendEmptyMessage(4);
            }
        });
    }

    // 绑定新设备
    private void bindNewDevice(String name, String model, String serialNumber, int battery) {
        // newBindDevice is kept for the plant screens: SwitchPlantActivity receives it, and
        // onActivityResult attaches the chosen plant to it for request 2005.
        newBindDevice = new BindDevicesEntity();
        newBindDevice.setName(name);
        newBindDevice.setDid(AppConfig.DEVICE_MAC);
        newBindDevice.setModel(model);

        JSONObject jsonObject = new JSONObject();
        jsonObject.put("name", name);
        jsonObject.put("model", model);
        jsonObject.put("sn", serialNumber);
        jsonObject.put("h_v", firmwareVersion);
        jsonObject.put("midid", "");
        jsonObject.put("battery", battery);
        // The device path is ble/ plus the MAC. Status 100 is success, 301 opens the force-bind
        // dialog and 303 leads to the region dialog; any other code, unparsable data or a network
        // failure shows a failure state.
        AppHttp.postDevice("device", "POST", "ble/" + AppConfig.DEVICE_MAC, jsonObject, new StringCallback() {
            @Override
            public void onSuccess(Call call, String s) {
                BaseDataEntity baseDataEntity = AppHttp.parseData(mActivity, s);
                if (baseDataEntity != null) {
                    int status = baseDataEntity.getStatus();
                    if (status == 100) {
                        showMessage(true, getString(R.string.activity_addhardware_bind_success));
                        EventBus.getDefault().post(new DeviceEvent());
                    } else if (status == 211) {
                        showMessage(false, getString(R.string.network_parameter_deletion));
                    } else if (status == 301) {
                        showBindModeDialog();
                    } else if (status == 302) {
                        showMessage(false, getString(R.string.activity_addhardware_sn_verify_fail));
                    } else if (status == 303) {
                        if (handler != null)
                            handler.sendEmptyMessage(6);
                    } else {
                        showMessage(false, getString(R.string.activity_addhardware_bind_fail));
                    }
                } else {
                    showMessage(false, getString(R.string.network_get_data_failed));
                }
            }

            @Override
            public void onFail(Call call, IOException e) {
                showMessage(false, getString(R.string.activity_addhardware_bind_fail));
            }
        });
    }

    /**
     * 提示绑定设备
     */
    private void showBindModeDialog() {
        MaterialDialog dialog = new MaterialDialog.Builder(mActivity)
                .title(R.string.dialog_connect_mode_title)
                .canceledOnTouchOutside(false)
                .items(R.array.bind_device_model)
                .itemsCallback(new MaterialDialog.ListCallback() {
                    @Override
                    public void onSelection(MaterialDialog dialog, View itemView, int position, CharSequence text) {
                        // The first item posts step 5 to force the binding; any other item leaves
                        // the screen through onBackPressed, which releases resources.
                        if (position == 0) {
                            handler.sendEmptyMessage(5);
                        } else {
                            onBackPressed();
                        }
                    }
                }).build();
        // If show() throws, the error is only logged and no choice is made.
        try {
            dialog.show();
        } catch (Exception e) {
            Logger2.e("showBindTipsDialog dialog.show() errorMsg:" + e.getLocalizedMessage());
        }
    }

    /**
     * Same fields as bindNewDevice except midid, plus the scan RSSI, sent as a PUT to the same
     * path; there is no 301 branch here, so 301 shows the generic bind failure.
     */
    private void updateDevice(String name, String model, String serialNumber, int battery, int rssi) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("name", name);
        jsonObject.put("model", model);
        jsonObject.put("sn", serialNumber);
        jsonObject.put("h_v", firmwareVersion);
        jsonObject.put("battery", battery);
        jsonObject.put("rssi", rssi);
        AppHttp.postDevice("device", "PUT", "ble/" + AppConfig.DEVICE_MAC, jsonObject, new StringCallback() {
            @Override
            public void onSuccess(Call call, String s) {
                BaseDataEntity baseDataEntity = AppHttp.parseData(mActivity, s);
                if (baseDataEntity != null) {
                    int status = baseDataEntity.getStatus();
                    if (status == 100) {
                        showMessage(true, getString(R.string.activity_addhardware_bind_success));
                        EventBus.getDefault().post(new DeviceEvent());
                    } else if (status == 211) {
                        showMessage(false, getString(R.string.network_parameter_deletion));
                    } else if (status == 302) {
                        showMessage(false, getString(R.string.activity_addhardware_sn_verify_fail));
                    } else if (status == 303) {
                        // 绑定失败,换绑定地区下载APP
                        if (handler != null)
                            handler.sendEmptyMessage(6);
                    } else {
                        showMessage(false, getString(R.string.activity_addhardware_bind_fail));
                    }
                } else {
                    showMessage(false, getString(R.string.network_get_data_failed));
                }
            }

            @Override
            public void onFail(Call call, IOException e) {
                showMessage(false, getString(R.string.activity_addhardware_bind_fail));
            }
        });
    }

    /**
     * 显示当前绑定状态
     */
    private void showMessage(boolean success, String message) {
        showFinalState(success, message, getString(R.string.button_retry));
    }

    /**
     * Stops the spin, shows the button and status text, and sets bindStatus, which decides what
     * the button does next.
     */
    private void showFinalState(boolean success, String statusMessage, String buttonMessage) {
        // The repeat count goes to 0 before end() so that the infinite animator stops.
        rotateAnimator.setRepeatCount(0);
        rotateAnimator.end();
        rotateAnimator.removeAllListeners();
        rotateAnimator.cancel();
        loadingImage.clearAnimation();
        restartButton.setVisibility(View.VISIBLE);
        statusView.setText(statusMessage);
        messageView.setText("");
        if (success) {
            // The success branch reads selectedResult, which is set because success only follows a
            // bind of the selected device; its MAC is written back to DEVICE_MAC.
            BluetoothDevice bd = selectedResult.device;
            String mac = bd.getAddress();
            AppConfig.DEVICE_MAC = mac;
            EventBus.getDefault().post(new DeviceEvent());
            restartButton.setText(R.string.activity_addhardware_add_plant);
            loadingImage.setImageResource(R.mipmap.img_addhardware_finish);
            bindStatus = 100;
        } else {
            bindStatus = 1;
            restartButton.setText(buttonMessage);
            loadingImage.setImageResource(R.mipmap.img_addhardware_faild);
        }
    }

    @Override
    public void onBackPressed() {
        // Releases before the superclass finishes the activity, so the connection, scan and
        // listener do not outlive the screen.
        releaseResources();
        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result other than RESULT_OK releases and closes the screen; RESULT_OK with any other
        // request code does nothing.
        if (resultCode == RESULT_OK) {
            // 2015 comes from SwitchPlantActivity and 2005 from SearchPlantActivity, started by
            // checkPlantsAndNavigate and openSearchPlant.
            if (requestCode == 2015 || requestCode == 2005) {
                EventBus.getDefault().post(new DeviceEvent());

                // data must carry the bound device entity (from SwitchPlantActivity) or the plant
                // attached to the new device (from SearchPlantActivity).
                setResult(RESULT_OK, data);
                BindDevicesEntity bindDevicesEntity = (BindDevicesEntity) data.getSerializableExtra("newBindDevicesEntity");
                if (requestCode == 2005) { // plant search hands back only the plant it attached
                    newBindDevice.setPlant((PlantEntity) data.getSerializableExtra("newPlantEntity"));
                    bindDevicesEntity = newBindDevice;
                }
                // Resources are released before navigating home with the bound device entity.
                releaseResources();
                ActivityNavigator.startHomeActivity(mActivity, bindDevicesEntity);
                finish();
            }
        } else {
            releaseResources();
            finish();
        }
    }

    private void releaseResources() {
        // Disconnects using DEVICE_MAC, which connectDevice set to the selected MAC.
        HhccBleClient.getInstance().disConnect(AppConfig.DEVICE_MAC);

        // MODEL is shared static state set in step 2, so it is cleared here.
        AppConfig.MODEL = "";

        // Pending steps are removed and the handler is set to null, so callbacks that check for
        // null post nothing more.
        if (handler != null)
            handler.removeCallbacksAndMessages(null);
        handler = null;
        searchCallback = null;

        // Stops any scan that is still running and removes the Bluetooth state listener.
        HhccBleClient.getInstance().stopScanDevice();
        unregisterBluetoothListener();
    }

    /**
     * 检查是否有植物
     */
    private void checkPlantsAndNavigate() {
        JSONObject jsonObject = new JSONObject();
        // Asks for up to 5 plants with an empty tid; only whether the list is non-empty matters
        // here.
        jsonObject.put("tid", "");
        jsonObject.put("limit", 5);
        AppHttp.postDevice("device", "GET", "plant", jsonObject, new StringCallback() {
            @Override
            public void onSuccess(Call call, String s) {

                BaseDataEntity baseDataEntity = AppHttp.parseData(mActivity, s);
                if (baseDataEntity != null) {
                    int status = baseDataEntity.getStatus();
                    if (status == 100) {  //成功
                        List<PlantEntity> plantlist = JsonUtils.parseArray(baseDataEntity.getData(), PlantEntity.class);
                        // Existing plants lead to SwitchPlantActivity with the new device; every
                        // other outcome (an error status, unparsable data, an empty list or a
                        // network failure) opens the plant search.
                        if (plantlist != null && !plantlist.isEmpty()) {
                            //有植物，跳转选择植物页面
                            Intent intent = new Intent(mActivity, SwitchPlantActivity.class);
                            intent.putExtra("isAdd", true);
                            intent.putExtra("bindDevicesEntity", newBindDevice);
                            startActivityForResult(intent, 2015);
                        } else {
                            //没有植物
                            openSearchPlant();
                        }
                    } else {
                        //没有植物
                        openSearchPlant();
                    }
                } else {
                    //没有植物
                    openSearchPlant();
                }
            }

            @Override
            public void onFail(Call call, IOException e) {
                //请求失败进入添加植物界面
                openSearchPlant();
            }
        });
    }

    private void openSearchPlant() {
        // Its result comes back to onActivityResult under request code 2005.
        Intent intent = new Intent(mActivity, SearchPlantActivity.class);
        startActivityForResult(intent, 2005);
    }
}
