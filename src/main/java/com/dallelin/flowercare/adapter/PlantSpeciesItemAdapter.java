/*
 * Binds species items to the same grid cell layout as PlantSpeciesAdapter, filling in the image
 * and display name and always hiding the count badge.
 */
package com.dallelin.flowercare.adapter;

import android.content.Context;

import com.dallelin.flowercare.entity.PlantSpeciesItemEntity;
import com.dallelin.flowercare.utils.FrescoImageUtils;
import com.dallelin.hhcc_common.base.adapter.CommonAdapter;
import com.dallelin.hhcc_common.base.adapter.ViewHolderHelper;
import com.dallelin.vegtrug.R;

import java.util.List;

/**
 * <p>
 * 查找同类植物显示的适配器
 */
public class PlantSpeciesItemAdapter extends CommonAdapter<PlantSpeciesItemEntity.SpeciesItem> {

    public PlantSpeciesItemAdapter(Context context, List<PlantSpeciesItemEntity.SpeciesItem> datas) {
        super(context, datas, R.layout.gv_item_filteredresult);
    }

    @Override
    public void convert(ViewHolderHelper helper, PlantSpeciesItemEntity.SpeciesItem item, int pos) {
        // Unlike PlantSpeciesAdapter, the label comes from getDisplay_pid and no count is read, so
        // the badge is never shown.
        FrescoImageUtils.displayImage(helper, R.id.gv_item_filteredresult_iv_src, item.getImg_url(), 115);
        helper.setText(R.id.gv_item_filteredresult_tv_intro, item.getDisplay_pid())
                .setViewGone(R.id.gv_item_filteredresult_tv_icon);
    }
}
