/*
 * Binds each area item in a recycler list: its name goes into the country text, and the choice
 * mark is visible only for a checked item.
 */
package com.dallelin.flowercare.adapter4;

import android.content.Context;

import com.dallelin.flowercare.entity.device.AreaBean;
import com.dallelin.hhcc_common.base.adapter.BaseRecyclerAdapter;
import com.dallelin.hhcc_common.base.adapter.ItemViewHolder;
import com.dallelin.vegtrug.R;

import java.util.List;

/**
 * 地区适配器
 */
public class AreaAdapter extends BaseRecyclerAdapter<AreaBean> {

    public AreaAdapter(Context context, List list, int layoutId) {
        super(context, list, layoutId);
    }

    @Override
    public void convert(ItemViewHolder holder, AreaBean item, int position) {
        if (item != null) {
            holder.setText(R.id.area_country, item.getName());
            // An unchecked row hides the mark as invisible rather than gone, so every row keeps
            // the same layout.
            if (item.isChecked()) {
                holder.setViewVisible(R.id.iv_chose_area_item);
            } else {
                holder.setViewInvisible(R.id.iv_chose_area_item);
            }
        }
    }

}
