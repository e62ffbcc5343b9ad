/*
 * Binds each ChannelEntity to one list row. BaseRecyclerAdapter takes the context, data and
 * layout, and calls convert for each position. convert fills the background image, the Chinese and
 * English titles, the description, the update time and the visit count.
 */
package com.dallelin.flowercare.adapter2;

import android.content.Context;

import com.facebook.drawee.view.SimpleDraweeView;
import com.dallelin.flowercare.entity.community.ChannelEntity;
import com.dallelin.flowercare.utils.CountFormatter;
import com.dallelin.flowercare.utils.FrescoImageUtils;
import com.dallelin.hhcc_common.base.adapter.BaseRecyclerAdapter;
import com.dallelin.hhcc_common.base.adapter.ItemViewHolder;
import com.dallelin.hhcc_common.base.utils.DateUtils2;
import com.dallelin.vegtrug.R;

import java.util.List;

/**
 * FileName: ChannelAdapter
 * Description: 频道页面的适配器
 */
public class ChannelAdapter extends BaseRecyclerAdapter<ChannelEntity> {

    public ChannelAdapter(Context context, List<ChannelEntity> dataList, int layoutId) {
        super(context, dataList, layoutId);
    }

    /**
     * Each value goes straight from the entity to its view. The update time is formatted by
     * DateUtils2.formatDateToMinute and the visit count by CountFormatter.formatIntToW, so both
     * arrive as ready-made strings.
     */
    @Override
    public void convert(ItemViewHolder holder, ChannelEntity entity, int position) {
        if (entity != null) {
            SimpleDraweeView sdvBg = holder.getView(R.id.module_item_iv_bg);
            FrescoImageUtils.displayImage(entity.getImg_url(), sdvBg);
            holder.setText(R.id.module_item_tv_title_ch, entity.getName());
            holder.setText(R.id.module_item_tv_title_en, entity.getEng_name());
            holder.setText(R.id.module_item_tv_content, entity.getDesc());
            holder.setText(R.id.module_item_tv_updatetime, DateUtils2.formatDateToMinute(entity.getUpdate_at()));
            holder.setText(R.id.module_item_tv_view, CountFormatter.formatIntToW(entity.getVisit_count()));
        }
    }
}
