/*
 * Feeds a mixed recycler list of post comments and related-post cards held as EmptyEntity items.
 * getItemViewType maps each adapter position to a data index through getRealPosition and returns
 * the row's layout resource id as its view type. convert then picks a branch by calling
 * getItemViewType again and casts the item to the matching subclass. Comment rows show avatar,
 * name, time, an optional first attached image and styled text; related-post rows show an image,
 * an optional title and content. Avatar and comment-image taps report the data index, not the
 * adapter position, to listeners set through the two setters.
 */
package com.dallelin.flowercare.adapter2;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.dallelin.flowercare.entity.community.CommentEntity;
import com.dallelin.flowercare.entity.community.EmptyEntity;
import com.dallelin.flowercare.entity.community.RelatePostEntity;
import com.dallelin.flowercare.listener.OnCommentPhotoClickListener;
import com.dallelin.flowercare.listener.OnUserPhotoClickListener;
import com.dallelin.flowercare.utils.FrescoImageUtils;
import com.dallelin.hhcc_common.base.adapter.IndexedRecyclerAdapter;
import com.dallelin.hhcc_common.base.adapter.ItemViewHolder;
import com.dallelin.hhcc_common.base.utils.DateUtils2;
import com.dallelin.hhcc_common.base.utils.Logger2;
import com.dallelin.vegtrug.R;

import java.util.List;

/**
 * <p>文件描述： 帖子评论的多样化布局<p>
 */

public class TopicMultiAdapter extends IndexedRecyclerAdapter<EmptyEntity> {
    //评论里面用户头像点击事件
    private OnUserPhotoClickListener userPhotoListener;
    //评论图片点击事件
    private OnCommentPhotoClickListener commentPhotoListener;

    /**
     * The base class is given 0 as the layout here; each row's layout id is supplied as its view
     * type by getItemViewType.
     */
    public TopicMultiAdapter(Context context, List<EmptyEntity> data, int itemLayoutId) {
        super(context, data, 0);
    }

    @Override
    public int getItemViewType(int position) {
        // Positions the base class reports as -1 are returned unchanged before any data lookup, so
        // getRealPosition runs only for the other positions.
        if (super.getItemViewType(position) == -1) {
            return -1;
        }

        // Maps the adapter position to an index into data; the instanceof checks below choose the
        // type, and items of neither subclass fall back to the base class's type.
        int realPosition = getRealPosition(position);
        if (data.get(realPosition) instanceof CommentEntity) {
            return R.layout.lv_community_comment_item;
        } else if (data.get(realPosition) instanceof RelatePostEntity) {
            return R.layout.lv_item_relate_post;
        }
        return super.getItemViewType(position);
    }

    @Override
    public void convert(ItemViewHolder holder, EmptyEntity emptyEntity, final int realPosition, int itemPosition) {
        Logger2.d("---TopicMultiAdapter---position=" + itemPosition);
        // Recomputing the type from itemPosition keeps the cast below matched to the type
        // getItemViewType returned for this row.
        if (getItemViewType(itemPosition) == R.layout.lv_community_comment_item) {
            CommentEntity commentEntity = (CommentEntity) emptyEntity;
            if (commentEntity != null) {
                SimpleDraweeView draweeView = holder.getView(R.id.lv_comment_item_civ_userphoto);
                FrescoImageUtils.displayImageDP(commentEntity.getAuthor().getImg_url(), draweeView, 80);
                draweeView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (userPhotoListener != null) {
                            userPhotoListener.onUserPhotoClicked(realPosition);
                        }
                    }
                });

                holder.setText(R.id.lv_comment_item_tv_username, commentEntity.getAuthor().getName());
                holder.setText(R.id.lv_comment_item_tv_comment_time, DateUtils2.formatDateTime(commentEntity.getTs()));

                List<String> imgUrls = commentEntity.getImg_urls();
                SimpleDraweeView cIv = holder.getView(R.id.lv_comment_item_iv_comment);
                // Only the first URL is displayed. With a null or empty list the image view
                // becomes GONE, so a reused row neither shows an earlier comment's picture nor
                // takes taps on it.
                if (imgUrls != null && imgUrls.size() > 0) {
                    cIv.setVisibility(View.VISIBLE);
                    FrescoImageUtils.displayImageDP(imgUrls.get(0), cIv, 80);
                    cIv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (commentPhotoListener != null) {
                                commentPhotoListener.onCommentPhotoClicked(realPosition);
                            }
                        }
                    });
                } else {
                    cIv.setVisibility(View.GONE);
                }

                String contentStr = commentEntity.getContent();
                CommentEntity.UserBean user = commentEntity.getUser();
                TextView content = holder.getView(R.id.lv_comment_item_tv_comment_content);
                ForegroundColorSpan replyGraySpan = new ForegroundColorSpan(ContextCompat.getColor(context, R.color.text_color_gray_deep));
                if (commentEntity.getIslegal()) {
                    if (user != null) {
                        // Same reply formatting as the plain comment list: name "A" and content
                        // "hi" give "回复 A : hi", with gray only on indices 0 to 2.
                        String str = "回复" + " " + user.getName() + " : " + contentStr;
                        SpannableStringBuilder ssb = new SpannableStringBuilder(str);
                        ssb.setSpan(replyGraySpan, 0, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        content.setText(ssb);
                    } else {
                        content.setText(contentStr);
                    }
                } else {
                    // When getIslegal() is false, the span runs from 0 to the content length, so
                    // the whole content is gray.
                    SpannableStringBuilder ssb = new SpannableStringBuilder(contentStr);
                    ssb.setSpan(replyGraySpan, 0, contentStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    content.setText(ssb);
                }
            }
        } else if (getItemViewType(itemPosition) == R.layout.lv_item_relate_post) {
            RelatePostEntity entity = (RelatePostEntity) emptyEntity;
            if (entity != null) {
                SimpleDraweeView relatePhotoDV = holder.getView(R.id.comm_relate_post_iv_photo);
                FrescoImageUtils.displayImageDP(entity.getImage(), relatePhotoDV, 54);
                // An empty or null title hides the title view; the else branch makes it visible
                // again, because a recycled row may have been hidden by an earlier bind.
                if (TextUtils.isEmpty(entity.getTitle())) {
                    holder.setViewGone(R.id.comm_relate_post_title);
                } else {
                    holder.setViewVisible(R.id.comm_relate_post_title);
                    holder.setText(R.id.comm_relate_post_title, entity.getTitle());
                }
                holder.setText(R.id.comm_relate_post_content, entity.getContent());
            }
        }
    }

    public void setOnUserPhotoClickedListener(OnUserPhotoClickListener listener) {
        this.userPhotoListener = listener;
    }

    public void setOnCommentPhotoClickedListener(OnCommentPhotoClickListener listener) {
        this.commentPhotoListener = listener;
    }

}
