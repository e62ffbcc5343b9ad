/*
 * Fills each list row with an OptionMessage's option text and message text, and leaves holder
 * handling to the shared CommonAdapter base.
 */
package com.dallelin.flowercare.adapter;

import android.content.Context;

import com.dallelin.flowercare.entity.OptionMessage;
import com.dallelin.hhcc_common.base.adapter.CommonAdapter;
import com.dallelin.hhcc_common.base.adapter.ViewHolderHelper;
import com.dallelin.vegtrug.R;

import java.util.List;

public class BaseInfoAdapter extends CommonAdapter<OptionMessage> {

    public BaseInfoAdapter(Context context, List<OptionMessage> datas, int layoutId) {
        super(context, datas, R.layout.lv_baseinfo_item);

    }

    @Override
    public void convert(ViewHolderHelper helper, OptionMessage item, int position) {
        // setText returns the helper, so both labels of the row are set in one chain.
        helper.setText(R.id.baseinfo_item_tv_name, item.getOption())
                .setText(R.id.baseinfo_item_tv_message, item.getMessage());
    }


}
