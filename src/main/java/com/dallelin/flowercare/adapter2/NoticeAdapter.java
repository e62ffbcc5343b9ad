/*
 * Binds each CommunityMessageEntity to a notice row. convert loads the photo at size 54 and then
 * shows the content text, the like and comment counts, and the creation time formatted to minutes
 * by DateUtils2.formatDateToMinute.
 */
package com.dallelin.flowercare.adapter2;

import android.content.Context;

import com.dallelin.flowercare.entity.community.CommunityMessageEntity;
import com.dallelin.flowercare.utils.FrescoImageUtils;
import com.dallelin.hhcc_common.base.adapter.BaseRecyclerAdapter;
import com.dallelin.hhcc_common.base.adapter.ItemViewHolder;
import com.dallelin.hhcc_common.base.utils.DateUtils2;
import com.dallelin.vegtrug.R;

import java.util.List;

/**
 * FileName: NoticeAdapter
 * Description: 通知的适配器
 */
public class NoticeAdapter extends BaseRecyclerAdapter<CommunityMessageEntity> {

    public NoticeAdapter(Context context, List<CommunityMessageEntity> dataList, int layoutId) {
        super(context, dataList, R.layout.lv_comm_activity_notice_item);
    }

    @Override
    public void convert(ItemViewHolder holder, CommunityMessageEntity item, int position) {
        if (item != null) {
            FrescoImageUtils.displayImage(holder, R.id.activity_notice_item_iv_photo, item.getImg_url(), 54);
            holder.setText(R.id.activity_notice_item_title, item.getContent());
            // Concatenating with an empty string turns the counts into text. Unlike the channel
            // list, no CountFormatter is applied, so the numbers appear raw.
            holder.setText(R.id.activity_notice_item_tv_praise, item.getLike_count()+"");
            holder.setText(R.id.activity_notice_item_tv_comment, item.getCmt_count()+"");
            holder.setText(R.id.item_notifi_time, DateUtils2.formatDateToMinute(item.getCreate_at()));

        }
    }
}
