/*
 * Binds one comment row for a list adapter: the author's avatar, name and formatted timestamp,
 * plus the comment text styled by two values on the entity. When getIslegal() is true and a reply
 * target user is present, the text gets the reply prefix and that user's name. When getIslegal()
 * is false, the whole text is painted gray. Avatar taps go to a listener set separately through
 * setOnUserPhotoClickedListener, which may never be set.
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
import com.dallelin.flowercare.listener.OnUserPhotoClickListener;
import com.dallelin.flowercare.utils.FrescoImageUtils;
import com.dallelin.hhcc_common.base.adapter.CommonAdapter;
import com.dallelin.hhcc_common.base.adapter.ViewHolderHelper;
import com.dallelin.hhcc_common.base.utils.DateUtils2;
import com.dallelin.vegtrug.R;

import java.util.List;

/**
 * <p>文件描述： 评论、回复<p>
 */

public class CommentAdapter3 extends CommonAdapter<CommentEntity> {

    /**
     * Null until setOnUserPhotoClickedListener is called; while null, avatar taps do nothing.
     */
    private OnUserPhotoClickListener userPhotoListener;

    public CommentAdapter3(Context context, List<CommentEntity> data, int itemLayoutId) {
        super(context, data, itemLayoutId);
    }

    @Override
    public void convert(ViewHolderHelper holder, CommentEntity commentEntity, final int position) {
        if (commentEntity != null) {
            SimpleDraweeView draweeView = holder.getView(R.id.lv_comment_item_civ_userphoto);
            FrescoImageUtils.displayImageDP(commentEntity.getAuthor().getImg_url(), draweeView, 54);
            // A new click listener is made on each bind and captures the final position, so the
            // callback reports the index of the row that was bound.
            draweeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (userPhotoListener != null) {
                        userPhotoListener.onUserPhotoClicked(position);
                    }
                }
            });

            holder.setText(R.id.lv_comment_item_tv_username, commentEntity.getAuthor().getName());
            holder.setText(R.id.lv_comment_item_tv_comment_time, DateUtils2.formatDateTime(commentEntity.getTs()));
            String contentStr = commentEntity.getContent();
            CommentEntity.UserBean user = commentEntity.getUser();
            TextView content = holder.getView(R.id.lv_comment_item_tv_comment_content);
            ForegroundColorSpan replyGraySpan = new ForegroundColorSpan(ContextCompat.getColor(context, R.color.text_color_gray_deep));
            if (commentEntity.getIslegal()) {
                if (user != null) {
                    // For user name "A" and content "hi" this builds "回复 A : hi"; the gray span
                    // from 0 to 2 covers only the two-character prefix, leaving the name and
                    // content in the default color.
                    String str = "回复" + " " + user.getName() + " : " + contentStr;
                    SpannableStringBuilder ssb = new SpannableStringBuilder(str);
                    ssb.setSpan(replyGraySpan, 0, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    content.setText(ssb);
                } else {
                    content.setText(contentStr);
                }
            } else {
                // When getIslegal() is false, the span runs from 0 to contentStr.length(), so
                // every character of the content is gray.
                SpannableStringBuilder ssb = new SpannableStringBuilder(contentStr);
                ssb.setSpan(replyGraySpan, 0, contentStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                content.setText(ssb);
            }
        }
    }

    public void setOnUserPhotoClickedListener(OnUserPhotoClickListener listener) {
        this.userPhotoListener = listener;
    }
}
