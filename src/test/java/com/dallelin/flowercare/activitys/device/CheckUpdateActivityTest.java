/*
 * Binds the sensor and connects to it as the home screen would, asks the backend's version
 * endpoint for a hardware update, and opens the update screen from the settings screen carrying
 * that offer. The test presses update and waits until the simulated sensor holds a firmware image
 * and a dialog is up. It compares that image with the file downloaded to the external cache and
 * checks that the progress bar reached 100. Pressing the dialog's button must return RESULT_OK and
 * finish the screen.
 */
package com.dallelin.flowercare.activitys.device;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.widget.ProgressBar;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dallelin.flowercare.DeviceTestBase;
import com.dallelin.flowercare.activitys.devicesetting.FlowerCareSettingsActivity;
import com.dallelin.flowercare.application.MyApplication;
import com.dallelin.flowercare.config.AppConfig;
import com.dallelin.flowercare.utils.update.UpdateAppEntity;
import com.dallelin.sensor.SimulatedSensor;
import com.dallelin.vegtrug.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The firmware update, downloaded from the backend and sent to the sensor over the air. */
@RunWith(RobolectricTestRunner.class)
public class CheckUpdateActivityTest extends DeviceTestBase {
    private CheckUpdateActivity screen;

    @Before
    public void openTheUpdateFromTheSettings() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        connectAsHome(bind(SENSOR, SENSOR_MODEL, "aloe vera"));
        // the home screen's check (AppUpdateManager.checkHardwareNewVersion) offers the backend's
        // firmware 3.3.0 (code 40) to the sensor's firmware 15
        JSONObject check = new JSONObject();
        // The query repeats the home screen's check: the platform name, the model, app version
        // 3052 and the sensor firmware from AppConfig.
        check.put("os", "android_vegtrug");
        check.put("model", SENSOR_MODEL);
        check.put("sv", 3052);
        check.put("hv", AppConfig.firmwareVersion);
        // call() returns the backend's envelope; its data is parsed into the entity that the
        // settings screen receives under "UpdateAppEntity".
        UpdateAppEntity offer = JSON.parseObject(call("version", "GET", "version/hardware", check).getData(), UpdateAppEntity.class);
        Intent intent = new Intent(MyApplication.getAppContext(), FlowerCareSettingsActivity.class);
        Activity settings = start(intent.putExtra("UpdateAppEntity", offer));
        settings.findViewById(R.id.si_check_firmware_update).performClick();
        screen = startNext(settings);
    }

    @Test
    public void updateDownloadsTheImageAndSendsItToTheSensorWithProgress() throws Exception {
        assertEquals("3.3.0", text(screen, R.id.checkupdate_tv_latest_firmware_version));
        screen.findViewById(R.id.checkupdate_btn_update).performClick();
        await(() -> SimulatedSensor.find(SENSOR).getFirmwareImage() != null && ShadowDialog.getLatestDialog() != null);

        // The download's name is built as model_code_version.bin, here with code 40 and version
        // 3.3.0 from the offer.
        File downloaded = new File(screen.getExternalCacheDir(), "firmware/" + SENSOR_MODEL + "_40_3.3.0.bin");
        assertArrayEquals(Files.readAllBytes(downloaded.toPath()), SimulatedSensor.find(SENSOR).getFirmwareImage());
        assertEquals(100, ((ProgressBar) screen.findViewById(R.id.checkupdate_pb_update)).getProgress());

        // Advances 6 s of looper time before the dialog's single button is pressed, so delayed
        // steps after the transfer can run.
        advance(6000);
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_dialog_bt_single).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertTrue(screen.isFinishing());
    }
}
