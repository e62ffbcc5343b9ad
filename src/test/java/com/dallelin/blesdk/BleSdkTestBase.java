/*
 * Gives each BLE SDK test two simulated devices built from settings(), on top of the backend and
 * app that AppTestBase sets up in its own @Before, which runs first. startDevices keeps the first
 * started device as the sensor and the second as the pot. connect drives the shared client and
 * runs the main looper once, so its callback has landed before the code is returned. A test
 * changes a device by editing a copy of settings() and starting the devices again.
 */
package com.dallelin.blesdk;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.os.Bundle;
import android.os.Looper;

import com.dallelin.blesdk.response.SecurityConnectBleResponse;
import com.dallelin.flowercare.AppTestBase;
import com.dallelin.sensor.SimulatedSensor;

import java.time.Duration;
import java.util.List;
import java.util.Properties;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts a simulated sensor and pot and turns Bluetooth on; the app (MyApplication) has initialised
 * the SDK, and the backend stand-in (AppTestBase) answers its cloud calls.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class BleSdkTestBase extends AppTestBase {
    /**
     * Used both as the simulated devices' MAC addresses in settings() and as the addresses tests
     * pass to the client.
     */
    protected static final String SENSOR = "C4:7C:8D:6A:10:01";
    protected static final String POT = "C4:7C:8D:6A:20:02";

    protected final HhccBleClient client = HhccBleClient.getInstance();
    protected SimulatedSensor sensor;
    protected SimulatedSensor pot;

    /**
     * startDevices takes index 0 as the sensor and index 1 as the pot, in the order listed under
     * "devices".
     */
    protected Properties settings() {
        Properties p = new Properties();
        p.setProperty("devices", "sensor,pot");
        p.setProperty("sensor.mac", SENSOR);
        p.setProperty("sensor.product_id", "152");
        p.setProperty("sensor.battery", "92");
        p.setProperty("sensor.firmware_code", "15");
        p.setProperty("sensor.firmware_version", "3.2.1");
        p.setProperty("sensor.sn", "00112233445566778899AABBCCDDEEFF");
        p.setProperty("sensor.temperature", "22.5");
        p.setProperty("sensor.light", "1850");
        p.setProperty("sensor.moisture", "38");
        p.setProperty("sensor.conductivity", "620");
        p.setProperty("sensor.rtc", "7300");
        // Records are separated by ';' and hold temperature, battery, light, moisture and
        // conductivity, the order in which HhccBleClientHistoryTest decodes them.
        p.setProperty("sensor.history", "22.4 92 1800 38 615; 21.9 92 70000 39 620");
        p.setProperty("pot.mac", POT);
        p.setProperty("pot.product_id", "349");
        p.setProperty("pot.rssi", "-70");
        return p;
    }

    @Before
    public void startDevices() {
        List<SimulatedSensor> devices = SimulatedSensor.start(settings());
        sensor = devices.get(0);
        pot = devices.get(1);
        // Turned on for each test, since a test may have switched Bluetooth off through the
        // client.
        BluetoothAdapter.getDefaultAdapter().enable();
    }

    /**
     * Advances the main looper's clock and runs the delayed tasks that fall due, such as scan
     * timeouts and repeated readings.
     */
    protected static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Connects as the screens do and returns the code; the data goes to bundle[0]. */
    protected int connect(BleProduct.ProductType type, String mac, String token, final Bundle[] bundle) {
        // Stays Integer.MIN_VALUE if no response arrives during the single idle.
        final int[] code = {Integer.MIN_VALUE};
        client.connect(type, mac, token, new SecurityConnectBleResponse() {
            @Override
            public void onResponse(int c, Bundle data) {
                code[0] = c;
                if (bundle != null) {
                    bundle[0] = data;
                }
            }
        });
        // Runs only what is due now, without advancing time.
        idle();
        return code[0];
    }

    protected void connect(BleProduct.ProductType type, String mac) {
        assertEquals(0, connect(type, mac, null, null));
    }
}
