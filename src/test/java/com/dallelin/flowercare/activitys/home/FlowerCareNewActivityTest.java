/*
 * Runs the sensor's home screen against a simulated sensor whose battery and moisture are
 * overridden before binding. It then checks the readings and alarms, the low-battery and firmware
 * dialogs and the history upload. Finally it checks that the firmware dialog's button passes the
 * offered version on to the update screen. The shown helper finds dialogs by class and is shared
 * with the pot's home test.
 */
package com.dallelin.flowercare.activitys.home;

import android.app.Dialog;
import android.view.View;

import com.dallelin.flowercare.DeviceTestBase;
import com.dallelin.flowercare.activitys.device.CheckUpdateActivity;
import com.dallelin.flowercare.utils.update.UpdateAppEntity;
import com.dallelin.flowercare.view.UpdateDialog;
import com.dallelin.flowercare.view.dialogs.LowPowerDialog;
import com.dallelin.sensor.SimulatedSensor;
import com.dallelin.vegtrug.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/** The sensor's home screen. */
@RunWith(RobolectricTestRunner.class)
public class FlowerCareNewActivityTest extends DeviceTestBase {

    @Test
    public void showsReadingsAndAlarmsWarnsOfLowBatteryUploadsHistoryAndOffersFirmware() throws Exception {
        // A battery of 8 brings up the low-power dialog, and a moisture of 52 is above aloe vera's
        // range.
        deviceSettings("sensor.battery", "8", "sensor.moisture", "52");
        bind(SENSOR, SENSOR_MODEL, "aloe vera");
        FlowerCareNewActivity home = openHome();

        // aloe vera wants 7-40 % moisture and 100-1000 uS/cm
        await(() -> "52".equals(text(home, R.id.flowercare_home_info_tv_water_num)));
        // 620 lies within 100-1000, so the EC alarm stays hidden below.
        assertEquals("620", text(home, R.id.flowercare_home_info_tv_ec_num));
        assertEquals("1850", text(home, R.id.flowercare_home_info_tv_light_num));
        assertEquals(View.VISIBLE, home.findViewById(R.id.flowercare_home_info_iv_water_alarm).getVisibility());
        assertEquals("Soil too wet: stop watering.", text(home, R.id.flowercare_home_info_tv_water_warning_msg));
        assertEquals(View.GONE, home.findViewById(R.id.flowercare_home_info_iv_ec_alarm).getVisibility());

        // The firmware dialog appears later than the readings and is awaited; the low-power dialog
        // is then expected to be up already.
        await(() -> shown(UpdateDialog.class) != null);
        assertNotNull(shown(LowPowerDialog.class));
        assertNotNull(lastRequest("POST", "ble/" + SENSOR + "/history"));
        // The sensor's history is emptied once it has been posted to the backend.
        assertEquals(0, SimulatedSensor.find(SENSOR).getHistoryCount());

        shown(UpdateDialog.class).findViewById(R.id.dialog_update_btn_update).performClick();
        CheckUpdateActivity update = startNext(home);
        // The update screen receives the offered firmware as an UpdateAppEntity extra, here with
        // version code 40.
        assertEquals(40, ((UpdateAppEntity) update.getIntent().getSerializableExtra("UpdateAppEntity")).getCode());
    }

    /**
     * Returns the first dialog shown so far that is of the given class and still showing, or null
     * if there is none.
     */
    static Dialog shown(Class<? extends Dialog> type) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (type.isInstance(dialog) && dialog.isShowing()) {
                return dialog;
            }
        }
        return null;
    }
}
