/*
 * Binds read-only notification rows with the sender's avatar and name, a time to the minute and
 * the text; no click handlers are registered.
 */
package com.dallelin.flowercare.adapter2;

import android.content.Context;

import com.dallelin.flowercare.entity.community.NotificationEntity;
import com.dallelin.flowercare.utils.FrescoImageUtils;
import com.dallelin.hhcc_common.base.adapter.BaseRecyclerAdapter;
import com.dallelin.hhcc_common.base.adapter.ItemViewHolder;
import com.dallelin.hhcc_common.base.utils.DateUtils2;
import com.dallelin.vegtrug.R;

import java.util.List;

public class NotifySimpleAdapter extends BaseRecyclerAdapter<NotificationEntity> {

    public NotifySimpleAdapter(Context context, List<NotificationEntity> datas, int layoutId) {
        super(context, datas, layoutId);
    }

    @Override
    public void convert(ItemViewHolder helper, NotificationEntity item, int position) {
        if (item != null) {
            String time = DateUtils2.formatDateToMinute(item.getTs());
            NotificationEntity.NotificationSender sender = item.getSender();
            // Without a sender, the avatar and name are not set.
            if (sender != null) {
                FrescoImageUtils.displayImage(helper, R.id.lv_notification_item_civ_userphoto, sender.getImg_url(), 54);
                helper.setText(R.id.item_notifi_name, sender.getName());
            }
            // The type label is set to empty, where NotifyAdapter writes its fixed label into the
            // same view id.
            helper.setText(R.id.item_notifi_type, "");
            helper.setText(R.id.item_notifi_time, time);
            // A null content shows an empty string.
            helper.setText(R.id.item_notifi_content, item.getContent() != null ? item.getContent().getData() : "");
        }
    }
}
