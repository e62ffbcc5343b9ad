/*
 * Binds device entities through a real RecyclerView that is measured and laid out by hand, so the
 * adapter creates and binds view holders without any activity. device() builds an entity whose
 * plant is shown as "Basil", with the given alias and a creation time three days back. show() adds
 * entities to the list the adapter holds, then attaches the adapter and lays the list out. Tests
 * read each row's texts, and the sync test changes a state in place and lays out again to check
 * the rebind.
 */
package com.dallelin.flowercare.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.animation.ObjectAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dallelin.flowercare.entity.BindDevicesEntity;
import com.dallelin.flowercare.entity.PlantEntity;
import com.dallelin.hhcc_common.base.utils.DateUtils2;
import com.dallelin.vegtrug.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The device list's rows: the plant's name and days or last sync, and the sync bar by state. */
@RunWith(RobolectricTestRunner.class)
public class BindDevicesAdapterTest {

    /**
     * The same list object the adapter is given, so the entries added by show and the states
     * changed by a test are what the adapter binds.
     */
    private final List<BindDevicesEntity> devices = new ArrayList<>();
    private final BindDevicesAdapter adapter = new BindDevicesAdapter(RuntimeEnvironment.getApplication(), devices);
    private final RecyclerView list = new RecyclerView(RuntimeEnvironment.getApplication());

    private static BindDevicesEntity device(String alias, String stime, int syncState) {
        PlantEntity plant = new PlantEntity();
        plant.setDisplay_pid("Basil");
        plant.setAlias(alias);
        // planted three days ago: its fourth day
        plant.setCtime(DateUtils2.fromTime2UTC(System.currentTimeMillis() - 3 * 24 * 3600 * 1000L));
        BindDevicesEntity device = new BindDevicesEntity();
        device.setModel("hhcc.plantmonitor.v1");
        device.setPlant(plant);
        device.setStime(stime);
        device.setSyncState(syncState);
        return device;
    }

    private void show(BindDevicesEntity... entities) {
        devices.addAll(Arrays.asList(entities));
        list.setLayoutManager(new LinearLayoutManager(RuntimeEnvironment.getApplication()));
        // With no item animator, notifyItemChanged rebinds the same holder in place, so the row
        // view the sync test keeps is the one that changes.
        list.setItemAnimator(null);
        list.setAdapter(adapter);
        layOut();
    }

    private void layOut() {
        // An exact 1000 by 5000 px size leaves room for every row, and row() gets a null holder
        // for any row that was not laid out.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 5000);
    }

    private View row(int position) {
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void aRowShowsTheAliasOrPlantNameAndTheLastSyncOrGrowthDays() {
        String stime = DateUtils2.fromTime2UTC(System.currentTimeMillis());
        // The first entity has an alias and no sync time, so it shows days; the second has an
        // empty alias and a sync time, so it falls back to the plant name and its last sync.
        show(device("Kitchen basil", null, 0), device("", stime, 0));

        View first = row(0);
        assertEquals("Kitchen basil", text(first, R.id.devices_item_tv_alias));
        assertEquals("Growing for 4 days", text(first, R.id.devices_item_tv_name));
        View second = row(1);
        assertEquals("Basil", text(second, R.id.devices_item_tv_alias));
        assertEquals("Last sync " + DateUtils2.formatDateToMinute(stime), text(second, R.id.devices_item_tv_name));
    }

    @Test
    public void theSyncBarFollowsTheSyncState() {
        // States 1, 4 and 0 are read, per the assertions, as syncing, failed with a reason, and no
        // sync.
        show(device("a", null, 1), device("b", null, 4), device("c", null, 0));

        // syncing: the icon turns until the row shows another state
        View row = row(0);
        assertEquals("Syncing…", text(row, R.id.devices_item_tv_sync_state));
        // The adapter keeps the icon's rotation animator in the view's tag; holding it here lets
        // the test see it stop after the rebind.
        ObjectAnimator turning = (ObjectAnimator) row.findViewById(R.id.devices_item_iv_sync_state_icon).getTag();
        assertTrue(turning.isRunning());
        devices.get(0).setSyncState(2);
        // Notifying alone does not rebind; the layOut call that follows runs the bind.
        adapter.notifyItemChanged(0);
        layOut();
        assertEquals("Synced", text(row, R.id.devices_item_tv_sync_state));
        assertFalse(turning.isRunning());

        // a device not found: failed, and the reason in place of the days
        row = row(1);
        assertEquals("Sync failed", text(row, R.id.devices_item_tv_sync_state));
        assertEquals("Device not in range", text(row, R.id.devices_item_tv_name));

        // no sync: no bar
        assertEquals(View.GONE, row(2).findViewById(R.id.devices_item_ll_sync).getVisibility());
    }
}
