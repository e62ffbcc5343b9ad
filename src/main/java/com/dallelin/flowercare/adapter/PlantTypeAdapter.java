/*
 * Binds plant types to rows showing name, brief description and image, using a layout id chosen by
 * the caller.
 */
package com.dallelin.flowercare.adapter;

import android.content.Context;

import com.dallelin.flowercare.entity.PlantEntity2;
import com.dallelin.flowercare.utils.FrescoImageUtils;
import com.dallelin.hhcc_common.base.adapter.CommonAdapter;
import com.dallelin.hhcc_common.base.adapter.ViewHolderHelper;
import com.dallelin.vegtrug.R;

import java.util.List;

/**
 * <p>
 * 选择植物类型的适配器
 */
public class PlantTypeAdapter extends CommonAdapter<PlantEntity2> {

    public PlantTypeAdapter(Context context, List<PlantEntity2> datas, int layoutId) {
        super(context, datas, layoutId);
    }

    @Override
    public void convert(ViewHolderHelper helper, PlantEntity2 item, int pos) {

        // The caller's layout must contain all three view ids used here, and getBasic must not
        // return null, or binding throws.
        helper.setText(R.id.selectplanttype_item_tv_name, item.getDisplay_pid())
                .setText(R.id.selectplanttype_item_tv_description, item.getBasic().getBrief());

        FrescoImageUtils.displayImage(helper, R.id.selectplanttype_item_iv_img, item.getImage(), 80);
    }
}
