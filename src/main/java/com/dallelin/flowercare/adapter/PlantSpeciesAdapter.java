/*
 * Binds species entries to grid cells that show an image, a display name and a count badge. The
 * badge is hidden when the count is exactly 1 and shows the number otherwise.
 */
package com.dallelin.flowercare.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.dallelin.flowercare.entity.PlantSpeciesEntity;
import com.dallelin.flowercare.utils.FrescoImageUtils;
import com.dallelin.hhcc_common.base.adapter.CommonAdapter;
import com.dallelin.hhcc_common.base.adapter.ViewHolderHelper;
import com.dallelin.vegtrug.R;

import java.util.List;

/**
 * <p>
 * 查找同类植物显示的适配器
 */
public class PlantSpeciesAdapter extends CommonAdapter<PlantSpeciesEntity.SpeciesEntity> {

    public PlantSpeciesAdapter(Context context, List<PlantSpeciesEntity.SpeciesEntity> datas) {
        super(context, datas, R.layout.gv_item_filteredresult);
    }

    @Override
    public void convert(ViewHolderHelper helper, PlantSpeciesEntity.SpeciesEntity item, int pos) {

        FrescoImageUtils.displayImage(helper, R.id.gv_item_filteredresult_iv_src, item.getImg_url(), 115);
        helper.setText(R.id.gv_item_filteredresult_tv_intro, item.getDisplay_name())
                .setViewGone(R.id.gv_item_filteredresult_tv_icon);

        TextView tv_icon = helper.getView(R.id.gv_item_filteredresult_tv_icon);
        int count = item.getCount();
        // Any count other than 1, including 0, shows the badge, and string concatenation turns the
        // int into text, e.g. 3 shows "3".
        if (count == 1) {
            tv_icon.setVisibility(View.GONE);
        } else {
            tv_icon.setVisibility(View.VISIBLE);
            tv_icon.setText("" + count);
        }
    }
}
