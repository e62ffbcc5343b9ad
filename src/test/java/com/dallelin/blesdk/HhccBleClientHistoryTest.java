/*
 * Runs history sync against the simulated sensor's two records and checks what the response hears.
 * sync clears the recorded events, starts a sync and runs the looper. It then decodes the last
 * event, which onSuccess wrote as rtc, Base64 header and Base64 data joined by '|'. The ack sent
 * afterwards decides whether the sensor keeps its records for the next sync.
 */
package com.dallelin.blesdk;

import static org.junit.Assert.assertEquals;

import android.util.Base64;

import com.dallelin.blesdk.BleProduct.ProductType;
import com.dallelin.blesdk.module.historydata.SyncHistoryDataResponse;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/** History sync with the device's records, and the success and failure acks. */
public class HhccBleClientHistoryTest extends BleSdkTestBase {

    private final List<String> events = new ArrayList<>();
    private final SyncHistoryDataResponse response = new SyncHistoryDataResponse() {
        public void onProgress(int next, int total) { events.add(next + "/" + total); }
        public void onSuccess(long rtc, String header, String data) { events.add(rtc + "|" + header + "|" + data); }
        public void onFaild(String msg) { events.add("fail " + msg); }
    };

    private byte[][] sync() {
        events.clear();
        client.startSyncHistoryData(SENSOR, response);
        idle();
        // The limit -1 keeps empty trailing fields, so an empty header and empty data still give
        // three parts.
        String[] result = events.get(events.size() - 1).split("\\|", -1);
        // 7300 is sensor.rtc in settings().
        assertEquals("7300", result[0]);
        return new byte[][]{Base64.decode(result[1], Base64.DEFAULT), Base64.decode(result[2], Base64.DEFAULT)};
    }

    @Test
    public void successAckClearsSyncedHistory() {
        connect(ProductType.FLOWERCARE_V1, SENSOR);
        byte[][] synced = sync();
        // Progress is reported before each of the two records.
        assertEquals("[0/2, 1/2]", events.subList(0, 2).toString());
        // The header's first byte is 2, one for each record.
        assertEquals(2, synced[0][0]);
        // Two records of 16 bytes each, so the second record starts at byte 16.
        assertEquals(32, synced[1].length);
        // record 1: device time 3600, 21.9 C, battery 92, light 70000, moisture 39, EC 620
        assertEquals(3600, (synced[1][16] & 0xff) | (synced[1][17] & 0xff) << 8);
        // The high byte is not masked, so its sign carries: temperature is signed and given in
        // tenths of a degree.
        assertEquals(219, (synced[1][20] & 0xff) | synced[1][21] << 8);
        assertEquals(92, synced[1][22]);
        // Light takes three little-endian bytes.
        assertEquals(70000, (synced[1][23] & 0xff) | (synced[1][24] & 0xff) << 8 | (synced[1][25] & 0xff) << 16);
        assertEquals(39, synced[1][27]);
        assertEquals(620, (synced[1][28] & 0xff) | (synced[1][29] & 0xff) << 8);

        client.syncHistoryDataSuccess(SENSOR);
        idle();
        // The success ack removed both records from the sensor.
        assertEquals(0, sensor.getHistoryCount());
        // a header with zero blocks: success with empty header and data
        assertEquals(0, sync()[1].length);
        assertEquals("[7300||]", events.toString());
    }

    @Test
    public void failureAckKeepsHistory() {
        connect(ProductType.FLOWERCARE_V1, SENSOR);
        byte[] first = sync()[1];
        client.syncHistoryDataFaild(SENSOR);
        idle();
        assertEquals(2, sensor.getHistoryCount());
        // After the failure ack the records remain, and the next sync returns the same bytes.
        assertEquals(Base64.encodeToString(first, Base64.DEFAULT), Base64.encodeToString(sync()[1], Base64.DEFAULT));
    }

    @Test
    public void deviceLeavingEndsSync() {
        connect(ProductType.FLOWERCARE_V1, SENSOR);
        client.startSyncHistoryData(SENSOR, response);
        // The devices stop before the looper runs, so the sync ends with a disconnect failure.
        com.dallelin.sensor.SimulatedSensor.stop();
        idle();
        assertEquals("fail Device disconnect", events.get(events.size() - 1));
    }
}
