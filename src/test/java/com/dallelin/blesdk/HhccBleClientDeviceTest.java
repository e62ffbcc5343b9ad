package com.dallelin.blesdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.JSONPath;
import com.dallelin.blesdk.BleProduct.ProductType;
import com.dallelin.blesdk.http.StringCallBack;
import com.dallelin.blesdk.module.battery.BatteryResponse;
import com.dallelin.blesdk.module.deviceversion.DeviceFirmwareVersionResponse;
import com.dallelin.blesdk.module.disturb.LightDisturbResponse;
import com.dallelin.blesdk.module.finddevice.FindDeviceResponse;
import com.dallelin.blesdk.module.realtimedata.RealtimeDataCloseResponse;
import com.dallelin.blesdk.module.realtimedata.RealtimeDataOpenResponse;
import com.dallelin.blesdk.module.sn.ReadSNResponse;
import com.dallelin.blesdk.module.threshold.ThresholdResponse;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

import okhttp3.Call;

import org.junit.Test;

/**
 * Realtime data, battery, firmware version, serial number, find device, thresholds, quiet hours;
 * the cloud calls (firmware update offer, plant search).
 */
public class HhccBleClientDeviceTest extends BleSdkTestBase {

    /** Collects what a response hears, as text. */
    static class Heard implements BatteryResponse, DeviceFirmwareVersionResponse, ReadSNResponse,
            FindDeviceResponse, ThresholdResponse, LightDisturbResponse, RealtimeDataOpenResponse,
            RealtimeDataCloseResponse {
        /**
         * One entry per callback, so the list size counts callbacks, which the realtime test
         * relies on.
         */
        final List<String> events = new ArrayList<>();

        public void onSuccess(int battery) { events.add("battery " + battery); }
        public void onSuccess(int code, String version) { events.add(code + " " + version); }
        public void onSuccess(String sn) { events.add(sn); }
        /**
         * The overloads are told apart by signature; this one is the shared "ok" of find device,
         * thresholds and quiet hours.
         */
        public void onSuccess() { events.add("ok"); }
        public void onFaild(String msg) { events.add("fail"); }
        /**
         * Realtime open and close each acknowledge with a code here.
         */
        public void onResponse(int code) { events.add("code " + code); }
        /**
         * Recorded in the order the values arrive: light, moisture, temperature, fertility,
         * battery.
         */
        public void onRealtimeData(int light, int moisture, int temp, int fertility, int battery) {
            events.add(Arrays.toString(new int[]{light, moisture, temp, fertility, battery}));
        }
    }

    /**
     * JUnit makes a new test object for each test, so each test starts with an empty Heard.
     */
    private final Heard heard = new Heard();

    @Test
    public void realtimeDataOpensAndCloses() {
        connect(ProductType.FLOWERCARE_V1, SENSOR);
        client.openRealtimeData(SENSOR, heard);
        idle();
        // 24-bit light, moisture byte, temperature x10, conductivity, battery
        assertEquals("[code 0, [1850, 38, 225, 620, 92]]", heard.events.toString());
        // One more second brings one more reading: the open ack and two readings make three
        // entries.
        idleFor(1000);
        assertEquals(3, heard.events.size());

        client.closeRealtimeData(SENSOR, heard);
        idle();
        idleFor(3000);
        // After closing, the close ack is the last entry and no reading came during the three
        // further seconds, which leaves four entries.
        assertEquals("code 0", heard.events.get(heard.events.size() - 1));
        assertEquals(4, heard.events.size());
    }

    @Test
    public void shortRealtimeFrameGivesMinusOnes() {
        Properties p = settings();
        // A nine-byte frame is too short for a reading, and every field is then reported as -1.
        p.setProperty("sensor.frame_length", "9");
        // Starts the devices again from the changed settings and keeps the first one as the
        // sensor.
        sensor = com.dallelin.sensor.SimulatedSensor.start(p).get(0);
        connect(ProductType.FLOWERCARE_V1, SENSOR);
        client.openRealtimeData(SENSOR, heard);
        idle();
        assertEquals("[code 0, [-1, -1, -1, -1, -1]]", heard.events.toString());
        client.closeRealtimeData(SENSOR, heard);
        idle();
    }

    @Test
    public void batteryIsRead() {
        connect(ProductType.FLOWERCARE_V1, SENSOR);
        client.getBattery(SENSOR, heard);
        idle();
        // 92 is sensor.battery in settings().
        assertEquals("[battery 92]", heard.events.toString());
    }

    @Test
    public void firmwareVersionIsRead() {
        connect(ProductType.FLOWERCARE_V1, SENSOR);
        client.getDeviceFirmwareVersion(SENSOR, heard);
        idle();
        // Firmware code 15 and version 3.2.1, both from settings().
        assertEquals("[15 3.2.1]", heard.events.toString());
    }

    @Test
    public void serialNumberIsRead() {
        connect(ProductType.FLOWERCARE_V1, SENSOR);
        client.getSN(SENSOR, heard);
        idle();
        assertEquals("[00112233445566778899AABBCCDDEEFF]", heard.events.toString());
    }

    @Test
    public void findDeviceMakesItBlink() {
        connect(ProductType.FLOWERCARE_V1, SENSOR);
        client.findDevice(SENSOR, heard);
        idle();
        assertEquals("[ok]", heard.events.toString());
        // The simulated sensor counts the find requests it received.
        assertEquals(1, sensor.getFindCount());
    }

    @Test
    public void potThresholdIsSetAndReset() {
        connect(ProductType.FLOWERPOT_V2, POT);
        // Only bytes 14 to 19 of the 20 are set: two single-byte values, then two 16-bit
        // little-endian ones, 0x015E = 350 and 0x05DC = 1500, which the pot stores as 15, 60, 350,
        // 1500.
        byte[] data = new byte[20];
        data[14] = 15;
        data[15] = 60;
        data[16] = 0x5E;
        data[17] = 0x01;
        data[18] = (byte) 0xDC;
        data[19] = 0x05;
        client.setThreshold(POT, data, heard);
        idle();
        assertArrayEquals(new int[]{15, 60, 350, 1500}, pot.getThreshold());

        client.resetThreshold(POT, heard);
        idle();
        // Reset leaves the pot with no threshold stored.
        assertNull(pot.getThreshold());
        assertEquals("[ok, ok]", heard.events.toString());
    }

    @Test
    public void overlappingThresholdWritesAnswerOnce() {
        connect(ProductType.FLOWERPOT_V2, POT);
        byte[] data = new byte[20];
        data[15] = 60;
        Heard first = new Heard();
        // Both writes are queued before the looper runs; each response hears exactly one ok, and
        // the pot keeps the later reset.
        client.setThreshold(POT, data, first);
        client.resetThreshold(POT, heard);
        idle();
        assertEquals("[ok]", first.events.toString());
        assertEquals("[ok]", heard.events.toString());
        assertNull(pot.getThreshold());
    }

    @Test
    public void potQuietHoursAreSet() {
        connect(ProductType.FLOWERPOT_V2, POT);
        // The three numbers reach the pot unchanged and in order.
        client.setLightDisturb(POT, 36000, 72000, 18000, heard);
        idle();
        assertEquals("[ok]", heard.events.toString());
        assertArrayEquals(new int[]{36000, 72000, 18000}, pot.getQuietHours());
    }

    @Test
    public void cloudOffersNewerFirmwareAndFindsPlantsByAlias() throws Exception {
        final List<JSONObject> answers = new ArrayList<>();
        StringCallBack callBack = new StringCallBack() {
            public void onSuccess(Call call, String body) { answers.add(JSON.parseObject(body)); }
            public void onFail(Call call, IOException e) { answers.add(null); }
        };
        // A cloud call answered on OkHttp's thread; await runs the looper until the callback has
        // added the answer.
        client.getFirewareUpdate(ProductType.FLOWERCARE_V1, 15, callBack);   // the sensor's firmware code
        await(() -> answers.size() == 1);
        // The backend offers version 3.3.0 to a sensor at firmware code 15.
        assertEquals("3.3.0", answers.get(0).getJSONObject("data").getString("name"));

        client.searchPlant("en", "monstera", 0, 20, callBack);
        await(() -> answers.size() == 2);
        // JSONPath collects the pid of each plant in data; both results match the query.
        assertEquals("[\"monstera deliciosa\",\"monstera adansonii\"]",
                JSON.toJSONString(JSONPath.eval(answers.get(1), "$.data[*].pid")));
    }
}
