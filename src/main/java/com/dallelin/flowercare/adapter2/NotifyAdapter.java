/*
 * Binds private-message rows: an unread dot, a fixed type label, an admin badge, the other party's
 * avatar and name, the day of the message and its text. When the sender is the logged-in user, the
 * row shows the target instead, so it names the other side. Taps on the avatar and on the delete
 * view go to two separately registered listeners, each given the row position captured at bind
 * time.
 */
package com.dallelin.flowercare.adapter2;

import android.content.Context;
import android.view.View;

import com.dallelin.flowercare.listener.OnUserPhotoClickListener;
import com.dallelin.flowercare.entity.community.NotificationEntity;
import com.dallelin.flowercare.utils.FrescoImageUtils;
import com.dallelin.flowercare.utils.UserInfoUtils;
import com.dallelin.hhcc_common.base.adapter.BaseRecyclerAdapter;
import com.dallelin.hhcc_common.base.adapter.ItemViewHolder;
import com.dallelin.hhcc_common.base.utils.DateUtils2;
import com.dallelin.vegtrug.R;

import java.util.List;

public class NotifyAdapter extends BaseRecyclerAdapter<NotificationEntity> {
    private OnUserPhotoClickListener userPhotoListener;
    private OnChatItemDeleteListener deleteListener;

    public NotifyAdapter(Context context, List<NotificationEntity> datas, int layoutId) {
        super(context, datas, R.layout.lv_community_message_notify_item);
    }

    @Override
    public void convert(ItemViewHolder helper, NotificationEntity item, final int position) {
        if (item != null) {
            // The time is formatted to the day, not to the minute as in NotifySimpleAdapter.
            String time = DateUtils2.formatDateToDay(item.getTs());
            // A true has_read hides the dot, otherwise it is shown; both branches set it, so a
            // reused row never keeps the dot of another item.
            if (item.getHas_read()) {
                helper.setViewGone(R.id.lv_notification_item_red_point);
            } else {
                helper.setViewVisible(R.id.lv_notification_item_red_point);
            }
            helper.setText(R.id.item_notifi_type, "私信");


            NotificationEntity.NotificationSender sender = item.getSender();
            // A missing sender or sender id only hides the admin badge and leaves the avatar and
            // name unset.
            if (sender != null && sender.getId() != null) {
                if (sender.getAdmin()) {
                    helper.setViewVisible(R.id.item_notifi_iv_manager);
                } else {
                    helper.setViewGone(R.id.item_notifi_iv_manager);
                }
                //返回的sender中的id，就是当前登录用户的id，就要把target显示出来
                if (sender.getId().equals(UserInfoUtils.getHhccUid())) {
                    // When target is null, the avatar and name are left unset.
                    NotificationEntity.NotificationTarget target = item.getTarget();
                    if (target != null) {
                        FrescoImageUtils.displayImage(helper, R.id.lv_notification_item_civ_userphoto, target.getImg_url(), 54);
                        helper.setText(R.id.item_notifi_name, target.getName());
                    }
                } else { //把sender显示出来
                    FrescoImageUtils.displayImage(helper, R.id.lv_notification_item_civ_userphoto, sender.getImg_url(), 54);
                    helper.setText(R.id.item_notifi_name, sender.getName());
                }
            } else {
                helper.setViewGone(R.id.item_notifi_iv_manager);
            }


            helper.setText(R.id.item_notifi_time, time);

            // The listener fields are read at click time, so listeners registered after binding
            // still get taps, and taps with no listener are ignored.
            helper.getView(R.id.lv_notification_item_civ_userphoto).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (userPhotoListener != null) {
                        userPhotoListener.onUserPhotoClicked(position);
                    }
                }
            });
            helper.getView(R.id.item_notifi_delete).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (deleteListener != null) {
                        deleteListener.onDeleteClicked(position);
                    }
                }
            });

            // A null content shows an empty string instead of leaving old text in the view.
            helper.setText(R.id.item_notifi_content, item.getContent() != null ? item.getContent().getData() : "");
        }
    }


    public void setOnUserPhotoClickedListener(OnUserPhotoClickListener listener) {
        this.userPhotoListener = listener;
    }

    public void setOnChatItemDeleteLintener(OnChatItemDeleteListener listener) {
        this.deleteListener = listener;
    }

    /**
     * Receives the row position captured at bind time when item_notifi_delete is tapped.
     */
    public interface OnChatItemDeleteListener {
        void onDeleteClicked(int postion);
    }

}
