/*
 * Runs the device list fragment against the DeviceTestBase backend, with a sensor and a pot bound
 * before each test and both rows loaded. Tests click rows and read the intent each click starts,
 * change backend data through call() before reloading, stop the backend to reach the cached list,
 * remove a device through a confirm dialog, and press the sync button. After a sync, rows are
 * polled until each shows its state or reason text. Opening a device also sets the global
 * AppConfig.DEVICE_MAC, which the tests check.
 */
package com.dallelin.flowercare.fragments;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v7.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dallelin.backend.BackendServer;
import com.dallelin.blesdk.HhccBleClient;
import com.dallelin.flowercare.DeviceTestBase;
import com.dallelin.flowercare.activitys.device.SearchPlantActivity;
import com.dallelin.flowercare.activitys.home.FlowerCareNewActivity;
import com.dallelin.flowercare.activitys.home.FlowerPotNewActivity;
import com.dallelin.flowercare.config.AppConfig;
import com.dallelin.flowercare.entity.BindDevicesEntity;
import com.dallelin.vegtrug.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** The device list, opening a device, removing one, and syncing every device's history. */
@RunWith(RobolectricTestRunner.class)
public class DeviceFragmentTest extends DeviceTestBase {
    /**
     * Both fields are replaced by showList, which tests call again to reload the fragment from the
     * start.
     */
    private DeviceFragment devices;
    private RecyclerView list;

    @Before
    public void twoDevicesInTheList() throws Exception {
        // The sensor is bound first and the pot second, and tests expect the rows in that order.
        bind(SENSOR, SENSOR_MODEL, "aloe vera");
        bind(POT, POT_MODEL, "rosa chinensis");
        showList();
    }

    private void showList() throws Exception {
        devices = openDeviceList();
        list = devices.getView().findViewById(R.id.my_plant_rlv_bind_devices);
        // Waiting for two rows is what lets the later row() calls find laid-out holders.
        await(() -> list.getAdapter().getItemCount() == 2);
    }

    @Test
    public void listShowsTheDevicesAndOpensEachHomeByModel() throws Exception {
        assertEquals("My aloe vera", rowText(0, R.id.devices_item_tv_alias));
        assertEquals("My rosa chinensis", rowText(1, R.id.devices_item_tv_alias));

        row(list, 0).performClick();
        // getNextStartedActivity takes the intent off the queue, so the second click reads a fresh
        // one.
        Intent sensorHome = shadowOf(devices.getActivity()).getNextStartedActivity();
        assertEquals(FlowerCareNewActivity.class.getName(), sensorHome.getComponent().getClassName());
        assertEquals(SENSOR_MODEL, sensorHome.getStringExtra("type"));
        assertEquals(SENSOR, AppConfig.DEVICE_MAC);

        row(list, 1).performClick();
        Intent potHome = shadowOf(devices.getActivity()).getNextStartedActivity();
        assertEquals(FlowerPotNewActivity.class.getName(), potHome.getComponent().getClassName());
        assertEquals(POT, AppConfig.DEVICE_MAC);
    }

    @Test
    public void aPlantlessDeviceOfAUserWithNoPlantsOpensPlantSearch() throws Exception {
        for (String mac : new String[]{SENSOR, POT}) {
            // Each device's plant is deleted through the backend, using its tid, so the user is
            // left with no plants before the list reloads.
            call("device", "DELETE", "plant/" + device(mac).getPlant().getTid(), null);
        }
        showList();
        row(list, 0).performClick();
        Intent[] opened = new Intent[1];
        // The search screen opens after asynchronous work, so the test polls; the one-slot array
        // carries the intent out of the lambda, which cannot assign a local.
        await(() -> (opened[0] = shadowOf(devices.getActivity()).getNextStartedActivity()) != null);
        assertEquals(SearchPlantActivity.class.getName(), opened[0].getComponent().getClassName());
        assertEquals(SENSOR, ((BindDevicesEntity) opened[0].getSerializableExtra("bindDevicesEntity")).getDid());
    }

    @Test
    public void networkFailureShowsTheCachedList() throws Exception {
        // With the backend stopped, the reload can only show the rows kept from the earlier load.
        BackendServer.stopRunning();
        showList();
        assertEquals("My aloe vera", rowText(0, R.id.devices_item_tv_alias));
    }

    @Test
    public void longPressRemovesTheDevice() throws Exception {
        row(list, 1).performLongClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        await(() -> list.getAdapter().getItemCount() == 1);
        // Looking up the removed pot on the backend now gives status 301.
        assertEquals(301, call("device", "GET", "ble/" + POT, null).getStatus());
    }

    @Test
    public void syncUploadsEachDevicesHistoryAndShowsItOnTheRows() throws Exception {
        devices.getView().findViewById(R.id.title_bar_share).performClick();
        String synced = devices.getString(R.string.devicelist_sync_succeed);
        // Only row 1 is waited for, and row 0 is then checked at once, which expects both rows to
        // be done by then.
        await(() -> synced.equals(rowText(1, R.id.devices_item_tv_sync_state)));
        assertEquals(synced, rowText(0, R.id.devices_item_tv_sync_state));
        assertNotNull(lastRequest("POST", "ble/" + SENSOR + "/history"));
        assertNotNull(lastRequest("POST", "ble/" + POT + "/history"));
        // the backend now holds the sensor's newest hourly record
        JSONObject latest = JSON.parseObject(call("device", "GET", "ble/" + SENSOR, null).getData()).getJSONObject("latest");
        assertEquals(38, latest.getIntValue("soil_moist"));
    }

    @Test
    public void syncWithoutNetworkMarksEachRowNotUploadedAndEnds() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) devices.getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the device look offline before the sync starts.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        devices.getView().findViewById(R.id.title_bar_share).performClick();
        String noNetwork = devices.getString(R.string.devicelist_sync_reason_no_network);
        await(() -> noNetwork.equals(rowText(1, R.id.devices_item_tv_name)));
        assertEquals(noNetwork, rowText(0, R.id.devices_item_tv_name));
        // The button's text going back to its sync label shows the run has ended.
        assertEquals(devices.getString(R.string.devicelist_nav_sync),
                ((android.widget.TextView) devices.getView().findViewById(R.id.title_bar_share)).getText().toString());
    }

    @Test
    public void syncWithBluetoothTurnedOffMarksEachRowFailedAndEnds() throws Exception {
        devices.getView().findViewById(R.id.title_bar_share).performClick();
        // Bluetooth is closed after the sync begins, so the scan times out and each row shows the
        // time-out reason where its days line was.
        HhccBleClient.getInstance().closeBluetooth();
        String notFound = devices.getString(R.string.devicelist_sync_reason_scan_time_out);
        await(() -> notFound.equals(rowText(1, R.id.devices_item_tv_name)));
        assertEquals(notFound, rowText(0, R.id.devices_item_tv_name));
        assertEquals(devices.getString(R.string.devicelist_nav_sync),
                ((android.widget.TextView) devices.getView().findViewById(R.id.title_bar_share)).getText().toString());
    }

    private String rowText(int position, int id) {
        // Expects the row at that position to be laid out, which the waits before each call
        // ensure.
        return ((android.widget.TextView) row(list, position).findViewById(id)).getText().toString();
    }
}
