/*
 * Binds plant category filter rows, each showing a name from getDisplay_cid() and a check icon:
 * icon_checked when the entity is checked and a white oval otherwise.
 */
package com.dallelin.flowercare.adapter3;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.dallelin.flowercare.entity.plant.CheckableCidEntity;
import com.dallelin.hhcc_common.base.adapter.BaseRecyclerAdapter;
import com.dallelin.hhcc_common.base.adapter.ItemViewHolder;
import com.dallelin.vegtrug.R;

import java.util.List;

/**
 * <p>文件描述： 分类品种过滤器的适配器<p>
 */

public class PlantFilterAdapter extends BaseRecyclerAdapter<CheckableCidEntity> {
    /**
     * The caller's layout id is passed straight through to the base class.
     */
    public PlantFilterAdapter(Context context, List<CheckableCidEntity> data, int itemLayoutId) {
        super(context, data, itemLayoutId);
    }

    @Override
    public void convert(ItemViewHolder holder, CheckableCidEntity checkableCidEntity, int position) {
        ImageView cb = holder.getView(R.id.cb_plant_filter);
        // Both branches set an image, so a recycled row always matches the current checked flag.
        if (checkableCidEntity.isChecked()) {
            cb.setImageResource(R.mipmap.icon_checked);
        } else {
            cb.setImageResource(R.mipmap.oval_white);
        }

        TextView tv = holder.getView(R.id.tv_plant_filter_name);
        tv.setText(checkableCidEntity.getDisplay_cid());
    }
}
