/*
 * Drives HhccBleClient against the simulated sensor and pot: a timed scan, connecting with and
 * without a login token, the connect status listener, and switching Bluetooth off and on. Each
 * test registers a listener or response that records into a list, runs the main looper, and
 * compares the list as text.
 */
package com.dallelin.blesdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.dallelin.blesdk.BleProduct.ProductType;
import com.dallelin.blesdk.response.SearchBleResponse;
import com.dallelin.blesdk.search.SearchBleRequest;
import com.inuker.bluetooth.library.connect.listener.BleConnectStatusListener;
import com.inuker.bluetooth.library.connect.listener.BluetoothStateListener;
import com.inuker.bluetooth.library.search.SearchResult;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/** Scan, connect, disconnect and the Bluetooth and connection listeners. */
public class HhccBleClientConnectTest extends BleSdkTestBase {

    @Test
    public void scanFindsDevicesAndReadsProductIdFromAdvertisement() {
        final List<SearchResult> found = new ArrayList<>();
        final List<String> events = new ArrayList<>();
        // A 5000 ms scan: idle delivers the found devices at once, while onSearchStopped needs the
        // looper clock moved past the timeout.
        client.scanDevice(new SearchBleRequest(5000), new SearchBleResponse() {
            public void onSearchStarted() { events.add("started"); }
            public void onDeviceFounded(SearchResult result) { found.add(result); }
            public void onSearchStopped() { events.add("stopped"); }
            public void onSearchCanceled() { events.add("canceled"); }
        });
        idle();
        // Both devices from settings(), sensor first; their product ids come from the
        // advertisement, 152 and 349.
        assertEquals(2, found.size());
        assertEquals(152, client.getProductId(found.get(0)));
        assertEquals(349, client.getProductId(found.get(1)));
        assertEquals(SENSOR, found.get(0).getAddress());
        assertEquals("Flower care", found.get(0).getName());
        // Matches pot.rssi in settings().
        assertEquals(-70, found.get(1).rssi);

        idleFor(5000);
        // The scan ended by its timeout, so onSearchCanceled never ran.
        assertEquals("[started, stopped]", events.toString());
    }

    @Test
    public void connectAndDisconnectReachListener() {
        final List<Integer> statuses = new ArrayList<>();
        client.registerConnectStatusListener(SENSOR, new BleConnectStatusListener() {
            @Override
            public void onConnectStatusChanged(String mac, int status) {
                statuses.add(status);
            }
        });
        Bundle[] data = new Bundle[1];
        // Connecting without a token succeeds and hands back the device's token under key_token.
        assertEquals(0, connect(ProductType.FLOWERCARE_V1, SENSOR, null, data));
        assertArrayEquals(sensor.getToken(), data[0].getByteArray("key_token"));
        // The client reports 2 while connected and 0 after disconnecting; the listener heard 16
        // for the connect and 32 for the disconnect.
        assertEquals(2, client.getConnectStatus(SENSOR));

        client.disConnect(SENSOR);
        idle();
        assertEquals("[16, 32]", statuses.toString());
        assertEquals(0, client.getConnectStatus(SENSOR));
    }

    @Test
    public void loginNeedsTheDevicesTokenAndProduct() {
        connect(ProductType.FLOWERCARE_V1, SENSOR);
        // The token as hex text, the form connect takes for logging in.
        String token = com.dallelin.blesdk.utils.ConversionUtils.BytetohexString(sensor.getToken(), false);
        client.disConnect(SENSOR);

        assertEquals(0, connect(ProductType.FLOWERCARE_V1, SENSOR, token, null));
        client.disConnect(SENSOR);
        // A wrong token fails with -1, and so does the wrong product type on the next line.
        assertEquals(-1, connect(ProductType.FLOWERCARE_V1, SENSOR, "00112233445566778899AABB", null));
        assertEquals(-1, connect(ProductType.FLOWERPOT_V2, SENSOR, token, null));
        final int[] code = {0};
        // An unknown product id is rejected before any looper run, so the callback has already
        // been called when the next line checks it.
        client.connect(100, SENSOR, null, (c, d) -> code[0] = c);
        assertEquals(BleCode.PRODUCT_ID_ERROR, code[0]);
        // None of the failed attempts left a connection.
        assertEquals(0, client.getConnectStatus(SENSOR));
    }

    @Test
    public void bluetoothStateListenerHearsOffAndOn() {
        final List<Boolean> states = new ArrayList<>();
        client.registerBluetoothStateListener(new BluetoothStateListener() {
            @Override
            public void onBluetoothStateChanged(boolean openOrClosed) {
                states.add(openOrClosed);
            }
        });
        connect(ProductType.FLOWERCARE_V1, SENSOR);

        // closeBluetooth reports that the request was accepted; the state changes, and the
        // connection drops, only once the looper runs.
        assertTrue(client.closeBluetooth());
        idle();
        assertFalse(client.isBluetoothOpened());
        assertEquals(0, client.getConnectStatus(SENSOR));
        // While Bluetooth is off, connect answers with the library's BLUETOOTH_DISABLED code.
        assertEquals(com.inuker.bluetooth.library.Code.BLUETOOTH_DISABLED, connect(ProductType.FLOWERCARE_V1, SENSOR, null, null));

        assertTrue(client.openBluetooth());
        idle();
        assertTrue(client.isBluetoothOpened());
        // The enable in startDevices came before registration, so only this test's off and on were
        // heard.
        assertEquals("[false, true]", states.toString());
    }
}
