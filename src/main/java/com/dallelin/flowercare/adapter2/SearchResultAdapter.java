/*
 * Shows mixed search results with two sub-layouts in one row layout. An item with an empty name is
 * treated as a post and fills the post section, while an item with a name is treated as a user and
 * fills the user section. Each branch hides the other section, so exactly one is visible per row.
 * Post content and user names pass through SearchTextUtils.fatchHtmlContent before display, and
 * both branches load the item's image at size 54.
 */
package com.dallelin.flowercare.adapter2;

import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

import com.dallelin.flowercare.entity.community.CommunityMessageEntity;
import com.dallelin.flowercare.listener.OnUserPhotoClickListener;
import com.dallelin.flowercare.utils.FrescoImageUtils;
import com.dallelin.flowercare.utils.SearchTextUtils;
import com.dallelin.hhcc_common.base.adapter.BaseRecyclerAdapter;
import com.dallelin.hhcc_common.base.adapter.ItemViewHolder;
import com.dallelin.vegtrug.R;

import java.util.List;

/**
 * FileName: SearchResultAdapter
 * Description: 搜索结果的适配器
 */
public class SearchResultAdapter extends BaseRecyclerAdapter<CommunityMessageEntity> {

    public SearchResultAdapter(Context context, List<CommunityMessageEntity> dataList, int layoutId) {
        super(context, dataList, R.layout.lv_comm_search_result_item);
    }


    @Override
    public void convert(ItemViewHolder holder, CommunityMessageEntity item, final int position) {
        if (item != null) {

            String name = item.getName();

            // TextUtils.isEmpty treats null and empty names the same, and both select the post
            // section.
            if (TextUtils.isEmpty(name)) {

                TextView tvContent = holder.getView(R.id.comm_search_result_post_content);

                holder.setViewGone(R.id.comm_search_result_user_layout);
                holder.setViewVisible(R.id.comm_search_result_post_layout);

                FrescoImageUtils.displayImage(holder, R.id.comm_search_result_post_iv_photo, item.getImg_url(), 54);
                // The converted content is set directly on the TextView instead of through
                // holder.setText.
                tvContent.setText(SearchTextUtils.fatchHtmlContent(item.getContent()));


                // Like and comment counts are concatenated with an empty string, so they appear as
                // raw numbers.
                holder.setText(R.id.comm_search_result_post_tv_praise, item.getLike_count()+"");
                holder.setText(R.id.comm_search_result_post_tv_comment, item.getCmt_count()+"");


            } else {

                TextView tv_name = holder.getView(R.id.comm_search_result_user_name);

                holder.setViewGone(R.id.comm_search_result_post_layout);
                holder.setViewVisible(R.id.comm_search_result_user_layout);

                FrescoImageUtils.displayImage(holder, R.id.comm_search_result_user_civ_userphoto, item.getImg_url(), 54);

                tv_name.setText(SearchTextUtils.fatchHtmlContent(item.getName()));
                // The experience value is followed by a fixed suffix string.
                holder.setText(R.id.comm_search_result_user_exp, item.getExp() + "经验");



            }

        }
    }
    private OnUserPhotoClickListener userPhotoClickedListener;
    public void setOnUserPhotoClickedListener(OnUserPhotoClickListener listener){
        this.userPhotoClickedListener = listener;
    }
    /**
     * The keyword starts as an empty string, so it is non-null until a caller passes null to the
     * setter.
     */
    private String keyword = "";
    public void setKeyword(String keyword){
        this.keyword = keyword;
    }
}
