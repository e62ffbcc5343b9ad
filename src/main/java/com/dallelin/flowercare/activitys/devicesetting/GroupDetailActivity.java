/*
 * Shows the devices passed in through the intent as a checkable list and saves the difference
 * between the current and starting checks as per-device group join or leave requests for one
 * group. A snapshot of each device's starting checked state is built in initBeforeView, and item
 * clicks flip only the local checked flags. Pressing the save button compares the flags with the
 * snapshot and queues additions and removals. One request is sent at a time: each callback
 * advances its index and posts to a handler, which sends all additions, then all removals, then
 * shows one summary toast and closes the progress dialog.
 */
package com.dallelin.flowercare.activitys.devicesetting;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dallelin.flowercare.adapter4.DeviceAdapter;
import com.dallelin.flowercare.net.AppHttp;
import com.dallelin.flowercare.entity.BindDevicesEntity;
import com.dallelin.flowercare.entity.PlantEntity;
import com.dallelin.flowercare.entity.shop.BaseDataEntity;
import com.dallelin.flowercare.utils.ResourceHelper;
import com.dallelin.hhcc_common.base.BaseActivity;
import com.dallelin.hhcc_common.base.adapter.OnItemClickListener;
import com.dallelin.hhcc_common.base.callback.StringCallback;
import com.dallelin.vegtrug.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class GroupDetailActivity extends BaseActivity {
    private RecyclerView recyclerView;
    private DeviceAdapter deviceAdapter;
    /**
     * Intent-supplied devices, shared with the adapter; each entity's checked flag is the user's
     * current choice for membership in this group.
     */
    private List<BindDevicesEntity> bindDevices;
    private List<Boolean> checkedStates;
    private boolean isDefault;
    private String groupId;

    /**
     * Work queues for one save, filled by applyGroupChanges; addIndex and removeIndex point at the
     * next entry to send.
     */
    private List<BindDevicesEntity> devicesToAdd = new ArrayList<>();
    private List<BindDevicesEntity> devicesToRemove = new ArrayList<>();
    /**
     * Every callback path increments the matching index, whether the request failed or succeeded,
     * so the chain always reaches the summary step.
     */
    private int addIndex;
    private int removeIndex;
    /**
     * Created without a Looper, so it runs on the looper of the thread that creates the activity,
     * and each request's next step is dispatched from there, one after another.
     */
    private Handler handler = new Handler( new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (addIndex < devicesToAdd.size()) {
                addDeviceToGroup( devicesToAdd.get( addIndex ) );
            } else if (removeIndex < devicesToRemove.size()) {
                removeDeviceFromGroup( devicesToRemove.get( removeIndex ) );
            } else {
                // Each recorded name ends with a space, so the trim only treats real names as
                // failures.
                if (failedDeviceNames.toString().trim().length() > 0) {
                    showLongToast( String.format( ResourceHelper.getString( R.string.change_group_fail ), failedDeviceNames.toString() ) );
                    // Cleared so the next save reports only its own failures.
                    failedDeviceNames = new StringBuffer();
                } else {
                    showShortToast( R.string.save_success );
                }
                // Closes the dialog opened in applyGroupChanges, once both queues are exhausted.
                AppHttp.cancelDialog();
            }
            return false;
        }
    } );

    private StringBuffer failedDeviceNames = new StringBuffer();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.activity_group_detail );
    }

    @Override
    protected void initBeforeView() {
        Intent intent = getIntent();
        // If the extra is absent, bindDevices stays null, checkedStates stays empty and saving
        // finds nothing to send.
        bindDevices = (List<BindDevicesEntity>) intent.getSerializableExtra( "list" );
        isDefault = intent.getBooleanExtra( "isDefault", false );
        // Snapshot of each device's checked state on entry, index-aligned with bindDevices, used
        // later to diff against the current state. Each successful add or remove updates it.
        checkedStates = new ArrayList<>();
        if (bindDevices != null) {
            for (int i = 0; i < bindDevices.size(); i++) {
                checkedStates.add( bindDevices.get( i ).isChecked() );
            }
        }
        groupId = intent.getStringExtra( "groupId" );
        applyTitleBarPadding( findViewById( R.id.title_bar ) );
        findViewById( R.id.title_bar_return ).setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        } );
        ImageView title_bar_more = findViewById( R.id.title_bar_more );
        title_bar_more.setImageResource( R.mipmap.icon_pen );
        intent.getBooleanExtra( "isNoGroup", true );
        // For the default group, editing is disabled: this edit icon is hidden, and initAfterView
        // also hides the save button.
        if (isDefault) {
            title_bar_more.setVisibility( View.GONE );
        } else {
            title_bar_more.setVisibility( View.VISIBLE );
        }
        title_bar_more.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent( mActivity, AddOrEditGroupActivity.class );
                intent.putExtra( "isAdd", false );
                intent.putExtra( "groupId", groupId );
                // Opens the group editor in edit mode for this group's id, using request code
                // 3008.
                startActivityForResult( intent, 3008 );
            }
        } );

        String name = intent.getStringExtra( "name" );
        ((TextView) findViewById( R.id.title_bar_title )).setText( name );
    }

    @Override
    protected void initView() {
        recyclerView = findViewById( R.id.rcv_group_detail );
    }

    @Override
    protected void initAfterView() {
        findViewById( R.id.bt_group_operate ).setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                applyGroupChanges();
            }
        } );
        if (isDefault) {
            findViewById( R.id.bt_group_operate ).setVisibility( View.GONE );
        }
    }

    /**
     * 应用分组的改变
     */
    private void applyGroupChanges() {
        // Reset on every press, so a second save only sends what still differs from the states
        // confirmed by earlier successful requests.
        devicesToAdd.clear();
        devicesToRemove.clear();
        addIndex = 0;
        removeIndex = 0;
        if (checkedStates != null) {
            // Example: snapshot [true,false,true] and current flags [true,true,false] queue device
            // 1 for adding and device 2 for removing; device 0 is unchanged and skipped.
            for (int i = 0; i < checkedStates.size(); i++) {
                if (bindDevices.get( i ).isChecked()) {
                    if (!checkedStates.get( i )) {
                        devicesToAdd.add( bindDevices.get( i ) );
                    }
                } else {
                    if (checkedStates.get( i )) {
                        devicesToRemove.add( bindDevices.get( i ) );
                    }
                }
            }
        }
        // Only the first request starts here, and the handler chains the rest; with no changes, no
        // dialog and no toast appear.
        if (devicesToAdd.size() > 0) {
            AppHttp.showDialog( mActivity );
            addDeviceToGroup( devicesToAdd.get( 0 ) );
        } else if (devicesToRemove.size() > 0) {
            AppHttp.showDialog( mActivity );
            removeDeviceFromGroup( devicesToRemove.get( 0 ) );
        }
    }

    /**
     * 从分组移除设备，请求结束后通知handler处理下一个
     */
    private void removeDeviceFromGroup(final BindDevicesEntity bindDevicesEntity) {
        // Sends a PUT to device/{did}/group_cancel/{groupId} with no body.
        AppHttp.postDevice( "device", "PUT", "device/" + bindDevicesEntity.getDid() + "/group_cancel/" + groupId, null, new StringCallback() {
            @Override
            public void onFail(Call call, IOException e) {
                appendDeviceName( bindDevicesEntity );
                removeIndex++;
                handler.sendEmptyMessage( 0 );
            }

            @Override
            public void onSuccess(Call call, String string) {
                // An unparseable response is handled like a failed request: the device's name is
                // recorded and the chain moves on.
                BaseDataEntity baseDataEntity = AppHttp.parseData( mActivity, string );
                if (baseDataEntity == null) {
                    appendDeviceName( bindDevicesEntity );
                    removeIndex++;
                    handler.sendEmptyMessage( 0 );
                } else {
                    // Only status 100 is treated as success, and only then is the snapshot set to
                    // false. A failed device keeps its old snapshot value and is queued again on
                    // the next save.
                    if (baseDataEntity.getStatus() == 100) {
                        checkedStates.set( bindDevices.indexOf( bindDevicesEntity ), false );
                        removeIndex++;
                        handler.sendEmptyMessage( 0 );
                        return;
                    } else {
                        appendDeviceName( bindDevicesEntity );
                        removeIndex++;
                        handler.sendEmptyMessage( 0 );
                    }

                }

            }
        } );
    }

    /**
     * 把设备名添加到失败字符串中
     */
    private void appendDeviceName(BindDevicesEntity bindDevicesEntity) {
        // Uses the plant's display id if a plant exists; otherwise uses a localized generic name
        // chosen by model, with the large-device name for any unmatched model.
        PlantEntity plant = bindDevicesEntity.getPlant();
        if (plant == null) { //还未创建植物
            String model = bindDevicesEntity.getModel(); //型号
            if ("hhcc.bleflowerpot.v2".equals( model ))
                failedDeviceNames.append( ResourceHelper.getString( R.string.device_flowerpot_name ) + " " );
            else if ("hhcc.plantmonitor.v1".equals( model ))
                failedDeviceNames.append( ResourceHelper.getString( R.string.device_flowercare_name ) + " " );
            else
                failedDeviceNames.append( ResourceHelper.getString( R.string.device_flowercare_large ) + " " );
        } else {
            failedDeviceNames.append( plant.getDisplay_pid() + " " );
        }
    }

    /**
     * 添加设备到分组，请求结束后通知handler处理下一个
     */
    private void addDeviceToGroup(final BindDevicesEntity bindDevicesEntity) {
        // Mirrors removeDeviceFromGroup with a PUT to device/{did}/group/{groupId}, and sets the
        // snapshot to true on status 100.
        AppHttp.postDevice( "device", "PUT", "device/" + bindDevicesEntity.getDid() + "/group/" + groupId, null, new StringCallback() {
            @Override
            public void onFail(Call call, IOException e) {
                appendDeviceName( bindDevicesEntity );
                addIndex++;
                handler.sendEmptyMessage( 0 );
            }

            @Override
            public void onSuccess(Call call, String string) {
                BaseDataEntity baseDataEntity = AppHttp.parseData( mActivity, string );
                if (baseDataEntity == null) {
                    appendDeviceName( bindDevicesEntity );
                    addIndex++;
                    handler.sendEmptyMessage( 0 );
                } else {
                    if (baseDataEntity.getStatus() == 100) {
                        checkedStates.set( bindDevices.indexOf( bindDevicesEntity ), true );
                        addIndex++;
                        handler.sendEmptyMessage( 0 );
                        return;
                    } else {
                        appendDeviceName( bindDevicesEntity );
                        addIndex++;
                        handler.sendEmptyMessage( 0 );
                    }
                }
            }
        } );
    }

    @Override
    protected void initData() {
        recyclerView.setLayoutManager( new LinearLayoutManager( mActivity ) );
        // The adapter gets the same list instance, so the toggles below change the entities that
        // applyGroupChanges later compares.
        deviceAdapter = new DeviceAdapter( mActivity, bindDevices, R.layout.item_group_detail_device );
        deviceAdapter.setDefault( isDefault );
        recyclerView.setAdapter( deviceAdapter );

        deviceAdapter.setOnItemClickListener( new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Only the local flag changes here; nothing is sent until the save button is
                // pressed.
                bindDevices.get( position ).setChecked( !bindDevices.get( position ).isChecked() );
                deviceAdapter.notifyItemChanged( position );
            }

            @Override
            public boolean onItemLongClick(View view, int position) {
                return false;
            }
        } );
    }
}
