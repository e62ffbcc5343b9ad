/*
 * Checks AppUpdateManager through its getInstance singleton. Version checks report through an
 * UpdateCallback, giving either an UpdateAppEntity or an error code, and the Result helper
 * collects whichever arrives. The first test sends a firmware check and two app checks at once and
 * waits for all three answers. It then shows the update dialog, downloads the newer app, polls the
 * manager's downloading flag and reads the file at apkPath. The second test shows the dialog for
 * an entity that has only a name.
 */
package com.dallelin.flowercare.utils.update;

import android.app.Activity;
import android.os.Environment;
import android.view.View;

import com.dallelin.flowercare.AppTestBase;
import com.dallelin.flowercare.view.UpdateDialog;
import com.dallelin.vegtrug.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AppUpdateManagerTest extends AppTestBase {

    /** Collects the entity or the error code. */
    private static class Result implements UpdateCallback {
        /**
         * Answers in order of arrival; each check is expected to add exactly one.
         */
        final List<Object> got = new ArrayList<>();

        @Override
        public void onSuccess(UpdateAppEntity updateAppEntity) {
            got.add(updateAppEntity);
        }

        @Override
        public void onFaild(int errorCode) {
            got.add(errorCode);
        }
    }

    @Test
    public void checksAppAndFirmwareVersionsAndDownloadsTheApp() throws Exception {
        AppUpdateManager manager = AppUpdateManager.getInstance();
        final Result firmware = new Result();
        manager.checkHardwareNewVersion(3052, 30, "C4:7C:8D:00:00:01", firmware);
        final Result app = new Result();
        manager.checkAppNewVersion(3052, app);
        final Result current = new Result();
        // Asking with the backend's own current software code leaves nothing newer to offer.
        manager.checkAppNewVersion(Integer.parseInt(backend.setting("software.code")), current);
        // The three checks may answer in any order, so the test waits on the total count rather
        // than on any one Result.
        await(() -> firmware.got.size() + app.got.size() + current.got.size() == 3);

        assertEquals(Integer.parseInt(backend.setting("hardware.code")), ((UpdateAppEntity) firmware.got.get(0)).getCode());
        UpdateAppEntity update = (UpdateAppEntity) app.got.get(0);
        assertEquals(backend.setting("software.name"), update.getName());
        assertEquals(UpdateErrorCode.ERROR_PARSE, current.got.get(0));   // nothing newer: no update offered

        Activity activity = Robolectric.setupActivity(Activity.class);
        manager.showUpdateDialog(activity, update, "", null);
        // Makes sure the public Downloads folder exists before the download starts.
        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).mkdirs();
        manager.downloadApk(activity, "vegtrug");
        // apkPath must be set by the time downloadApk returns, since it is read here before the
        // download finishes.
        final File apk = new File(manager.apkPath);
        await(() -> !manager.downloading);
        // The file name is the prefix passed to downloadApk, a dash, the update's name and ".apk",
        // e.g. "vegtrug-3.2.0.apk".
        assertEquals("vegtrug-" + update.getName() + ".apk", apk.getName());
        assertEquals(Long.parseLong(backend.setting("software.size")), apk.length());
    }

    @Test
    public void anUpdateWithoutATimeShowsItsDialogWithoutADate() {
        UpdateAppEntity update = new UpdateAppEntity();
        update.setName("3.2.0");
        Activity activity = Robolectric.setupActivity(Activity.class);
        UpdateDialog dialog = AppUpdateManager.getInstance().showUpdateDialog(activity, update, "", null);
        assertTrue(dialog.isShowing());
        // With no time set, the date title row is hidden (GONE) rather than shown with an empty
        // date.
        assertEquals(View.GONE, dialog.findViewById(R.id.dialog_update_tv_date_title).getVisibility());
    }
}
