/*
 * Binds bound-device rows in a recycler list, skipping null items. The model string picks the
 * group icon. The isDefault flag set through setDefault decides whether the check mark is removed
 * or reflects each item's checked state. An attached plant supplies the name and photo; otherwise
 * a model-based default name and the bundled default plant image are used.
 */
package com.dallelin.flowercare.adapter4;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dallelin.flowercare.entity.BindDevicesEntity;
import com.dallelin.flowercare.entity.PlantEntity;
import com.dallelin.flowercare.utils.FrescoImageUtils;
import com.dallelin.flowercare.utils.ResourceHelper;
import com.dallelin.flowercare.view.fresco.AppDraweeView;
import com.dallelin.hhcc_common.base.adapter.BaseRecyclerAdapter;
import com.dallelin.hhcc_common.base.adapter.ItemViewHolder;
import com.dallelin.vegtrug.R;

import java.util.List;

/**
 * 设备适配器
 */
public class DeviceAdapter extends BaseRecyclerAdapter<BindDevicesEntity> {

    /**
     * convert reads this on every bind, so a change only shows once the list is rebound.
     */
    private boolean isDefault;

    public boolean isDefault() {
        return isDefault;
    }

    public void setDefault(boolean aDefault) {
        isDefault = aDefault;
    }

    public DeviceAdapter(Context context, List<BindDevicesEntity> data, int layoutId) {
        super(context, data, layoutId);
    }

    @Override
    public void convert(ItemViewHolder holder, BindDevicesEntity item, int position) {
        if (item != null) {
            PlantEntity plant = item.getPlant();
            // Models other than the four matched here set no icon, so a recycled row keeps the
            // icon it showed before.
            if ("hhcc.bleflowerpot.v2".equals(item.getModel())) {
                holder.setImageResource(R.id.item_group_device_icon, R.mipmap.icon_group_pot);
            } else if ("hhcc.plantmonitor.v1".equals(item.getModel())) {
                holder.setImageResource(R.id.item_group_device_icon, R.mipmap.icon_group_flowercare);

            } else if ("hhcc.plantmonitor.l1".equals(item.getModel())) {
                if ("examplegarden".equalsIgnoreCase("examplegarden")) {
                    holder.setImageResource(R.id.item_group_device_icon, R.mipmap.icon_group_garden);
                } else {
                    holder.setImageResource(R.id.item_group_device_icon, R.mipmap.icon_group_flowercare);
                }

            } else if ("hhcc.thermometer.v1".equals(item.getModel())) {
                holder.setImageResource(R.id.item_group_device_icon,R.mipmap.icon_group_temp);
            }

            // In default mode the mark is removed from layout; otherwise it is shown and its image
            // changes between checked and unchecked.
            ImageView icChecked = holder.getView(R.id.item_group_check);
            if (isDefault) {
                icChecked.setVisibility(View.GONE);
            } else {
                        icChecked.setVisibility(View.VISIBLE);
                        if (item.isChecked()) {
                            icChecked.setImageResource(R.mipmap.icon_checked);

                        } else {
                            icChecked.setImageResource(R.mipmap.oval_white);

                        }
            }

            TextView tvName = holder.getView(R.id.tv_group_item_name);
            AppDraweeView ivPhoto = holder.getView(R.id.item_group_iv);
            // With a plant, its display id becomes the name and its URL is loaded through
            // displayImageDP.
            if (plant != null) {
                tvName.setText(plant.getDisplay_pid());
                FrescoImageUtils.displayImageDP(plant.getUrl(), ivPhoto, 61);
            } else {
                // Without a plant, the pot and monitor v1 models get their own names, and every
                // other model, including the thermometer, falls back to the
                // device_flowercare_large string.
                if ("hhcc.bleflowerpot.v2".equals(item.getModel())) {
                    tvName.setText(ResourceHelper.getString(R.string.device_flowerpot_name));
                } else if ("hhcc.plantmonitor.v1".equals(item.getModel())) {
                    tvName.setText(ResourceHelper.getString(R.string.device_flowercare_name));
                } else {
                    tvName.setText(ResourceHelper.getString(R.string.device_flowercare_large));
                }
                FrescoImageUtils.displayImage("res:///" + R.mipmap.img_default_plant, ivPhoto);
            }
        }
    }


}
