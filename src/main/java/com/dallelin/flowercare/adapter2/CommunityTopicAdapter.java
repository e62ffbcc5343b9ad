/*
 * Binds community post rows in a recycler list: cover image, title, last-update time, visit,
 * comment and like counts, and a like icon chosen from the post's liked flag. Share taps and like
 * taps are reported by position to listeners registered through the two setters. Once a praise
 * listener is registered, a like tap also flips the liked flag and adjusts like_count on the
 * entity itself, then redraws the icon and count in place. The row therefore shows the new state
 * at once and keeps it on the next bind.
 */
package com.dallelin.flowercare.adapter2;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.dallelin.flowercare.entity.community.PostEntity;
import com.dallelin.flowercare.listener.OnPraiseClickListener;
import com.dallelin.flowercare.listener.OnShareButtonClickListener;
import com.dallelin.flowercare.utils.FrescoImageUtils;
import com.dallelin.flowercare.utils.ViewAnimUtils;
import com.dallelin.hhcc_common.base.adapter.BaseRecyclerAdapter;
import com.dallelin.hhcc_common.base.adapter.ItemViewHolder;
import com.dallelin.hhcc_common.base.utils.DateUtils2;
import com.dallelin.vegtrug.R;

import java.util.List;

/**
 * <p>文件描述： 社区帖子列表的适配器<p>
 */
public class CommunityTopicAdapter extends BaseRecyclerAdapter<PostEntity> {
    /**
     * Null until setOnShareBtnClickedListener is called; share taps are ignored until then.
     */
    private OnShareButtonClickListener shareListener;
    /**
     * Null until setOnPraiseClickedListener is called; while null, like taps neither notify anyone
     * nor change the local count or icon.
     */
    private OnPraiseClickListener praiseListener;

    public CommunityTopicAdapter(Context context, List<PostEntity> data, int itemLayoutId) {
        super(context, data, R.layout.lv_community_topic_item);
    }

    @Override
    public void convert(ItemViewHolder holder, PostEntity postEntity, final int position) {
        if (postEntity != null) {
            SimpleDraweeView draweeView = holder.getView(R.id.lv_topic_item_iv_bg);
            FrescoImageUtils.displayImage(postEntity.getCover(), draweeView);

            // Final so the like click handler below can swap the icon of this same row.
            final ImageView ivPraise = holder.getView(R.id.comm_topic_item_iv_praise);
            if (postEntity.getLiked()) {
                ivPraise.setImageResource(R.mipmap.icon_praise_liked);
            } else {
                ivPraise.setImageResource(R.mipmap.icon_praise_like);
            }
            holder.setText(R.id.lv_topic_item_tv_content, postEntity.getTitle());
            holder.setText(R.id.lv_topic_item_tv_time, DateUtils2.formatDateToMinute(postEntity.getUpdate_at()));

            // Prefixing with "" turns the int counts into text for the view.
            holder.setText(R.id.comm_topic_item_tv_view, "" + postEntity.getVisit_count());
            holder.setText(R.id.comm_topic_item_tv_comment, "" + postEntity.getComment_count());

            holder.getView(R.id.comm_topic_item_iv_share).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (shareListener != null) {
                        shareListener.OnShareBtnClicked(position);
                    }
                }
            });

            // Also final, so the click handler updates the count shown in this row.
            final TextView tvLikeNum = holder.getView(R.id.comm_topic_item_tv_praise_num);
            tvLikeNum.setText("" + postEntity.getLike_count());
            holder.getView(R.id.comm_topic_item_praise_layout).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (praiseListener != null) {
                        // The listener is notified before the local toggle, so it sees the
                        // entity's liked state and count as they were before the tap.
                        praiseListener.onPraiseClicked(position);

                        if (postEntity != null) {
                            int likeNum = postEntity.getLike_count();
                            // Toggle example: liked with a count of 5 becomes unliked with 4;
                            // unliked with 5 becomes liked with 6 and plays the praise animation,
                            // which runs only when liking.
                            if (postEntity.getLiked()) {
                                likeNum = likeNum - 1;
                                postEntity.setLike_count(likeNum);
                                tvLikeNum.setText("" + likeNum);
                                postEntity.setLiked(false);
                                ivPraise.setImageResource(R.mipmap.icon_praise_like);
                            } else {
                                likeNum = likeNum + 1;
                                tvLikeNum.setText("" + likeNum);
                                postEntity.setLike_count(likeNum);
                                postEntity.setLiked(true);
                                ivPraise.setImageResource(R.mipmap.icon_praise_liked);
                                ViewAnimUtils.praiseAnim(ivPraise);
                            }
                        }
                    }
                }
            });
        }
    }

    public void setOnShareBtnClickedListener(OnShareButtonClickListener listener) {
        this.shareListener = listener;
    }

    public void setOnPraiseClickedListener(OnPraiseClickListener listener) {
        this.praiseListener = listener;
    }
}
