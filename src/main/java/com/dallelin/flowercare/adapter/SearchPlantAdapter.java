/*
 * Lists plant search results with the image loaded at 54 dp. The current keyword is highlighted in
 * the app color within each plant name and its alias line. The keyword is read at bind time, so
 * setKeyword affects only rows bound after it until the list is refreshed.
 */
package com.dallelin.flowercare.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.text.TextUtils;
import android.widget.TextView;

import com.dallelin.flowercare.entity.device.SearchPlantEntity;
import com.dallelin.flowercare.utils.FrescoImageUtils;
import com.dallelin.flowercare.utils.ResourceHelper;
import com.dallelin.flowercare.utils.SearchTextUtils;
import com.dallelin.flowercare.view.fresco.AppDraweeView;
import com.dallelin.hhcc_common.base.adapter.BaseRecyclerAdapter;
import com.dallelin.hhcc_common.base.adapter.ItemViewHolder;
import com.dallelin.vegtrug.R;

import java.util.List;

public class SearchPlantAdapter extends BaseRecyclerAdapter<SearchPlantEntity> {
    private String keyword;

    public SearchPlantAdapter(Context context, List<SearchPlantEntity> datas) {
        super(context, datas, R.layout.lv_search_flower_item);
    }

    @Override
    public void convert(ItemViewHolder helper, SearchPlantEntity item, int position) {

        TextView textFlowerName = helper.getView(R.id.search_flower_item_tv_name);
        // The highlighted span wraps display_pid, and its plain text is reused below for the
        // comparison with the alias.
        SpannableString matcherSearchTitle = SearchTextUtils.matcherSearchTitle(ResourceHelper.getColor(R.color.app_color), item.getDisplay_pid(), keyword);
        textFlowerName.setText(matcherSearchTitle);// 植物名称
        // 别名
        if (!TextUtils.isEmpty(item.getAlias())) {
            // The alias line shows only when the alias is non-empty and differs from the name
            // text. The label prefix is added before highlighting, so a keyword match inside the
            // label is colored too.
            if (!item.getAlias().equals(matcherSearchTitle.toString())) {
                TextView textFlowerAlias = helper.getView(R.id.search_flower_item_tv_alias);
                String formatAlias = ResourceHelper.getString(R.string.adapter_flower_alias) + item.getAlias();
                textFlowerAlias.setText(SearchTextUtils.matcherSearchTitle(ResourceHelper.getColor(R.color.app_color), formatAlias, keyword));
                helper.setViewVisible(R.id.search_flower_item_tv_alias);
            } else { // 花名与别名一致，隐藏别名栏。
                helper.setViewGone(R.id.search_flower_item_tv_alias);
            }
        } else {
            helper.setViewGone(R.id.search_flower_item_tv_alias);
        }

        // 植物图标
        AppDraweeView flowerIcon = helper.getView(R.id.search_flower_item_iv_icon);
        FrescoImageUtils.displayImageDP(item.getImage(), flowerIcon, 54);
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }
}
