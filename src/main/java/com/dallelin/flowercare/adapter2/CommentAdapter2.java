/*
 * Binds each comment row: author avatar and name, the text, the formatted time and at most one
 * attached image. When the comment names another user, the text gets a reply marker and that
 * user's name in front, and only the marker is tinted.
 */
package com.dallelin.flowercare.adapter2;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.dallelin.flowercare.entity.community.MyCommentEntity;
import com.dallelin.flowercare.utils.FrescoImageUtils;
import com.dallelin.hhcc_common.base.adapter.BaseRecyclerAdapter;
import com.dallelin.hhcc_common.base.adapter.ItemViewHolder;
import com.dallelin.hhcc_common.base.utils.DateUtils2;
import com.dallelin.vegtrug.R;

import java.util.List;

public class CommentAdapter2 extends BaseRecyclerAdapter<MyCommentEntity> {


    public CommentAdapter2(Context context, List<MyCommentEntity> datas, int layoutId) {
        super(context, datas, layoutId);
    }

    @Override
    public void convert(ItemViewHolder helper, MyCommentEntity item, int position) {
        // A null item leaves the row untouched.
        if (item != null) {
            FrescoImageUtils.displayImage(helper, R.id.lv_detailcomment_item_civ_userphoto, item.getAuthor().getImg_url(), 54);
            helper.setText(R.id.lv_detailcomment_item_tv_username, item.getAuthor().getName());

            String comment_str = item.getContent();
            TextView tv_comment_content = helper.getView(R.id.lv_detailcomment_item_tv_comment_content);
            // With no user attached, the content is shown unchanged.
            if (item.getUser() == null) {
                tv_comment_content.setText(comment_str);
            } else {
                int foreColor = ContextCompat.getColor(context, R.color.text_color_gray_deep);
                ForegroundColorSpan foreSpan = new ForegroundColorSpan(foreColor);
                // For a user named N and the content "hi", the text becomes "回复 N : hi".
                comment_str = "回复 " + item.getUser().getName() + " : " + comment_str;
                SpannableStringBuilder builder = new SpannableStringBuilder(comment_str);
                // The span covers only the two characters of "回复", from index 0 up to 2, so the
                // name and the content keep the default color.
                builder.setSpan(foreSpan, 0, "回复".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                tv_comment_content.setText(builder);
            }
            helper.setText(R.id.lv_detailcomment_item_tv_comment_time, DateUtils2.formatDateTime(item.getTs()));

            List<String> imgs = item.getImg_urls();
            SimpleDraweeView img_replay = helper.getView(R.id.lv_detailcomment_item_iv_comment);
            // Only the first URL is shown, at 80 dp; a null or empty list hides the image view so
            // a reused row shows no leftover picture.
            if (imgs != null && imgs.size() > 0) {
                img_replay.setVisibility(View.VISIBLE);
                String imgUrl = imgs.get(0);
                FrescoImageUtils.displayImageDP(imgUrl, img_replay, 80);
            } else {
                img_replay.setVisibility(View.GONE);
            }
        }

    }
}
