/*
 * Lists the user's device groups and lets the user add, open or delete them. initData binds the
 * activity's groups list to a GroupListAdapter and starts loadGroups, which fetches the groups
 * from the device service and refills that list in place. A tap opens GroupDetailActivity with the
 * group's devices plus the first group's devices. A long press asks for confirmation and then
 * deletes the group. Returning from either child screen triggers loadGroups again, so the list
 * always reflects the server after an add, edit or delete.
 */
package com.dallelin.flowercare.activitys.user;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.dallelin.flowercare.adapter.GroupListAdapter;
import com.dallelin.flowercare.activitys.devicesetting.AddOrEditGroupActivity;
import com.dallelin.flowercare.activitys.devicesetting.GroupDetailActivity;
import com.dallelin.flowercare.net.AppHttp;
import com.dallelin.flowercare.entity.BindDevicesEntity;
import com.dallelin.flowercare.entity.device.GroupListEntity;
import com.dallelin.flowercare.entity.shop.BaseDataEntity;
import com.dallelin.flowercare.utils.ResourceHelper;
import com.dallelin.hhcc_common.base.BaseActivity;
import com.dallelin.hhcc_common.base.adapter.OnItemClickListener;
import com.dallelin.hhcc_common.base.callback.StringCallback;
import com.dallelin.hhcc_common.base.utils.JsonUtils;
import com.dallelin.vegtrug.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 组的管理
 */

public class ManageGroupActivity extends BaseActivity {

    private RecyclerView recyclerView;
    private GroupListAdapter groupAdapter;
    /**
     * Given to the adapter in initData; loadGroups only clears and refills this same instance and
     * then notifies that adapter, so it is never reassigned after creation.
     */
    private ArrayList<GroupListEntity> groups;
    private MaterialDialog deleteDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mange_group);
    }

    @Override
    protected void initBeforeView() {
        applyTitleBarPadding(findViewById(R.id.title_bar));
        ImageView mTitleBarReturn = findViewById(R.id.title_bar_return);
        mTitleBarReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView mTitleBarTitle = findViewById(R.id.title_bar_title);
        mTitleBarTitle.setText(ResourceHelper.getString(R.string.packet_management_personcenter));
    }

    @Override
    protected void initView() {
        recyclerView = findViewById(R.id.rcv_manage_group);
    }

    @Override
    protected void initAfterView() {
        findViewById(R.id.fab_add_group).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivity, AddOrEditGroupActivity.class);
                intent.putExtra("isAdd",true);
                // The detail screen uses the same request code, and onActivityResult does not read
                // it.
                startActivityForResult(intent, 3008);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads on every return, whatever the request or result code, including when the child
        // screen was cancelled or closed with back.
        loadGroups();
    }

    @Override
    protected void initData() {
        groups = new ArrayList<>();
        // Depends on recyclerView having been assigned in initView, since it is used a few lines
        // below.
        groupAdapter = new GroupListAdapter(mActivity, groups, R.layout.item_group_manage);
        groupAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent(mActivity, GroupDetailActivity.class);
                boolean isDefault = false;
                ArrayList<BindDevicesEntity> devices = new ArrayList<>();

                // Index 0 is handled as the default group, so its own devices are not added as
                // checked; only the appended default-group devices below go into the list.
                if(position == 0){
                    isDefault = true;
                }else{
                    List<BindDevicesEntity> list = groups.get(position).getDevice();
                    if(list != null){
                        for(BindDevicesEntity entity : list){
                            // The flag is set on the entity objects held in groups, not on copies.
                            // Example: group at position 2 holds A and B, the default group holds
                            // C, so the extra list becomes [A checked, B checked, C unchecked].
                            entity.setChecked(true);
                            devices.add(entity);
                        }
                    }
                }

                // Runs for every position, so the detail screen always also receives the default
                // group's devices, unchecked, as candidates to move into the group.
                List<BindDevicesEntity> defaultGroupDevices = groups.get(0).getDevice();
                for(BindDevicesEntity entity : defaultGroupDevices){
                    entity.setChecked(false);
                    devices.add(entity);
                }

                intent.putExtra("isDefault",isDefault);
                // The name and id always come from the tapped position, including position 0.
                intent.putExtra("name",groups.get(position).getGroupname());
                intent.putExtra("list",devices);
                intent.putExtra("groupId",groups.get(position).getGroupid());
                startActivityForResult(intent, 3008);
            }

            @Override
            public boolean onItemLongClick(View view, int position) {
                showDeleteDialog(groups.get(position).getGroupname() , groups.get(position).getGroupid());
                // Returning false reports the long press as not consumed.
                return false;
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        recyclerView.setAdapter(groupAdapter);

        loadGroups();
    }

    private void loadGroups() {
        AppHttp.postDevice("device", "GET", "group", null, new StringCallback() {
            @Override
            public void onFail(okhttp3.Call call, IOException e) {
                showShortToast(R.string.network_request_failed);
            }

            @Override
            public void onSuccess(okhttp3.Call call, String msg) {
                BaseDataEntity baseEntity = AppHttp.parseData(mActivity, msg);
                if(baseEntity == null){
                    return;
                }
                // A status of 100 is the server's success code here and in deleteGroup.
                if(baseEntity.getStatus() == 100){
                    List<GroupListEntity> temp = JsonUtils.parseArray(baseEntity.getData(), GroupListEntity.class);
                    // An empty or unparsable result leaves the previously shown groups untouched
                    // instead of clearing the list.
                    if(temp != null && temp.size() >0){
                        groups.clear();
                        groups.addAll(temp);
                        groupAdapter.notifyDataSetChanged();
                    }
                }else {
                    showShortToast(R.string.network_request_failed);
                }
            }
        });
    }

    /**
     * 显示删除分组dialogue
     */
    private void showDeleteDialog(String name,String id){
        // Each long press builds a new dialog and overwrites this field.
        deleteDialog = new MaterialDialog.Builder(mActivity)
                .content(String.format(ResourceHelper.getString(R.string.packet_management_delete) , name))
                .positiveText(R.string.confirm_button)
                .negativeText(R.string.cancel)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        // The id is captured from the long-pressed row when the dialog was built,
                        // so it stays bound to that group even if the list reloads meanwhile.
                        deleteGroup(id);
                    }
                })
                .build();
        deleteDialog.show();
    }

    private void deleteGroup(String id){
        // The group id is appended to the path of a DELETE request; no body is sent.
        AppHttp.postDevice("device", "DELETE", "group/"+id, null, new StringCallback() {
            @Override
            public void onFail(okhttp3.Call call, IOException e) {
                showShortToast(R.string.network_request_failed);
            }

            @Override
            public void onSuccess(okhttp3.Call call, String msg) {
                BaseDataEntity baseEntity = AppHttp.parseData(mActivity, msg);
                if(baseEntity == null){
                    return;
                }
                if(baseEntity.getStatus() == 100){
                    showShortToast(R.string.common_remove_success);
                    // Refetches the whole list rather than removing the row locally, so positions
                    // and the default group at index 0 come from the server again.
                    loadGroups();
                }else{
                    showShortToast(R.string.common_remove_failed);
                }
            }
        });
    }
}
