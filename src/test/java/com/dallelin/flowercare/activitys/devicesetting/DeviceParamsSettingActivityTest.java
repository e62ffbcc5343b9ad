/*
 * Drives the pot's parameter screen end to end on Robolectric against the simulated sensor and the
 * test backend. The first test reaches the screen through the home screen and its menu, drags
 * range bars and saves. It then checks the pot's threshold array, the PUT body and the stored
 * plant parameters. The second test opens the screen straight from an intent and checks that a
 * save after restoring the defaults builds on the restored ranges. The drag helper turns a bar
 * value into a touch position, so each bar moves through its own touch handling.
 */
package com.dallelin.flowercare.activitys.devicesetting;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSONObject;
import com.dallelin.flowercare.DeviceTestBase;
import com.dallelin.flowercare.application.MyApplication;
import com.dallelin.flowercare.activitys.home.FlowerPotNewActivity;
import com.dallelin.flowercare.entity.BindDevicesEntity;
import com.dallelin.flowercare.view.RangeSeekView;
import com.dallelin.sensor.SimulatedSensor;
import com.dallelin.vegtrug.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

/** Thresholds set on the pot's menu go to the pot over BLE and then to the backend. */
@RunWith(RobolectricTestRunner.class)
public class DeviceParamsSettingActivityTest extends DeviceTestBase {

    @Test
    public void draggedMoistureRangeGoesToThePotThenToTheBackend() throws Exception {
        BindDevicesEntity pot = bind(POT, POT_MODEL, "rosa chinensis");
        FlowerPotNewActivity home = openHome();
        // the home screen has connected to the pot and synced its history
        await(() -> SimulatedSensor.find(POT).getHistoryCount() == 0);
        home.findViewById(R.id.title_bar_more).performClick();
        Activity menu = startNext(home);
        menu.findViewById(R.id.flower_home_menu_tv_params_setting).performClick();
        // Each screen is reached from the one before it: home, then its menu, then the parameter
        // screen.
        DeviceParamsSettingActivity params = startNext(menu);

        // rosa chinensis: 15-60 %; the user drags the upper thumb down to 45 %
        drag(params.findViewById(R.id.params_setting_seekbar_soil_humidity), 60, 45.5f);
        params.findViewById(R.id.params_setting_tv_save).performClick();
        // The threshold PUT is addressed by the bound plant's tid, so the path is built from the
        // same entity that bind returned.
        String path = "plant/" + pot.getPlant().getTid() + "/threshold";
        await(() -> lastRequest("PUT", path) != null);

        // The pot's threshold array runs moisture min, moisture max, EC min, EC max; only the
        // moisture maximum moved, from 60 to 45.
        assertArrayEquals(new int[]{15, 45, 350, 2000}, SimulatedSensor.find(POT).getThreshold());
        // The backend body carries the whole parameter set, so the untouched EC maximum of 2000 is
        // sent as well.
        JSONObject sent = lastRequest("PUT", path).getJSONObject("parameter");
        assertEquals(45, sent.getIntValue("max_soil_moist"));
        assertEquals(2000, sent.getIntValue("max_soil_ec"));
        // The stored device's plant parameters are polled until they show the new maximum.
        await(() -> device(POT).getPlant().getParameter().getMax_soil_moist() == 45);

        // the fertility bar holds the plant's 350-2000 uS/cm; the user narrows it to 500-1800
        drag(params.findViewById(R.id.params_setting_seekbar_ec), 350, 500.5f);
        // Each thumb is dragged on its own, the lower from 350 to 500 and then the upper from 2000
        // to 1800, and one save sends both.
        drag(params.findViewById(R.id.params_setting_seekbar_ec), 2000, 1800.5f);
        params.findViewById(R.id.params_setting_tv_save).performClick();
        await(() -> device(POT).getPlant().getParameter().getMax_soil_ec() == 1800);
        // Moisture keeps the 15-45 set by the first save.
        assertArrayEquals(new int[]{15, 45, 500, 1800}, SimulatedSensor.find(POT).getThreshold());
        assertEquals(500, device(POT).getPlant().getParameter().getMin_soil_ec());
    }

    @Test
    public void anEditAfterRestoringTheDefaultsKeepsTheRestoredRanges() throws Exception {
        BindDevicesEntity sensor = bind(SENSOR, SENSOR_MODEL, "rosa chinensis");
        // Starts the screen directly with the bound sensor as the bindDevicesEntity extra, without
        // going through the home screen and menu.
        DeviceParamsSettingActivity params = start(new Intent(MyApplication.getAppContext(), DeviceParamsSettingActivity.class)
                .putExtra("bindDevicesEntity", sensor));
        drag(params.findViewById(R.id.params_setting_seekbar_soil_humidity), 60, 45.5f);
        params.findViewById(R.id.params_setting_tv_save).performClick();
        await(() -> device(SENSOR).getPlant().getParameter().getMax_soil_moist() == 45);

        // Restoring the defaults asks for confirmation in a dialog, and the positive button
        // applies it.
        params.findViewById(R.id.params_setting_tv_retore_default).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        // The plant's default moisture maximum of 60 replaces the saved 45.
        await(() -> device(SENSOR).getPlant().getParameter().getMax_soil_moist() == 60);

        drag(params.findViewById(R.id.params_setting_seekbar_ec), 350, 500.5f);
        params.findViewById(R.id.params_setting_tv_save).performClick();
        await(() -> device(SENSOR).getPlant().getParameter().getMin_soil_ec() == 500);
        // Had the screen kept the 45 from before the restore, this second save would send it
        // again; the maximum staying at 60 shows the save used the restored ranges.
        assertEquals(60, device(SENSOR).getPlant().getParameter().getMax_soil_moist());
    }

    /** Drags the thumb at one value of a bar to another, as a finger would. */
    private void drag(View bar, float from, float to) {
        RangeSeekView range = (RangeSeekView) bar;
        // Measures the bar at an exact width of 1000 px with free height and then lays it out, so
        // its track geometry has values before touches are mapped onto it.
        range.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        range.layout(0, 0, 1000, range.getMeasuredHeight());
        // The track runs from the line's left edge to its right padding; with lineLeft 20 and
        // right padding 20 it is 960 px long.
        float track = 1000 - range.getLineLeft() - range.getLinePaddingRight();
        // Touches land on the vertical middle of the progress line.
        float y = range.getLineTop() + range.getProgressHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        // DOWN presses at the start value, MOVE carries the thumb to the target and UP releases it
        // there.
        float[] values = {from, to, to};
        for (int i = 0; i < 3; i++) {
            // x = lineLeft + track * value / maxProgress; with maxProgress 100, track 960 and
            // lineLeft 20, the value 45.5 lands at x = 456.8.
            MotionEvent event = MotionEvent.obtain(now, now, actions[i],
                    range.getLineLeft() + track * values[i] / range.getMaxProgress(), y, 0);
            range.dispatchTouchEvent(event);
            // Obtained events come from a shared pool and go back to it once dispatched.
            event.recycle();
        }
    }
}
