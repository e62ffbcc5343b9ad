/*
 * update writes an image to a temporary file, connects to the simulated sensor, and runs the whole
 * update in one looper run. It then returns the image the sensor stored. image fills a buffer with
 * a changing byte pattern, so a lost or shifted byte shows up in the comparison. The expected
 * progress lists follow from the number of 240-byte blocks.
 */
package com.dallelin.blesdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.dallelin.blesdk.BleProduct.ProductType;
import com.dallelin.blesdk.module.oad.OADUpdateResponse;
import com.inuker.bluetooth.library.connect.listener.BleConnectStatusListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Firmware update (SUOTA) from a file: 240-byte blocks of the file plus its XOR checksum byte. */
public class HhccBleClientOadTest extends BleSdkTestBase {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final List<String> events = new ArrayList<>();

    private byte[] update(byte[] image) throws IOException {
        File file = folder.newFile();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(image);
        }
        events.clear();
        connect(ProductType.FLOWERCARE_V1, SENSOR);
        client.startUpdateFireware(file, SENSOR, new OADUpdateResponse() {
            public void onSuccess() { events.add("ok"); }
            public void onProgress(float progress) { events.add(String.valueOf((int) progress)); }
            public void onFaild(String msg) { events.add("fail " + msg); }
        });
        idle();
        return sensor.getFirmwareImage();
    }

    private static byte[] image(int size) {
        byte[] image = new byte[size];
        for (int i = 0; i < size; i++) {
            // Neighbouring bytes always differ, so a shifted byte breaks the array comparison.
            image[i] = (byte) (i * 7 + 3);
        }
        return image;
    }

    @Test
    public void firmwareIsInstalledAndDeviceReboots() throws IOException {
        final List<Integer> statuses = new ArrayList<>();
        client.registerConnectStatusListener(SENSOR, new BleConnectStatusListener() {
            @Override
            public void onConnectStatusChanged(String mac, int status) {
                statuses.add(status);
            }
        });
        byte[] image = image(1000);
        // The first 11 bytes carry the version text that the sensor reports after installing,
        // 3.3.0.
        System.arraycopy("SIMFW\u00113.3.0".getBytes("US-ASCII"), 0, image, 0, 11);

        assertArrayEquals(image, update(image));
        // 1000 bytes plus the checksum byte need five 240-byte blocks, since four hold only 960,
        // so progress rises by 20 per block.
        assertEquals("[20, 40, 60, 80, 100, ok]", events.toString());
        assertEquals("3.3.0", sensor.getFirmwareVersion());
        // The device reboots after installing, so the listener hears a disconnect after the
        // connect.
        assertEquals("[16, 32]", statuses.toString());
    }

    @Test
    public void fileFillingWholeBlocksAndFileSmallerThanABlock() throws IOException {
        byte[] whole = image(479);
        assertArrayEquals(whole, update(whole));
        // 479 bytes plus the checksum fill exactly two blocks, giving 50 then 100.
        assertEquals("[50, 100, ok]", events.toString());

        byte[] small = image(100);
        assertArrayEquals(small, update(small));
        // 100 bytes plus the checksum fit in one block.
        assertEquals("[100, ok]", events.toString());
    }
}
