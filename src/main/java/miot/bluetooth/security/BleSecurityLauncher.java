/*
 * Runs a secure BLE connection to one device and reports the outcome once, through the callback
 * given to start. A subclass supplies the connector and decides in onPostConnect what follows a
 * successful connect, while a failed connect goes straight to dispatchResult. mBundle gathers the
 * connect data and, at dispatch, the token, did and beacon key cached for the mac. The
 * serial-number, beacon-key and server-bind calls are all forwarded to a BleDeviceBinder built
 * around mLauncher.
 */
package miot.bluetooth.security;

import android.os.Bundle;
import android.text.TextUtils;

import com.inuker.bluetooth.library.connect.response.BleReadResponse;
import com.inuker.bluetooth.library.connect.response.BleWriteResponse;
import com.inuker.bluetooth.library.utils.BluetoothLog;
import com.inuker.bluetooth.library.utils.ByteUtils;
import com.miot.bluetooth.b;
import com.miot.bluetooth.h;

import miot.bluetooth.security.cache.BluetoothCache;

public abstract class BleSecurityLauncher implements IBleDeviceBinder {

    protected String mDeviceMac;
    protected int mProductId;
    protected byte[] mToken;
    protected Bundle mBundle;
    protected BleDeviceBinder mBleDeviceBinder;
    protected BleSecurityConnector mConnector;
    protected b mResponse;
    /**
     * Reads the outer fields on every call, so the binder always sees the current mac, product id
     * and token rather than copies taken at construction.
     */
    protected IBleDeviceLauncher mLauncher = new IBleDeviceLauncher() {
        public String getDeviceMac() {
            return mDeviceMac;
        }

        public int getDeviceProductId() {
            return mProductId;
        }

        public byte[] getDeviceToken() {
            return mToken;
        }
    };

    protected abstract BleSecurityConnector getSecurityConnector();

    protected abstract void onPostConnect(int code, Bundle bundle);

    public BleSecurityLauncher(String deviceMac, int productId) {
        this(deviceMac, productId, null);
    }

    /**
     * The token may be null, which is what the two-argument constructor passes.
     */
    public BleSecurityLauncher(String deviceMac, int productId, byte[] token) {
        mDeviceMac = deviceMac;
        mProductId = productId;
        mToken = token;

        // One bundle serves the launcher's whole life, so values put in earlier stay unless
        // overwritten.
        mBundle = new Bundle();
        mBleDeviceBinder = new BleDeviceBinder(mLauncher);
    }

    /**
     * Before start, or after cancel, mConnector is null and this returns false whatever
     * h.bindStyle() gives.
     */
    public boolean shouldBindToServer() {
        boolean result = false;
        if (mConnector != null && mConnector.checkBindAbility()
                && h.bindStyle() != 0) {
            result = true;
        }
        BluetoothLog.d("shouldBindToServer: " + result);
        return result;
    }

    public void start(b response) {
        BluetoothLog.d(String.format("%s start ...", getClass().getSimpleName()));

        mResponse = response;
        // The connector is fetched anew on each start; if it is null this throws, but mResponse
        // has already been stored.
        mConnector = getSecurityConnector();
        if (mConnector == null) {
            throw new IllegalArgumentException("Ble security connector should not be null");
        }

        mConnector.connect(new b() {
            @Override
            public void onResponse(int code, Bundle data) {
                // Connect data is merged into mBundle first, so onPostConnect and a later dispatch
                // both see it.
                if (code == 0) {
                    if (data != null) {
                        mBundle.putAll(data);
                    }
                    onPostConnect(code, mBundle);
                } else {
                    dispatchResult(code);
                }
            }
        });
    }

    // A successful bind (code 0) is cached as bound status 2, anything else as 0
    protected void refreshRemoteBinded(int code) {
        int bindState = code == 0 ? 2 : 0;
        BluetoothCache.setPropBoundStatus(mDeviceMac, bindState);
    }

    /**
     * Nulling both references makes a second cancel a no-op.
     */
    public void cancel() {
        if (mConnector != null) {
            mConnector.cancel();
            mConnector = null;
        }
        
        if (mBleDeviceBinder != null) {
            mBleDeviceBinder.cancel();
            mBleDeviceBinder = null;
        }
    }

    protected void dispatchResult(int code) {
        BluetoothLog.d(getClass().getSimpleName() + "dispatchResult  --- code" + code);

        // Cached values are added only when non-empty: the did goes in as bytes, the beacon key as
        // a string.
        if (mResponse != null) {
            byte[] token = BluetoothCache.getPropTokenBytes(mDeviceMac);
            if (!ByteUtils.isEmpty(token)) {
                mBundle.putByteArray("key_token", token);
            }
            String did = BluetoothCache.getPropDid(mDeviceMac);
            if (!TextUtils.isEmpty(did)) {
                mBundle.putByteArray("key_did", did.getBytes());
            }
            String beaconKey = BluetoothCache.getPropBeaconKey(mDeviceMac);
            if (!TextUtils.isEmpty(beaconKey)) {
                mBundle.putString("key_beaconkey", beaconKey);
            }
            mResponse.onResponse(code, mBundle);
        }
        // Clearing the response means each start delivers at most one result, even if
        // dispatchResult runs again.
        mResponse = null;

        // Only failures disconnect; for example, code 0 leaves the link open, while code -1 closes
        // it after the callback runs.
        if (code != 0) {
            if (mConnector != null) {
                mConnector.disconnect();
            }
        }
    }

    @Override
    public void readSNFromDevice(BleReadResponse response) {
        // This and the calls below are forwarded to the binder, so they depend on it not having
        // been cleared by cancel.
        mBleDeviceBinder.readSNFromDevice(response);
    }

    @Override
    public void writeSNToDevice(byte[] sn, BleWriteResponse response) {
        mBleDeviceBinder.writeSNToDevice(sn, response);
    }

    @Override
    public void readBeaconKeyFromDevice(BleReadResponse response) {
        mBleDeviceBinder.readBeaconKeyFromDevice(response);
    }

    @Override
    public int getBindStyle() {
        return mBleDeviceBinder.getBindStyle();
    }

    @Override
    public void bindDeviceToServer(com.miot.bluetooth.a_2 callback) {
        mBleDeviceBinder.bindDeviceToServer(callback);
    }
}
