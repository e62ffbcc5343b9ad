/*
 * Drives the group screen end to end against the test backend, with one sensor bound first. A
 * group is added, opened, given the sensor, renamed, emptied and deleted, and after each step the
 * list rows and the server's group array are checked. Robolectric does not hand a finished child
 * screen's result back to its parent, so saveName and back deliver a cancelled result themselves
 * and then idle, letting the parent reload. The list shows one row before any group is added, so
 * the new group sits at row 1 and at server index 1.
 */
package com.dallelin.flowercare.activitys.user;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.dallelin.flowercare.DeviceTestBase;
import com.dallelin.flowercare.application.MyApplication;
import com.dallelin.vegtrug.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Groups listed, added, renamed, filled, emptied and deleted. */
@RunWith(RobolectricTestRunner.class)
public class ManageGroupActivityTest extends DeviceTestBase {
    /**
     * The screen under test; openGroup and back treat it as the parent, so each test sets it
     * first.
     */
    private ManageGroupActivity groups;

    @Test
    public void groupIsAddedRenamedGivenTheSensorEmptiedAndDeleted() throws Exception {
        bind(SENSOR, SENSOR_MODEL, "aloe vera");
        // nothing in the app opens this screen: it is reached by its intent
        groups = start(new Intent(MyApplication.getAppContext(), ManageGroupActivity.class));
        RecyclerView list = groups.findViewById(R.id.rcv_manage_group);
        // One row is already listed before anything is added, which is why every later lookup of
        // the new group uses position 1.
        await(() -> list.getAdapter().getItemCount() == 1);

        groups.findViewById(R.id.fab_add_group).performClick();
        saveName(groups, "Balcony");
        await(() -> list.getAdapter().getItemCount() == 2);
        assertEquals("Balcony", text(groups, R.id.item_group_name, row(list, 1)));

        Activity detail = openGroup(list);
        // Tapping the first device row selects it and the operate button sends the change; the
        // wait polls the server until group 1 holds that one device.
        row((RecyclerView) detail.findViewById(R.id.rcv_group_detail), 0).performClick();
        detail.findViewById(R.id.bt_group_operate).performClick();
        await(() -> deviceCount(1) == 1);
        // This opens the rename screen from the detail screen, so saveName takes the detail screen
        // as its parent here.
        detail.findViewById(R.id.title_bar_more).performClick();
        saveName(detail, "Porch");
        // There is no wait here: the check relies on the rename having reached the server by the
        // time the edit screen finished.
        assertEquals("Porch", serverGroups().getJSONObject(1).getString("groupname"));
        back(detail);
        // The row's expected count text is built from the same format resource with 1, so the
        // check holds in any locale.
        String oneDevice = String.format(groups.getString(R.string.packet_management_device_count), 1);
        await(() -> oneDevice.equals(text(groups, R.id.item_group_mount, row(list, 1))));

        detail = openGroup(list);
        // The same first device row, tapped on a freshly opened detail screen, now removes the
        // sensor from the group.
        row((RecyclerView) detail.findViewById(R.id.rcv_group_detail), 0).performClick();
        detail.findViewById(R.id.bt_group_operate).performClick();
        await(() -> deviceCount(1) == 0);
        back(detail);

        // A long press raises a MaterialDialog, and its positive button confirms the deletion; the
        // wait needs both the list and the server back at one group.
        row(list, 1).performLongClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        await(() -> list.getAdapter().getItemCount() == 1 && serverGroups().size() == 1);
    }

    @Test
    public void aSecondSaveOnTheSameScreenSendsOnlyTheNewChange() throws Exception {
        bind(SENSOR, SENSOR_MODEL, "aloe vera");
        groups = start(new Intent(MyApplication.getAppContext(), ManageGroupActivity.class));
        RecyclerView list = groups.findViewById(R.id.rcv_manage_group);
        groups.findViewById(R.id.fab_add_group).performClick();
        saveName(groups, "Balcony");
        await(() -> list.getAdapter().getItemCount() == 2);

        Activity detail = openGroup(list);
        RecyclerView devices = detail.findViewById(R.id.rcv_group_detail);
        row(devices, 0).performClick();
        detail.findViewById(R.id.bt_group_operate).performClick();
        await(() -> deviceCount(1) == 1);
        // The second tap on the same still-open screen flips the selection back, so the next save
        // must remove the device rather than send the add again.
        row(devices, 0).performClick();
        detail.findViewById(R.id.bt_group_operate).performClick();
        await(() -> deviceCount(1) == 0);
    }

    /**
     * Clicks the added group's row and returns the detail screen that this click started from the
     * group screen.
     */
    private Activity openGroup(RecyclerView list) throws Exception {
        row(list, 1).performClick();
        return startNext(groups);
    }

    /** Types the name on the add/rename screen the given one opened, saves, and returns. */
    private void saveName(Activity from, String name) throws Exception {
        Activity edit = startNext(from);
        ((EditText) edit.findViewById(R.id.et_group_name)).setText(name);
        edit.findViewById(R.id.bt_save_group_name).performClick();
        // The save button's handling finishes the edit screen, so its finishing marks the save as
        // done.
        await(edit::isFinishing);
        // The edit screen's own starting intent is the request being answered; without this result
        // the parent never reloads.
        shadowOf(from).receiveResult(edit.getIntent(), Activity.RESULT_CANCELED, null);
        idle();
    }

    private void back(Activity detail) {
        // Closes the detail screen and returns a cancelled result to the group screen so its row
        // counts refresh.
        detail.findViewById(R.id.title_bar_return).performClick();
        shadowOf(groups).receiveResult(detail.getIntent(), Activity.RESULT_CANCELED, null);
        idle();
    }

    private JSONArray serverGroups() throws Exception {
        // Reads the groups straight from the backend, bypassing the screen, and parses the
        // answer's data field as a JSON array.
        return JSON.parseArray(call("device", "GET", "group", null).getData());
    }

    private int deviceCount(int group) throws Exception {
        // Counts the "device" array of the group at that index; deviceCount(1) is the group the
        // test added.
        return serverGroups().getJSONObject(group).getJSONArray("device").size();
    }

    private static String text(Activity screen, int id, android.view.View row) {
        return ((android.widget.TextView) row.findViewById(id)).getText().toString();
    }
}
