/*
 * Every request here is answered by SimulatedSensor and never times out, unlike BluetoothKit,
 * which drives real devices over GATT. No request returns a timeout code. The Bluetooth state
 * broadcast is sent by openBluetooth and closeBluetooth themselves rather than by the system.
 * closeBluetooth first drops each simulated device's link and notifies its listeners, as the
 * system does on a phone when the adapter goes off.
 */
package com.inuker.bluetooth.library;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.dallelin.sensor.SimulatedSensor;
import com.inuker.bluetooth.library.connect.listener.BleConnectStatusListener;
import com.inuker.bluetooth.library.connect.listener.BluetoothStateListener;
import com.inuker.bluetooth.library.connect.response.BleConnectResponse;
import com.inuker.bluetooth.library.connect.response.BleNotifyResponse;
import com.inuker.bluetooth.library.connect.response.BleReadResponse;
import com.inuker.bluetooth.library.connect.response.BleResponse;
import com.inuker.bluetooth.library.connect.response.BleUnnotifyResponse;
import com.inuker.bluetooth.library.connect.response.BleWriteResponse;
import com.inuker.bluetooth.library.model.BleGattProfile;
import com.inuker.bluetooth.library.search.SearchRequest;
import com.inuker.bluetooth.library.search.SearchResult;
import com.inuker.bluetooth.library.search.SearchTask;
import com.inuker.bluetooth.library.search.response.SearchResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for BluetoothKit's com.inuker.bluetooth.library.BluetoothClient. The phone's Bluetooth
 * state is the BluetoothAdapter's (Robolectric's shadow under tests); the radio it reaches is the
 * simulated sensors of com.dallelin.sensor.SimulatedSensor (there is no real Bluetooth here).
 * Requests and their answers run on the main looper, in order; requests fail with
 * BLUETOOTH_DISABLED while Bluetooth is off and with REQUEST_FAILED when the device is not
 * connected or refuses. Connect-status listeners hear 0x10 (connected) and 0x20 (disconnected).
 */
public class BluetoothClient implements SimulatedSensor.Link {
    private static final int STATUS_CONNECTED = 0x10;
    private static final int STATUS_DISCONNECTED = 0x20;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Context mContext;
    private final Map<String, List<BleConnectStatusListener>> mConnectStatusListeners = new HashMap<>();
    private final List<BluetoothStateListener> mBluetoothStateListeners = new ArrayList<>();
    private final Map<String, BleNotifyResponse> mNotifyResponses = new HashMap<>();
    private final List<String> mConnectedMacs = new ArrayList<>();
    private Context mReceiverContext;
    private Runnable mSearchStep;
    private SearchResponse mSearchResponse;

    private final BroadcastReceiver mStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0);
            if (state == BluetoothAdapter.STATE_ON || state == BluetoothAdapter.STATE_OFF) {
                for (BluetoothStateListener listener : new ArrayList<>(mBluetoothStateListeners)) {
                    listener.onBluetoothStateChanged(state == BluetoothAdapter.STATE_ON);
                }
            }
        }
    };

    public BluetoothClient(Context context) {
        mContext = context;
    }

    private Context context() {
        return BluetoothContext.get() != null ? BluetoothContext.get() : mContext;
    }

    // ---- adapter ----

    public boolean isBluetoothOpened() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return adapter != null && adapter.isEnabled();
    }

    public boolean openBluetooth() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null) {
            return false;
        }
        boolean wasOn = adapter.isEnabled();
        boolean result = adapter.enable();
        if (!wasOn && adapter.isEnabled()) {
            announceState(BluetoothAdapter.STATE_ON);
        }
        return result;
    }

    public boolean closeBluetooth() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null) {
            return false;
        }
        for (SimulatedSensor device : SimulatedSensor.devices()) {
            disconnect(device.getMac());
        }
        boolean wasOn = adapter.isEnabled();
        boolean result = adapter.disable();
        if (wasOn && !adapter.isEnabled()) {
            announceState(BluetoothAdapter.STATE_OFF);
        }
        return result;
    }

    /** The system's state broadcast, which no system service sends under Robolectric. */
    private void announceState(int state) {
        context().sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, state));
    }

    public boolean isBleSupported() {
        return context().getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
    }

    public void registerBluetoothStateListener(BluetoothStateListener listener) {
        if (mReceiverContext != context()) {
            mReceiverContext = context();
            IntentFilter filter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
            if (Build.VERSION.SDK_INT >= 33) {
                mReceiverContext.registerReceiver(mStateReceiver, filter, Context.RECEIVER_EXPORTED);
            } else {
                mReceiverContext.registerReceiver(mStateReceiver, filter);
            }
        }
        if (listener != null && !mBluetoothStateListeners.contains(listener)) {
            mBluetoothStateListeners.add(listener);
        }
    }

    public void unregisterBluetoothStateListener(BluetoothStateListener listener) {
        mBluetoothStateListeners.remove(listener);
    }

    // ---- connections ----

    public void registerConnectStatusListener(String mac, BleConnectStatusListener listener) {
        List<BleConnectStatusListener> listeners = mConnectStatusListeners.get(mac.toUpperCase());
        if (listeners == null) {
            listeners = new ArrayList<>();
            mConnectStatusListeners.put(mac.toUpperCase(), listeners);
        }
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unregisterConnectStatusListener(String mac, BleConnectStatusListener listener) {
        List<BleConnectStatusListener> listeners = mac == null ? null : mConnectStatusListeners.get(mac.toUpperCase());
        if (listeners != null) {
            listeners.remove(listener);
        }
    }

    /** BluetoothProfile.STATE_CONNECTED or STATE_DISCONNECTED. */
    public int getConnectStatus(String mac) {
        SimulatedSensor device = SimulatedSensor.find(mac);
        return device != null && device.isConnectedTo(this) ? BluetoothProfile.STATE_CONNECTED : BluetoothProfile.STATE_DISCONNECTED;
    }

    public void connect(final String mac, final BleConnectResponse response) {
        mHandler.post(() -> {
            SimulatedSensor device = SimulatedSensor.find(mac);
            if (!isBluetoothOpened()) {
                response.onResponse(Code.BLUETOOTH_DISABLED, null);
            } else if (device == null || !device.connect(this)) {
                response.onResponse(Code.REQUEST_FAILED, null);
            } else {
                if (!mConnectedMacs.contains(device.getMac())) {
                    mConnectedMacs.add(device.getMac());
                    tellStatus(device.getMac(), STATUS_CONNECTED);
                }
                response.onResponse(Code.REQUEST_SUCCESS, new BleGattProfile(device.services()));
            }
        });
    }

    public void disconnect(String mac) {
        SimulatedSensor device = mac == null ? null : SimulatedSensor.find(mac);
        if (device != null && device.isConnectedTo(this)) {
            device.disconnect(this);
            onDisconnected(device);
        }
    }

    @Override
    public void onDisconnected(SimulatedSensor device) {
        mConnectedMacs.remove(device.getMac());
        for (String key : new ArrayList<>(mNotifyResponses.keySet())) {
            if (key.startsWith(device.getMac())) {
                mNotifyResponses.remove(key);
            }
        }
        tellStatus(device.getMac(), STATUS_DISCONNECTED);
    }

    private void tellStatus(String mac, int status) {
        List<BleConnectStatusListener> listeners = mConnectStatusListeners.get(mac);
        if (listeners != null) {
            for (BleConnectStatusListener listener : new ArrayList<>(listeners)) {
                listener.onConnectStatusChanged(mac, status);
            }
        }
    }

    // ---- GATT requests ----

    /** The connected device, or null after answering the request with its failure code. */
    private SimulatedSensor connected(String mac, BleResponse response, BleReadResponse readResponse) {
        SimulatedSensor device = mac == null ? null : SimulatedSensor.find(mac);
        int code = !isBluetoothOpened() ? Code.BLUETOOTH_DISABLED
                : device == null || !device.isConnectedTo(this) ? Code.REQUEST_FAILED : Code.REQUEST_SUCCESS;
        if (code == Code.REQUEST_SUCCESS) {
            return device;
        }
        if (response != null) {
            response.onResponse(code);
        } else {
            readResponse.onResponse(code, null);
        }
        return null;
    }

    public void read(final String mac, final UUID service, final UUID character, final BleReadResponse response) {
        mHandler.post(() -> {
            SimulatedSensor device = connected(mac, null, response);
            if (device != null) {
                byte[] value = device.read(service, character);
                response.onResponse(value != null ? Code.REQUEST_SUCCESS : Code.REQUEST_FAILED, value);
            }
        });
    }

    public void write(final String mac, final UUID service, final UUID character, final byte[] value, final BleWriteResponse response) {
        mHandler.post(() -> {
            SimulatedSensor device = connected(mac, response, null);
            if (device != null) {
                response.onResponse(device.write(service, character, value) ? Code.REQUEST_SUCCESS : Code.REQUEST_FAILED);
            }
        });
    }

    /** The device gives no answer to these; the response says the packet went out. */
    public void writeNoRsp(final String mac, final UUID service, final UUID character, final byte[] value, final BleWriteResponse response) {
        mHandler.post(() -> {
            SimulatedSensor device = connected(mac, response, null);
            if (device != null) {
                device.write(service, character, value);
                response.onResponse(Code.REQUEST_SUCCESS);
            }
        });
    }

    public void notify(final String mac, final UUID service, final UUID character, final BleNotifyResponse response) {
        mHandler.post(() -> {
            SimulatedSensor device = connected(mac, response, null);
            if (device != null) {
                boolean ok = device.setNotify(service, character, true);
                if (ok) {
                    mNotifyResponses.put(device.getMac() + service + character, response);
                }
                response.onResponse(ok ? Code.REQUEST_SUCCESS : Code.REQUEST_FAILED);
            }
        });
    }

    public void unnotify(final String mac, final UUID service, final UUID character, final BleUnnotifyResponse response) {
        mHandler.post(() -> {
            SimulatedSensor device = connected(mac, response, null);
            if (device != null) {
                mNotifyResponses.remove(device.getMac() + service + character);
                response.onResponse(device.setNotify(service, character, false) ? Code.REQUEST_SUCCESS : Code.REQUEST_FAILED);
            }
        });
    }

    @Override
    public void onNotify(SimulatedSensor device, UUID service, UUID character, byte[] value) {
        BleNotifyResponse response = mNotifyResponses.get(device.getMac() + service + character);
        if (response != null) {
            response.onNotify(service, character, value);
        }
    }

    // ---- search ----

    /**
     * Runs the request's tasks one after another; a BLE task (type 2) reports each simulated
     * device once, as its advertisement is heard, and lasts its duration.
     */
    public void search(final SearchRequest request, final SearchResponse response) {
        stopSearch();
        if (!isBluetoothOpened()) {
            mHandler.post(response::onSearchCanceled);
            return;
        }
        mSearchResponse = response;
        mHandler.post(response::onSearchStarted);
        runSearchTask(new ArrayList<>(request.getTasks()), response);
    }

    private void runSearchTask(final List<SearchTask> tasks, final SearchResponse response) {
        if (tasks.isEmpty()) {
            mSearchResponse = null;
            mSearchStep = null;
            mHandler.post(response::onSearchStopped);
            return;
        }
        SearchTask task = tasks.remove(0);
        // A classic task (type 1) finds no devices here and only waits out its duration, unlike
        // BluetoothKit, which runs a classic discovery for it.
        if (task.getSearchType() == 2) {
            for (final SimulatedSensor device : SimulatedSensor.devices()) {
                mHandler.post(() -> response.onDeviceFounded(new SearchResult(
                        BluetoothAdapter.getDefaultAdapter().getRemoteDevice(device.getMac()),
                        device.getRssi(), device.advertisement())));
            }
        }
        mSearchStep = () -> runSearchTask(tasks, response);
        mHandler.postDelayed(mSearchStep, task.getSearchDuration());
    }

    public void stopSearch() {
        if (mSearchStep != null) {
            mHandler.removeCallbacks(mSearchStep);
            mSearchStep = null;
            final SearchResponse response = mSearchResponse;
            mSearchResponse = null;
            mHandler.post(response::onSearchCanceled);
        }
    }
}
