/*
 * Binds species search-result rows on a fixed layout: each row shows the species name from
 * getDisplay_pid(), its breed count as text, and an image loaded from its URL.
 */
package com.dallelin.flowercare.adapter3;

import android.content.Context;

import com.dallelin.flowercare.entity.device.SearchSpeciesEntity;
import com.dallelin.flowercare.utils.FrescoImageUtils;
import com.dallelin.flowercare.view.fresco.AppDraweeView;
import com.dallelin.hhcc_common.base.adapter.CommonAdapter;
import com.dallelin.hhcc_common.base.adapter.ViewHolderHelper;
import com.dallelin.vegtrug.R;

import java.util.List;

/**
 * <p>文件描述： 搜索结果界面：显示品种<p>
 */
public class SearchSpeciesAdapter extends CommonAdapter<SearchSpeciesEntity> {
    public SearchSpeciesAdapter(Context context, List<SearchSpeciesEntity> data, int itemLayoutId) {
        // Every row uses lv_advsearchplant_result_item, whatever layout id the caller passes.
        super(context, data, R.layout.lv_advsearchplant_result_item);
    }

    @Override
    public void convert(ViewHolderHelper holder, SearchSpeciesEntity searchSpeciesEntity, int position) {
        // A null entry is skipped, leaving the reused row's old content.
        if (searchSpeciesEntity != null) {
            // setText returns the holder, so the two calls are chained; prefixing "" turns the int
            // breed count into a string.
            holder.setText(R.id.lv_advsearchplant_result_item_tv_name, searchSpeciesEntity.getDisplay_pid())
                  .setText(R.id.lv_advsearchplant_result_item_tv_count, "" + searchSpeciesEntity.getBreed_count());
            AppDraweeView urlView = holder.getView(R.id.lv_advsearchplant_result_item_iv_url);
            FrescoImageUtils.displayImage(searchSpeciesEntity.getImage(), urlView);
        }
    }
}
