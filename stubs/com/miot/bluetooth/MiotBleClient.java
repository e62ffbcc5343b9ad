package com.miot.bluetooth;

import android.os.Bundle;

import com.inuker.bluetooth.library.BluetoothClient;
import com.inuker.bluetooth.library.BluetoothContext;
import com.inuker.bluetooth.library.Code;
import com.inuker.bluetooth.library.connect.response.BleNotifyResponse;
import com.inuker.bluetooth.library.connect.response.BleReadResponse;
import com.inuker.bluetooth.library.connect.response.BleUnnotifyResponse;
import com.inuker.bluetooth.library.connect.response.BleWriteResponse;
import com.inuker.bluetooth.library.search.SearchRequest;
import com.inuker.bluetooth.library.search.response.SearchResponse;

import java.util.UUID;

import miot.bluetooth.security.cache.BluetoothCache;

/**
 * Stand-in for the Mi IoT SDK's com.miot.bluetooth.MiotBleClient: BLE requests go to its
 * BluetoothKit client (private field mClient, which HhccBleClient.init takes by reflection).
 * Secure connect and login use the device's auth characteristic (Xiaomi's service 0xFE95):
 * after connecting, "register" writes 01 + product id (LE) and then reads the 12-byte token the
 * device made; "login" writes 02 + product id + token, which the device accepts only for the token
 * it made. A wrong product id or token fails the request and drops the connection. The token goes
 * into the result Bundle as "key_token" and into BluetoothCache.
 */
public class MiotBleClient {
    public static final UUID AUTH_SERVICE = UUID.fromString("0000fe95-0000-1000-8000-00805f9b34fb");
    public static final UUID AUTH_CHAR = UUID.fromString("00000010-0000-1000-8000-00805f9b34fb");

    private static MiotBleClient sInstance;

    private BluetoothClient mClient;
    private h mConfig = new h();

    private MiotBleClient() {
        mClient = new BluetoothClient(BluetoothContext.get());
    }

    public static synchronized MiotBleClient getInstance() {
        if (sInstance == null) {
            sInstance = new MiotBleClient();
        }
        return sInstance;
    }

    public void read(String mac, UUID service, UUID character, BleReadResponse response) {
        mClient.read(mac, service, character, response);
    }

    public void write(String mac, UUID service, UUID character, byte[] value, BleWriteResponse response) {
        mClient.write(mac, service, character, value, response);
    }

    public void writeNoRsp(String mac, UUID service, UUID character, byte[] value, BleWriteResponse response) {
        mClient.writeNoRsp(mac, service, character, value, response);
    }

    public void notify(String mac, UUID service, UUID character, BleNotifyResponse response) {
        mClient.notify(mac, service, character, response);
    }

    public void unnotify(String mac, UUID service, UUID character, BleUnnotifyResponse response) {
        mClient.unnotify(mac, service, character, response);
    }

    public void setDeviceConfig(h config) {
        mConfig = config;
        h.sCurrent = config;
    }

    public void secureConnect(String mac, b response) {
        authenticate(mac, null, response);
    }

    public void secureLogin(String mac, byte[] token, b response) {
        authenticate(mac, token, response);
    }

    public void disconnect(String mac) {
        mClient.disconnect(mac);
    }

    public void search(SearchRequest request, SearchResponse response) {
        mClient.search(request, response);
    }

    public void stopSearch() {
        mClient.stopSearch();
    }

    /** Register (token null) or log in with the token, as the class comment says. */
    private void authenticate(final String mac, final byte[] token, final b response) {
        final int pid = mConfig.getProductId();
        final byte[] command = new byte[token == null ? 3 : 3 + token.length];
        command[0] = (byte) (token == null ? 1 : 2);
        command[1] = (byte) pid;
        command[2] = (byte) (pid >> 8);
        if (token != null) {
            System.arraycopy(token, 0, command, 3, token.length);
        }
        mClient.connect(mac, (code, profile) -> {
            if (code != Code.REQUEST_SUCCESS) {
                response.onResponse(code, new Bundle());
            } else if (!profile.containsCharacter(AUTH_SERVICE, AUTH_CHAR)) {
                fail(mac, Code.BLE_NOT_SUPPORTED, response);
            } else {
                mClient.write(mac, AUTH_SERVICE, AUTH_CHAR, command, writeCode -> {
                    if (writeCode != Code.REQUEST_SUCCESS) {
                        fail(mac, writeCode, response);
                    } else if (token != null) {
                        succeed(mac, token, response);
                    } else {
                        mClient.read(mac, AUTH_SERVICE, AUTH_CHAR, (readCode, data) -> {
                            if (readCode == Code.REQUEST_SUCCESS && data != null && data.length > 0) {
                                succeed(mac, data, response);
                            } else {
                                fail(mac, Code.REQUEST_FAILED, response);
                            }
                        });
                    }
                });
            }
        });
    }

    private void succeed(String mac, byte[] token, b response) {
        BluetoothCache.setPropToken(mac, token);
        Bundle data = new Bundle();
        data.putByteArray("key_token", token);
        response.onResponse(Code.REQUEST_SUCCESS, data);
    }

    private void fail(String mac, int code, b response) {
        mClient.disconnect(mac);
        response.onResponse(code, new Bundle());
    }
}
