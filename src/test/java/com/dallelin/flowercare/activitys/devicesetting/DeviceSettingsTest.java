/*
 * Checks three device screens against the simulated devices and the test backend. Each test binds
 * a device and brings it up through connectAsHome before starting its screen. The sensor and pot
 * settings screens read the battery level from the device, and the shared unbind helper confirms
 * removal, waits for the screen to close and queries the backend for the device. The quiet-hours
 * test sets times through the screen's time dialogs and checks them on the pot and on the backend.
 */
package com.dallelin.flowercare.activitys.devicesetting;

import android.content.Intent;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.dallelin.flowercare.DeviceTestBase;
import com.dallelin.flowercare.application.MyApplication;
import com.dallelin.flowercare.entity.BindDevicesEntity;
import com.dallelin.hhcc_common.base.view.TimePicker;
import com.dallelin.sensor.SimulatedSensor;
import com.dallelin.vegtrug.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Device settings (battery, find device, unbind) and the pot's quiet hours. */
@RunWith(RobolectricTestRunner.class)
public class DeviceSettingsTest extends DeviceTestBase {

    @Test
    public void sensorSettingsShowTheBatteryFindTheSensorAndUnbindIt() throws Exception {
        connectAsHome(bind(SENSOR, SENSOR_MODEL, "aloe vera"));
        FlowerCareSettingsActivity screen = start(new Intent(MyApplication.getAppContext(), FlowerCareSettingsActivity.class));
        // 92% comes from the simulated sensor and is polled, because the reading arrives after the
        // screen has started.
        await(() -> "92%".equals(text(screen, R.id.blesettings_tv_battery_day)));

        screen.findViewById(R.id.blesettings_bt_find_device).performClick();
        // Each find command raises the simulated sensor's find count, so one tap must give exactly
        // one.
        await(() -> SimulatedSensor.find(SENSOR).getFindCount() == 1);

        unbind(screen, R.id.blesettings_bt_delele_ble);
        // 104 is the result the screen returns after a removal; the device menu passes the same
        // code up.
        assertEquals(104, shadowOf(screen).getResultCode());
    }

    @Test
    public void potSettingsShowTheBatteryAndUnbindThePot() throws Exception {
        connectAsHome(bind(POT, POT_MODEL, "rosa chinensis"));
        FlowerPotBleSettingsActivity screen = start(new Intent(MyApplication.getAppContext(), FlowerPotBleSettingsActivity.class));
        await(() -> "78%".equals(text(screen, R.id.blesettings_tv_battery_day)));

        unbind(screen, R.id.blesettings_bt_delele_ble);
        assertEquals(104, shadowOf(screen).getResultCode());
    }

    @Test
    public void quietHoursGoToThePotThenToTheBackend() throws Exception {
        connectAsHome(bind(POT, POT_MODEL, "rosa chinensis"));
        FlowerPotDisturbActivity screen = start(new Intent(MyApplication.getAppContext(), FlowerPotDisturbActivity.class));

        // Quiet hours run from 22:00 to 06:30, across midnight.
        pickTime(screen, R.id.flowerpotble_disturb_rl_start_time, 22, 0);
        pickTime(screen, R.id.flowerpotble_disturb_rl_end_time, 6, 30);
        assertEquals("22:00", text(screen, R.id.flowerpotble_disturb_tv_start_time));
        screen.findViewById(R.id.title_bar_more).performClick();
        // The title bar's right button saves and closes the screen.
        await(screen::isFinishing);

        int[] quiet = SimulatedSensor.find(POT).getQuietHours();
        // Times are seconds since midnight: 22*3600 = 79200 and 6*3600 + 30*60 = 23400; the first
        // element of the pot's array is not checked.
        assertArrayEquals(new int[]{79200, 23400}, new int[]{quiet[1], quiet[2]});
        // The backend keeps the pair as a JSON array.
        assertEquals("[79200,23400]", lastRequest("PUT", "ble/" + POT + "/disturbance").getString("disturbance"));
    }

    /**
     * Opens the time dialog for one row, sets the picker and confirms, then idles so the chosen
     * time reaches the row's label before the caller reads it.
     */
    private void pickTime(android.app.Activity screen, int row, int hour, int minute) {
        screen.findViewById(row).performClick();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        TimePicker picker = (TimePicker) dialog.getCustomView();
        picker.setCurrentHour(hour);
        picker.setCurrentMinute(minute);
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        idle();
    }

    /** Taps remove, confirms, and checks the device is gone from the backend. */
    private void unbind(android.app.Activity screen, int button) throws Exception {
        // The device id is read before the tap.
        String did = com.dallelin.flowercare.config.AppConfig.DEVICE_MAC;
        screen.findViewById(button).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        await(screen::isFinishing);
        // A 301 for the device's GET marks it as removed on the backend.
        assertEquals(301, call("device", "GET", "ble/" + did, null).getStatus());
    }
}
