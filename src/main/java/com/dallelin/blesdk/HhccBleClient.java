/*
 * Single entry point of the SDK: one shared instance forwards scanning and connecting to BleUtils,
 * per-device reads and commands to one helper object per feature, and adapter and
 * connection-status calls to a BluetoothClient taken from MiotBleClient. init must succeed before
 * the sClient-backed calls do anything; until then they return false or -1, or do nothing.
 * Connecting turns a product ID into a ProductType, then chooses a token-less or token-based
 * secure connection. Feature calls take the device MAC address and report through the response
 * object passed in.
 */
package com.dallelin.blesdk;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.text.TextUtils;

import com.dallelin.blesdk.BleProduct.ProductType;
import com.dallelin.blesdk.http.StringCallBack;
import com.dallelin.blesdk.module.IBluetooth;
import com.dallelin.blesdk.module.IConnect;
import com.dallelin.blesdk.module.IDevice;
import com.dallelin.blesdk.module.IPotDevice;
import com.dallelin.blesdk.module.IScanDevice;
import com.dallelin.blesdk.module.battery.Battery;
import com.dallelin.blesdk.module.battery.BatteryResponse;
import com.dallelin.blesdk.module.deviceversion.DeviceFirmwareVersionResponse;
import com.dallelin.blesdk.module.deviceversion.DeviceVersion;
import com.dallelin.blesdk.module.disturb.LightDisturb;
import com.dallelin.blesdk.module.disturb.LightDisturbResponse;
import com.dallelin.blesdk.module.finddevice.FindDevice;
import com.dallelin.blesdk.module.finddevice.FindDeviceResponse;
import com.dallelin.blesdk.module.historydata.HistoryData;
import com.dallelin.blesdk.module.historydata.IHistoryData;
import com.dallelin.blesdk.module.historydata.SyncHistoryDataResponse;
import com.dallelin.blesdk.module.oad.IOADUpdate;
import com.dallelin.blesdk.module.oad.OADUpdate;
import com.dallelin.blesdk.module.oad.OADUpdateResponse;
import com.dallelin.blesdk.module.realtimedata.IRealtimeData;
import com.dallelin.blesdk.module.realtimedata.RealtimeData;
import com.dallelin.blesdk.module.realtimedata.RealtimeDataCloseResponse;
import com.dallelin.blesdk.module.realtimedata.RealtimeDataOpenResponse;
import com.dallelin.blesdk.module.sn.DeviceSN;
import com.dallelin.blesdk.module.sn.ReadSNResponse;
import com.dallelin.blesdk.module.threshold.Threshold;
import com.dallelin.blesdk.module.threshold.ThresholdResponse;
import com.dallelin.blesdk.module.update.UpdateFireware;
import com.dallelin.blesdk.plant.IPlantDatabase;
import com.dallelin.blesdk.plant.SearchPlant;
import com.dallelin.blesdk.response.SearchBleResponse;
import com.dallelin.blesdk.response.SecurityConnectBleResponse;
import com.dallelin.blesdk.search.SearchBleRequest;
import com.dallelin.blesdk.utils.BleUtils;
import com.inuker.bluetooth.library.BluetoothClient;
import com.inuker.bluetooth.library.BluetoothContext;
import com.inuker.bluetooth.library.connect.listener.BleConnectStatusListener;
import com.inuker.bluetooth.library.connect.listener.BluetoothStateListener;
import com.inuker.bluetooth.library.search.SearchResult;
import com.miot.bluetooth.MiotBleClient;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class HhccBleClient implements IBluetooth, IConnect, IDevice, IPotDevice, IScanDevice, IHistoryData,
        IOADUpdate, IRealtimeData,IPlantDatabase {

    /**
     * Static, so it is shared by all callers; it stays null until init reads it and stays null if
     * that read fails, which is why each method using it checks for null first.
     */
    private static BluetoothClient sClient;
    /**
     * volatile so that the double-checked locking in getInstance hands other threads a fully
     * constructed object.
     */
    private static volatile HhccBleClient instance;

    /**
     * One helper per feature, created with the client; each public feature method only forwards
     * its arguments to the matching helper.
     */
    private Battery mBattery = new Battery();
    private DeviceVersion mDeviceVersion = new DeviceVersion();
    private DeviceSN mDeviceSN = new DeviceSN();
    private FindDevice mFindDevice = new FindDevice();
    private LightDisturb mLightDisturb = new LightDisturb();
    private Threshold mThreshold = new Threshold();
    private RealtimeData mRealtimeData = new RealtimeData();
    private HistoryData mHistoryData = new HistoryData();
    private OADUpdate mOADUpdate = new OADUpdate();
    private UpdateFireware mUpdateFireware = new UpdateFireware();
    private SearchPlant mSearchPlant = new SearchPlant();

    /**
     * Stores the Android context for the Bluetooth library and then fills sClient. Call it on the
     * instance from getInstance before any listener or adapter method; calling it again overwrites
     * sClient only when the new read returns a non-null value.
     */
    public void init(Context context) {
        BluetoothContext.set(context);

        // Take the client held in MiotBleClient's private "mClient" field via reflection
        MiotBleClient miotBleClient = MiotBleClient.getInstance();
        Class<?> miotBleClientClass = miotBleClient.getClass();

        try {
            Field missionField = miotBleClientClass.getDeclaredField("mClient");
            missionField.setAccessible(true);
            Object tObj = missionField.get(miotBleClient);
            // A null field value leaves any earlier sClient in place rather than clearing it.
            if (tObj != null) {
                sClient = (BluetoothClient) tObj;
            }
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    public static HhccBleClient getInstance() {
        // The outer check skips locking once the instance exists; the inner check, inside the
        // lock, stops two threads that both saw null from creating two instances.
        if (instance == null) {
            synchronized (HhccBleClient.class) {
                if (instance == null) {
                    instance = new HhccBleClient();
                }
            }
        }
        return instance;
    }

    @Override
    public void scanDevice(SearchBleRequest request, SearchBleResponse response) {
        BleUtils.search(request, response);
    }

    @Override
    public void stopScanDevice() {
        BleUtils.stopSearch();
    }

    @Override
    public int getProductId(SearchResult result) {
        return BleUtils.getProductId(result);
    }

    @Override
    public void connect(int productId, String mac, String token, SecurityConnectBleResponse response) {

        // Example: productId 349 selects FLOWERPOT_V2 and continues in the ProductType overload;
        // an unknown id such as 0 answers at once with PRODUCT_ID_ERROR and a null payload,
        // without touching Bluetooth.
        if (productId == BleProduct.PRODUCT_ID_FLOWERCARE_V1) {
            connect(ProductType.FLOWERCARE_V1, mac, token, response);
        } else if (productId == BleProduct.PRODUCT_ID_FLOWERPOT_V2) {
            connect(ProductType.FLOWERPOT_V2, mac, token, response);
        } else if (productId == BleProduct.PRODUCT_ID_GROWCAREGARDEN) {
            // The GROWCAREGARDEN id is mapped to the FLOWERCARE_L1 type.
            connect(ProductType.FLOWERCARE_L1, mac, token, response);
        } else if (productId == BleProduct.PRODUCT_ID_GROWCARETEMP) {
            connect(ProductType.THERMOMETER_V1, mac, token, response);
        } else {
            response.onResponse(BleCode.PRODUCT_ID_ERROR, null);
        }

    }

    @Override
    public void connect(ProductType type,  String mac, String token, SecurityConnectBleResponse response) {
        // A null or empty token selects secureConnect. Any other token is passed to
        // secureLogin.
        if (TextUtils.isEmpty(token)) {
            BleUtils.secureConnect(type, mac, response);
        } else {
            BleUtils.secureLogin(type, mac, token, response);
        }
    }

    @Override
    public void disConnect(String mac) {
        BleUtils.disconnect(mac);
    }

    @Override
    public void getBattery(String mac, BatteryResponse response) {
        mBattery.getBattery(mac, response);
    }

    @Override
    public void getDeviceFirmwareVersion(String mac, DeviceFirmwareVersionResponse response) {
        mDeviceVersion.getDeviceFirmwareVersion(mac, response);
    }

    @Override
    public void getSN(String mac, ReadSNResponse response) {
        mDeviceSN.getSN(mac, response);
    }

    @Override
    public void findDevice(String mac, FindDeviceResponse response) {
        mFindDevice.findDevice(mac, response);
    }

    @Override
    public void getFirewareUpdate(ProductType productType, int deviceFirmwareVersion, StringCallBack callback) {
        mUpdateFireware.getFirewareUpdate(productType, deviceFirmwareVersion, callback);
    }

    @Override
    public void setLightDisturb(String mac, int timeOfDaySeconds, int quietStartSeconds, int quietEndSeconds, LightDisturbResponse response) {
        mLightDisturb.setLightDisturb(mac, timeOfDaySeconds, quietStartSeconds, quietEndSeconds, response);
    }

    @Override
    public void setThreshold(String mac, byte[] datas, ThresholdResponse response) {
        mThreshold.setThreshold(mac, datas, response);
    }

    @Override
    public void resetThreshold(String mac, ThresholdResponse response) {
        mThreshold.resetThreshold(mac, response);
    }

    @Override
    public void openRealtimeData(String mac, RealtimeDataOpenResponse response) {
        mRealtimeData.open(mac, response);
    }

    @Override
    public void closeRealtimeData(String mac, RealtimeDataCloseResponse response) {
        mRealtimeData.close(mac, response);
    }

    @Override
    public void startSyncHistoryData(String mac, SyncHistoryDataResponse response) {
        mHistoryData.startSyncHistoryData(mac, response);
    }

    @Override
    public void syncHistoryDataSuccess(String mac) {
        mHistoryData.syncHistoryDataSuccess(mac);
    }

    @Override
    public void syncHistoryDataFaild(String mac) {
        mHistoryData.syncHistoryDataFaild(mac);
    }

    @Override
    public void startUpdateFireware(File firmwareBinPath, String mMacAddress, OADUpdateResponse response) {
        mOADUpdate.startOAD(firmwareBinPath, mMacAddress, response);
    }

    @Override
    public void registerConnectStatusListener(String mac, BleConnectStatusListener mConnectStatusListener) {
        // Without a client the registration is dropped and not kept for later, so listeners
        // registered before a successful init are not attached.
        if (sClient != null) {
            sClient.registerConnectStatusListener(mac, mConnectStatusListener);
        }
    }

    @Override
    public void unregisterConnectStatusListener(String mac, BleConnectStatusListener mConnectStatusListener) {
        if (sClient != null) {
            sClient.unregisterConnectStatusListener(mac, mConnectStatusListener);
        }
    }

    @Override
    public void registerBluetoothStateListener(BluetoothStateListener mBluetoothStateListener) {
        if (sClient != null) {
            sClient.registerBluetoothStateListener(mBluetoothStateListener);
        }
    }

    @Override
    public void unregisterBluetoothStateListener(BluetoothStateListener mBluetoothStateListener) {
        if (sClient != null) {
            sClient.unregisterBluetoothStateListener(mBluetoothStateListener);
        }
    }

    @Override
    public boolean isBluetoothOpened() {
        // Short-circuit evaluation means a missing client makes each of these adapter methods
        // return false instead of throwing.
        return sClient != null && sClient.isBluetoothOpened();
    }

    @Override
    public boolean openBluetooth() {
        return sClient != null && sClient.openBluetooth();
    }

    @Override
    public boolean closeBluetooth() {
        return sClient != null && sClient.closeBluetooth();
    }

    @Override
    public boolean isBleSupported() {
        return sClient != null && sClient.isBleSupported();
    }

    @Override
    public int getConnectStatus(String mac) {
        // -1 signals that no client is available; otherwise the library's status value is returned
        // unchanged.
        return sClient == null ? -1 : sClient.getConnectStatus(mac);
    }

    @Override
    public int getBondState(BluetoothDevice device) {
        // Reads the bond state straight from the device without sClient, so it works before init;
        // a null device throws NullPointerException.
        return device.getBondState();
    }

    @Override
    public boolean removeBond(BluetoothDevice device) throws Exception {
        // Looks up BluetoothDevice's public removeBond method by name and invokes it on the given
        // device; any lookup or invocation error propagates to the caller through the declared
        // Exception.
        String CLASS_NAME_DEVICE = "android.bluetooth.BluetoothDevice";
        Class<?> deviceClass = Class.forName(CLASS_NAME_DEVICE);
        Method method = deviceClass.getMethod("removeBond");
        return (Boolean) method.invoke(device);
    }

    @Override
    public void searchPlant(String language, String keyword, int offset, int limit, StringCallBack callback) {
        mSearchPlant.searchPlant(language, keyword, offset, limit, callback);
    }

}
