/*
 * Shows each device group's name and its device count, formatted into a localized count string.
 * The row layout is whatever the caller passes in.
 */
package com.dallelin.flowercare.adapter;

import android.content.Context;
import android.widget.TextView;

import com.dallelin.flowercare.entity.device.GroupListEntity;
import com.dallelin.flowercare.utils.ResourceHelper;
import com.dallelin.hhcc_common.base.adapter.BaseRecyclerAdapter;
import com.dallelin.hhcc_common.base.adapter.ItemViewHolder;
import com.dallelin.vegtrug.R;

import java.util.ArrayList;

public class GroupListAdapter extends BaseRecyclerAdapter<GroupListEntity> {
    public GroupListAdapter(Context context, ArrayList<GroupListEntity> datas,
                            int layoutId) {
        super(context, datas, layoutId);
    }

    @Override
    public void convert(ItemViewHolder helper, GroupListEntity item, int position) {
        // 分组名称
        TextView groupNamePM = helper.getView(R.id.item_group_name);
        // 分组设备数量
        TextView groupMountPM = helper.getView(R.id.item_group_mount);

        // A null item leaves the row untouched. With a null device list, only the name is set.
        if (item != null) {
            groupNamePM.setText(item.getGroupname());
            if (item.getDevice() != null) {
                // For example, a group holding three devices formats 3 into the count string.
                groupMountPM.setText(String.format(ResourceHelper.getString(R.string.packet_management_device_count), item.getDevice().size()));

            }
        }


    }
}
