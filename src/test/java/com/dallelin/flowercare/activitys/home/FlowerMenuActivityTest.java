/*
 * Walks the device menu reached from the pot's home screen. Each entry is clicked in turn, and the
 * activity it starts is matched against a table of view id and screen class pairs. The settings
 * entry's intent is kept so that a removal result can be fed back. The test then checks that the
 * menu passes that result up and finishes.
 */
package com.dallelin.flowercare.activitys.home;

import android.app.Activity;
import android.content.Intent;

import com.dallelin.flowercare.DeviceTestBase;
import com.dallelin.flowercare.activitys.device.GrowthDiaryActivity;
import com.dallelin.flowercare.activitys.device.GrowthRecordActivity;
import com.dallelin.flowercare.activitys.device.SwitchPlantActivity;
import com.dallelin.flowercare.activitys.devicesetting.DeviceParamsSettingActivity;
import com.dallelin.flowercare.activitys.devicesetting.FlowerPotBleSettingsActivity;
import com.dallelin.flowercare.activitys.devicesetting.FlowerPotDisturbActivity;
import com.dallelin.flowercare.webview.WebActivity;
import com.dallelin.vegtrug.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The device menu, opened from the pot's home screen, reaches each of its entries. */
@RunWith(RobolectricTestRunner.class)
public class FlowerMenuActivityTest extends DeviceTestBase {

    @Test
    public void eachEntryOpensItsScreenAndARemovedDeviceClosesTheMenu() throws Exception {
        bind(POT, POT_MODEL, "rosa chinensis");
        FlowerPotNewActivity home = openHome();
        // Waits for the home screen to attach the menu button's listener; a click before that
        // would start nothing.
        await(() -> home.findViewById(R.id.title_bar_more).hasOnClickListeners());
        home.findViewById(R.id.title_bar_more).performClick();
        Activity menu = startNext(home);

        // Each row pairs a menu entry's view id with the activity class that entry must start.
        Object[][] entries = {
                {R.id.flower_home_menu_tv_params_setting, DeviceParamsSettingActivity.class},
                {R.id.flower_home_menu_tv_plant_setting, EditPlantInfoNewActivity.class},
                {R.id.flower_home_menu_tv_switch_plant, SwitchPlantActivity.class},
                {R.id.flower_home_menu_tv_plant_diary, GrowthDiaryActivity.class},
                {R.id.flower_home_menu_tv_comunity, WebActivity.class},
                {R.id.flower_home_menu_tv_device_setting, FlowerPotBleSettingsActivity.class},
                {R.id.flower_home_menu_tv_no_disturbing_setting, FlowerPotDisturbActivity.class},
                {R.id.flower_home_menu_tv_growth_record, GrowthRecordActivity.class}};
        // Holds the intent the settings entry started, which receiveResult needs in order to route
        // the result back to the menu.
        Intent settings = null;
        for (Object[] entry : entries) {
            menu.findViewById((Integer) entry[0]).performClick();
            // getNextStartedActivity removes the intent from Robolectric's queue, so each click is
            // checked only against its own launch.
            Intent opened = shadowOf(menu).getNextStartedActivity();
            assertEquals(((Class<?>) entry[1]).getName(), opened.getComponent().getClassName());
            if (entry[1] == FlowerPotBleSettingsActivity.class) {
                settings = opened;
            }
        }
        // The menu was given the bound device as its bindDevicesEntity extra.
        assertTrue(menu.getIntent().hasExtra("bindDevicesEntity"));

        // the settings screen removed the device: the menu passes 104 up and closes
        shadowOf(menu).receiveResult(settings, 104, null);
        // Delivering result 104 for the settings launch makes the menu set the same result code
        // and finish.
        assertEquals(104, shadowOf(menu).getResultCode());
        assertTrue(menu.isFinishing());
    }
}
