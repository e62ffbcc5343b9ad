/*
 * Binds plant search-result rows on a fixed detail-item layout, showing each plant's display name
 * from getDisplay_pid() and loading its image URL through FrescoImageUtils into an AppDraweeView.
 */
package com.dallelin.flowercare.adapter3;

import android.content.Context;

import com.dallelin.flowercare.entity.device.SearchPlantEntity;
import com.dallelin.flowercare.utils.FrescoImageUtils;
import com.dallelin.flowercare.view.fresco.AppDraweeView;
import com.dallelin.hhcc_common.base.adapter.CommonAdapter;
import com.dallelin.hhcc_common.base.adapter.ViewHolderHelper;
import com.dallelin.vegtrug.R;

import java.util.List;

/**
 * <p>文件描述：搜索结果界面：显示植物<p>
 */
public class SearchPlantAdapter extends CommonAdapter<SearchPlantEntity> {

    public SearchPlantAdapter(Context context, List<SearchPlantEntity> data, int itemLayoutId) {
        // Every row uses lv_advsearchplant_result_details_item, whatever layout id the caller
        // passes.
        super(context, data, R.layout.lv_advsearchplant_result_details_item);
    }

    @Override
    public void convert(ViewHolderHelper holder, SearchPlantEntity searchPlantEntity, int position) {
        // A null entry skips binding and leaves whatever the reused view showed before.
        if (searchPlantEntity != null) {
            holder.setText(R.id.lv_advsearchplant_result_details_item_tv_name, searchPlantEntity.getDisplay_pid());
            AppDraweeView urlView = holder.getView(R.id.lv_advsearchplant_result_details_item_iv_url);
            FrescoImageUtils.displayImage(searchPlantEntity.getImage(), urlView);
        }
    }
}
