/*
 * Binds community message rows that show the sender's avatar and name, the time and the message
 * text. A tap on the avatar is passed by row position to an OnUserPhotoClickListener, which
 * setOnUserPhotoClickedListener registers and which may be set before or after binding.
 */
package com.dallelin.flowercare.adapter2;

import android.content.Context;
import android.view.View;

import com.dallelin.flowercare.entity.community.MessageEntity;
import com.dallelin.flowercare.listener.OnUserPhotoClickListener;
import com.dallelin.flowercare.utils.FrescoImageUtils;
import com.dallelin.hhcc_common.base.adapter.CommonAdapter;
import com.dallelin.hhcc_common.base.adapter.ViewHolderHelper;
import com.dallelin.hhcc_common.base.utils.DateUtils2;
import com.dallelin.vegtrug.R;

import java.util.List;

public class MessageAdapter extends CommonAdapter<MessageEntity> {
    private OnUserPhotoClickListener userPhotoListener;

    public MessageAdapter(Context context, List<MessageEntity> datas, int layoutId) {
        super(context, datas, R.layout.lv_community_message_item);
    }

    @Override
    public void convert(ViewHolderHelper helper, final MessageEntity item, final int position) {
        if (item != null) {
            final MessageEntity.MessageSender sender = item.getSender();
            // Without a sender, the avatar and name are not set, but the tap handler below is
            // still attached.
            if (sender != null) {
                FrescoImageUtils.displayImage(helper, R.id.message_item_civ_userphoto, sender.getImg_url(), 54);
                helper.setText(R.id.message_item_name, item.getSender().getName());
            }

            helper.setOnClickListener(R.id.message_item_civ_userphoto, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener field is read at click time, so one set after binding still
                    // receives taps; until then taps are ignored.
                    if (userPhotoListener != null) {
                        userPhotoListener.onUserPhotoClicked(position);
                    }
                }
            });

            helper.setText(R.id.message_item_time, DateUtils2.formatDateTime(item.getTs()));
            helper.setText(R.id.message_item_notifi_content, item.getContent().getData());
        }
    }


    public void setOnUserPhotoClickedListener(OnUserPhotoClickListener listener) {
        this.userPhotoListener = listener;
    }

}
