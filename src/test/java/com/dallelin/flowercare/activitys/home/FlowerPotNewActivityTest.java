/*
 * Stores quiet hours on the backend before opening the pot's home screen. It then checks that the
 * screen shows the pot's readings with the EC alarm and sends the plant's thresholds and the
 * stored quiet hours to the pot. It also checks that the screen uploads the pot's history and
 * offers a firmware update.
 */
package com.dallelin.flowercare.activitys.home;

import android.view.View;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dallelin.flowercare.DeviceTestBase;
import com.dallelin.flowercare.view.UpdateDialog;
import com.dallelin.sensor.SimulatedSensor;
import com.dallelin.vegtrug.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/** The pot's home screen, which also gives the pot its thresholds and quiet hours. */
@RunWith(RobolectricTestRunner.class)
public class FlowerPotNewActivityTest extends DeviceTestBase {

    @Test
    public void showsReadingsSendsThresholdsAndQuietHoursUploadsHistoryAndOffersFirmware() throws Exception {
        bind(POT, POT_MODEL, "rosa chinensis");
        JSONObject quiet = new JSONObject();
        quiet.put("disturbance", JSONArray.parseArray("[79200,23400]"));
        // The quiet hours are put straight to the backend, so the home screen has to fetch them
        // and pass them on to the pot.
        call("device", "PUT", "ble/" + POT + "/disturbance", quiet);
        FlowerPotNewActivity home = openHome();

        // rosa chinensis wants 15-60 % moisture and 350-2000 uS/cm; the pot reads 24 % and 310
        await(() -> "310".equals(text(home, R.id.flowercare_home_info_tv_ec_num)));
        assertEquals("24", text(home, R.id.flowercare_home_info_tv_water_num));
        // 310 is below the 350 minimum, so the EC alarm shows.
        assertEquals(View.VISIBLE, home.findViewById(R.id.flowercare_home_info_iv_ec_alarm).getVisibility());
        // Quiet hours are awaited on their own, because the EC reading showing does not mean they
        // have reached the pot.
        await(() -> SimulatedSensor.find(POT).getQuietHours() != null);
        // The plant's default ranges reach the pot unchanged.
        assertArrayEquals(new int[]{15, 60, 350, 2000}, SimulatedSensor.find(POT).getThreshold());
        int[] hours = SimulatedSensor.find(POT).getQuietHours();
        assertArrayEquals(new int[]{79200, 23400}, new int[]{hours[1], hours[2]});

        await(() -> FlowerCareNewActivityTest.shown(UpdateDialog.class) != null);
        assertNotNull(lastRequest("POST", "ble/" + POT + "/history"));
        assertEquals(0, SimulatedSensor.find(POT).getHistoryCount());
    }
}
