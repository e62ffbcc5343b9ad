/*
 * Renders notification rows. convert shows an unread dot, the sender's avatar and name, and a
 * thumbnail and excerpt of the target post. The action string then picks the type label, the
 * praise icon and the body text across three cases: comment, warning, and anything else, which is
 * shown as a like. Most views are set on both sides of each condition, and the comment image is
 * reset to GONE before the branches, so a reused row does not keep those values from an earlier
 * item. Avatar and comment-image taps go to two optional callbacks that receive the adapter
 * position.
 */
package com.dallelin.flowercare.adapter2;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.dallelin.flowercare.entity.community.NotificationEntity;
import com.dallelin.flowercare.listener.OnCommentPhotoClickListener;
import com.dallelin.flowercare.listener.OnUserPhotoClickListener;
import com.dallelin.flowercare.utils.FrescoImageUtils;
import com.dallelin.hhcc_common.base.adapter.BaseRecyclerAdapter;
import com.dallelin.hhcc_common.base.adapter.ItemViewHolder;
import com.dallelin.hhcc_common.base.utils.DateUtils2;
import com.dallelin.vegtrug.R;

import java.util.List;

/**
 * FileName: NotificationAdapter
 * Description: 通知信息的适配器
 */
public class NotificationAdapter extends BaseRecyclerAdapter<NotificationEntity> {



    public NotificationAdapter(Context context, List<NotificationEntity> dataList, int layoutId) {
        super(context, dataList, R.layout.lv_comm_notification_item);

    }

    @Override
    public void convert(final ItemViewHolder holder, NotificationEntity item, final int position) {
        if (item != null) {
            // The time is formatted here but written to its view only after the action branches.
            String ctime = DateUtils2.formatDateToMinute(item.getTs());

            //是否为未读信息
            if (item.getHas_read()) {
                holder.setViewGone(R.id.lv_notification_item_red_point);
            } else {
                holder.setViewVisible(R.id.lv_notification_item_red_point);
            }

            /**
             * 发送信息的用户的头像、名字
             */
            NotificationEntity.NotificationSender sender = item.getSender();
            // With no sender, the avatar and name views are not touched.
            if (sender != null) {
                FrescoImageUtils.displayImage(holder, R.id.lv_notification_item_civ_userphoto, sender.getImg_url(), 54);
                holder.setText(R.id.item_notifi_name, sender.getName());
            }

            NotificationEntity.NotificationTarget target = item.getTarget();
            if (target != null) {
                String imgUrl = target.getImg_url();
                // A null URL, the literal nopic or an empty string all count as "no picture" and
                // hide the thumbnail.
                if (imgUrl == null || "nopic".equals(imgUrl) || imgUrl.length() == 0) {
                    holder.setViewGone(R.id.item_notifi_post_img);
                }else {
                    holder.setViewVisible(R.id.item_notifi_post_img);
                    FrescoImageUtils.displayImage(holder, R.id.item_notifi_post_img, target.getImg_url(), 54);
                }
                // An empty content string is replaced by a fixed placeholder text. A null content
                // is passed through unchanged.
                holder.setText(R.id.item_notifi_post_content, "".equals(target.getContent()) ? "分享图片" : target.getContent());
            } else {
                // Without a target, the thumbnail is hidden and the excerpt cleared.
                holder.setViewGone(R.id.item_notifi_post_img);
                holder.setText(R.id.item_notifi_post_content, "");
            }

            final SimpleDraweeView sdvCommentImg = holder.getView(R.id.item_notifi_comment_img);
            //将评论图片初始化为gone，有图时才设置visible
            sdvCommentImg.setVisibility(View.GONE);
            // The listener is attached even while the image is GONE. A GONE view receives no taps,
            // so the callback can fire only after the comment branch makes the image visible.
            sdvCommentImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (commentPhotoClickedListener != null) {
                        commentPhotoClickedListener.onCommentPhotoClicked(position);
                    }
                }
            });
            // equals is called on the constant, so a null action falls through to the last branch.
            if ("comment".equals(item.getAction())) {
                holder.setText(R.id.item_notifi_tv_type, "回复了你");

                holder.setViewGone(R.id.item_notifi_iv_praise);

                NotificationEntity.NotificationContent content = item.getContent();
                if (content != null) {

                    //是否有图片来设置sdvCommentImg的visibility
                    String commentImgUrl = content.getImg_url();
                    // TextUtils.isEmpty covers both null and empty URLs. No nopic comparison is
                    // made for the comment image.
                    if (!TextUtils.isEmpty(commentImgUrl)) {
                        sdvCommentImg.setVisibility(View.VISIBLE);
                        FrescoImageUtils.displayImageDP(content.getImg_url(), sdvCommentImg, 54);
                    }

                    holder.setText(R.id.item_notifi_content, content.getData());

                }

            } else if ("warning".equals(item.getAction())) {
                holder.setText(R.id.item_notifi_tv_type, "系统通知");


                holder.setViewGone(R.id.item_notifi_iv_praise);

                // When the warning has no content object, a fixed deletion notice is shown instead
                // of its data.
                holder.setText(R.id.item_notifi_content, item.getContent() != null ? item.getContent().getData() : "您的帖子已被删除");

            } else {
                // Any other action, null included, is shown as a like: the type label is empty,
                // the praise icon is visible and the body is a fixed text.
                holder.setText(R.id.item_notifi_tv_type, "");

                holder.setViewVisible(R.id.item_notifi_iv_praise);

                holder.setText(R.id.item_notifi_content, "喜欢了你的帖子");



            }

            holder.setText(R.id.item_notifi_time, ctime);

            TextView tvContent = holder.getView(R.id.item_notifi_content);

            // Avatar taps report the position even when no sender was bound for this item.
            holder.getView(R.id.lv_notification_item_civ_userphoto).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (userPhotoClickedListener != null){
                        userPhotoClickedListener.onUserPhotoClicked(position);
                    }
                }
            });

        }
    }
    /**
     * Both listeners are optional and read only when a tap happens. While one is null, the
     * matching tap is ignored.
     */
    private OnUserPhotoClickListener userPhotoClickedListener;
    public void setOnUserPhotoClickedListener(OnUserPhotoClickListener listener){
        this.userPhotoClickedListener = listener;
    }
    private OnCommentPhotoClickListener commentPhotoClickedListener;
    public void setOnCommentPhotoClickedListener(OnCommentPhotoClickListener listener){
        this.commentPhotoClickedListener = listener;
    }
}
