/*
 * Drives the add-device screen reached from the device list: the "+" menu's sensor entry opens it,
 * and it scans for, picks and binds a sensor through the backend, showing the outcome as a status
 * text. Each test first tunes the simulated devices or the backend: an extra nearby device, a
 * sensor bound to another account, a serial the backend refuses, or Bluetooth off. It then checks
 * the status string and the requests the backend recorded. Before every test, location mode is set
 * to high accuracy and coarse location is granted.
 */
package com.dallelin.flowercare.activitys.device;

import com.dallelin.flowercare.activitys.home.FlowerCareNewActivity;
import com.dallelin.flowercare.entity.PlantEntity;
import android.content.Intent;
import android.app.Activity;
import android.Manifest;
import android.provider.Settings;

import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSONObject;
import com.dallelin.blesdk.HhccBleClient;
import com.dallelin.flowercare.DeviceTestBase;
import com.dallelin.flowercare.application.MyApplication;
import com.dallelin.flowercare.fragments.DeviceFragment;
import com.dallelin.flowercare.utils.PlantDataUtils;
import com.litesuits.common.data.DataKeeper;
import com.dallelin.vegtrug.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Adding a device from the device list, with its error paths (301, 302, Bluetooth off). */
@RunWith(RobolectricTestRunner.class)
public class AddDeviceActivityTest extends DeviceTestBase {

    @Before
    public void locationOn() {
        Settings.Secure.putInt(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.LOCATION_MODE, Settings.Secure.LOCATION_MODE_HIGH_ACCURACY);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    /** Taps "+" and then the sensor on the device list, which opens the add screen. */
    private AddDeviceActivity addSensor() throws Exception {
        DeviceFragment devices = openDeviceList();
        devices.getView().findViewById(R.id.title_bar_more).performClick();
        // Advances 400 ms so the menu opened by "+" is shown before its sensor entry is clicked.
        advance(400);
        devices.getView().findViewById(R.id.iv_adddevice_chazi).performClick();
        // startNext builds the activity that the device list started, typed as the add screen.
        return startNext(devices.getActivity());
    }

    @Test
    public void bindsTheStrongestNewSensorWithItsSerialFirmwareAndBattery() throws Exception {
        // a second, farther sensor is in range too
        deviceSettings("devices", "sensor,pot,far", "far.product_id", "152", "far.rssi", "-60");
        AddDeviceActivity screen = addSensor();
        await(() -> screen.getString(R.string.activity_addhardware_bind_success).equals(text(screen, R.id.add_hardware_tv_message_status)));

        // lastRequest gives the JSON body of the latest POST to ble/<sensor>, carrying what the
        // app read from the device.
        JSONObject bound = lastRequest("POST", "ble/" + SENSOR);
        assertEquals(SENSOR_MODEL, bound.getString("model"));
        // Only the serial's length of 32 characters is checked; firmware 15 and battery 92 are the
        // values the simulated sensor reports.
        assertEquals(32, bound.getString("sn").length());
        assertEquals(15, bound.getIntValue("h_v"));
        assertEquals(92, bound.getIntValue("battery"));
        assertEquals(SENSOR_MODEL, device(SENSOR).getModel());

        // next, with no plants yet: plant search opens, and the plant it attaches leads to the sensor's home
        screen.findViewById(R.id.add_hardware_bt_restart).performClick();
        // A one-element array lets the lambda keep the intent it polls for, since each
        // getNextStartedActivity call consumes the intent it returns.
        Intent[] opened = new Intent[1];
        await(() -> (opened[0] = shadowOf(screen).getNextStartedActivity()) != null);
        Intent search = opened[0];
        assertEquals(SearchPlantActivity.class.getName(), search.getComponent().getClassName());
        PlantEntity plant = new PlantEntity();
        plant.setTid("7");
        // Feeding back the search result, a plant with tid 7, is expected to start the sensor's
        // home screen and finish this one.
        shadowOf(screen).receiveResult(search, Activity.RESULT_OK, new Intent().putExtra("newPlantEntity", plant));
        Intent home = shadowOf(screen).getNextStartedActivity();
        assertEquals(FlowerCareNewActivity.class.getName(), home.getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void sensorBoundToAnotherAccountIsReboundWhenTheUserChoosesTo() throws Exception {
        // The current user's token is saved, another account binds the sensor, and the token is
        // restored, so the app acts as the first user while the sensor belongs to the second.
        DataKeeper user = PlantDataUtils.getDataKeeperUser(MyApplication.getAppContext(), "user");
        String ann = user.get("token", "");
        signIn("bob@example.org", "secret2");
        bind(SENSOR, SENSOR_MODEL, null);
        user.put("token", ann);
        AddDeviceActivity screen = addSensor();
        // The sensor's owner is another account, so a list dialog appears; the test takes its row
        // 0 as the choice to rebind.
        await(() -> ShadowDialog.getLatestDialog() instanceof MaterialDialog);

        row(((MaterialDialog) ShadowDialog.getLatestDialog()).getRecyclerView(), 0).performClick();
        await(() -> lastRequest("PUT", "ble/" + SENSOR) != null);
        // The rebind is a PUT carrying the rssi measured in the scan, -48 for this sensor.
        assertEquals(-48, lastRequest("PUT", "ble/" + SENSOR).getIntValue("rssi"));
        await(() -> screen.getString(R.string.activity_addhardware_bind_success).equals(text(screen, R.id.add_hardware_tv_message_status)));
        assertEquals(SENSOR_MODEL, device(SENSOR).getModel());
    }

    @Test
    public void sensorWhoseSerialTheBackendRefusesIsNotBound() throws Exception {
        // Thirty-two characters, the same length the bind request sends.
        String serial = "11111111111111111111111111111111";
        deviceSettings("sensor.sn", serial);
        // System property that makes the backend refuse this serial; it is cleared in finally so
        // later tests see normal binding.
        System.setProperty("backend.device.refused_sn", serial);
        try {
            AddDeviceActivity screen = addSensor();
            await(() -> screen.getString(R.string.activity_addhardware_sn_verify_fail).equals(text(screen, R.id.add_hardware_tv_message_status)));
            // The app still sends the serial, so the failed status comes from the backend's answer
            // alone.
            assertEquals(serial, lastRequest("POST", "ble/" + SENSOR).getString("sn"));
        } finally {
            System.clearProperty("backend.device.refused_sn");
        }
    }

    @Test
    public void bluetoothOffAsksForItAndTheButtonTurnsItOnAndScans() throws Exception {
        // With Bluetooth closed, opening the screen is expected to show the turn-on prompt.
        HhccBleClient.getInstance().closeBluetooth();
        AddDeviceActivity screen = addSensor();
        assertEquals(screen.getString(R.string.turn_on_bluetooth_first), text(screen, R.id.add_hardware_tv_message_status));

        // The same restart button then turns Bluetooth on, and the scan goes on until the bind
        // request reaches the backend.
        screen.findViewById(R.id.add_hardware_bt_restart).performClick();
        await(() -> lastRequest("POST", "ble/" + SENSOR) != null);
        assertTrue(HhccBleClient.getInstance().isBluetoothOpened());
    }
}
