/*
 * Renders a list of comments, one CommentEntity per row. convert fills the author avatar and name,
 * the time, an optional first attached image and the comment text, then wires avatar and image
 * taps to two optional callbacks. The callbacks live in fields set through the two setters and are
 * read only when a tap happens, so setting them after rows are bound still works. Each callback
 * receives just the adapter position, and the host looks the comment up in its own list.
 */
package com.dallelin.flowercare.adapter2;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.dallelin.flowercare.entity.community.CommentEntity;
import com.dallelin.flowercare.listener.OnCommentPhotoClickListener;
import com.dallelin.flowercare.listener.OnUserPhotoClickListener;
import com.dallelin.flowercare.utils.FrescoImageUtils;
import com.dallelin.hhcc_common.base.adapter.BaseRecyclerAdapter;
import com.dallelin.hhcc_common.base.adapter.ItemViewHolder;
import com.dallelin.hhcc_common.base.utils.DateUtils2;
import com.dallelin.vegtrug.R;

import java.util.List;

/**
 * FileName: CommentAdapter
 * Description: 评论的适配器
 */
public class CommentAdapter extends BaseRecyclerAdapter<CommentEntity> {

    public CommentAdapter(Context context, List<CommentEntity> dataList, int layoutId) {
        super(context, dataList, layoutId);
    }

    @Override
    public void convert(ItemViewHolder holder, CommentEntity item, final int position) {

        if (item != null) {

            SimpleDraweeView userPhoto = holder.getView(R.id.lv_comment_item_civ_userphoto);
            // getAuthor is dereferenced with no null check, so every non-null item must carry an
            // author. The avatar is loaded at size 54.
            FrescoImageUtils.displayImageDP(item.getAuthor().getImg_url(), userPhoto,54);
            userPhoto.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (userPhotoClickedListener != null) {
                        userPhotoClickedListener.onUserPhotoClicked(position);
                    }
                }
            });

            holder.setText(R.id.lv_comment_item_tv_username, item.getAuthor().getName());

            String ctime = DateUtils2.formatDateTime(item.getTs());
            holder.setText(R.id.lv_comment_item_tv_comment_time, ctime);

            final List<String> imgUrls = item.getImg_urls();
            SimpleDraweeView sdvComment = holder.getView(R.id.lv_comment_item_iv_comment);

            // Only the first URL is displayed, even when several images are attached. A null or
            // empty list sets the image view GONE instead, so no picture from an earlier item
            // stays on the row.
            if (imgUrls != null && imgUrls.size() > 0) {
                sdvComment.setVisibility(View.VISIBLE);
                FrescoImageUtils.displayImageDPSupportGif(imgUrls.get(0), sdvComment, 80);
                sdvComment.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (commentPhotoClickedListener != null){
                            commentPhotoClickedListener.onCommentPhotoClicked(position);
                        }
                    }
                });

            }else {
                sdvComment.setVisibility(View.GONE);
            }

            String content = item.getContent();
            CommentEntity.UserBean user = item.getUser();

            TextView tvComment = holder.getView(R.id.lv_comment_item_tv_comment_content);

            // One gray span is created per bind and shared by whichever of the two styled branches
            // below runs.
            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(ContextCompat.getColor(context, R.color.text_color_gray_deep));

            // When getIslegal is true and the comment targets a user, the text becomes a
            // two-character reply prefix, a space, the user name, " : " and the content. Without a
            // target user it is the plain content. When getIslegal is false, the whole content is
            // grayed.
            if (item.getIslegal()) {
                if (user != null) {
                    String str = "回复 " + user.getName() + " : " + content;
                    SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(str);
                    // Range 0 to 2 covers exactly the two-character prefix. For user A and content
                    // hi, the text is the prefix, a space, A, " : ", hi, and only the prefix is
                    // gray.
                    spannableStringBuilder.setSpan(foregroundColorSpan, 0, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    tvComment.setText(spannableStringBuilder);
                } else {
                    tvComment.setText(content);
                }
            } else {
                SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(content);
                // The span end is content.length(), so content must be non-null in this branch.
                spannableStringBuilder.setSpan(foregroundColorSpan, 0, content.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                tvComment.setText(spannableStringBuilder);
            }


        }
    }

    /**
     * Each listener stays null until its setter is called. While it is null, the matching tap does
     * nothing.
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
