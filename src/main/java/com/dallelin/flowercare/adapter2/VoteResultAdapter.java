/*
 * Shows the vote results for each option: its name, the vote count with a "票" suffix, a percentage
 * and a progress bar, the last two both taken from the proportion string.
 */
package com.dallelin.flowercare.adapter2;

import android.content.Context;
import android.widget.ProgressBar;

import com.dallelin.flowercare.entity.community.VoteEntity;
import com.dallelin.hhcc_common.base.adapter.CommonAdapter;
import com.dallelin.hhcc_common.base.adapter.ViewHolderHelper;
import com.dallelin.vegtrug.R;

import java.text.DecimalFormat;
import java.util.List;

public class VoteResultAdapter extends CommonAdapter<VoteEntity.VoteItem> {
    public VoteResultAdapter(Context context, List<VoteEntity.VoteItem> datas, int layoutId) {
        super(context, datas, R.layout.lv_item_vote_result);
    }

    @Override
    public void convert(ViewHolderHelper helper, VoteEntity.VoteItem item, int position) {
        helper.setText(R.id.lv_vote_result_tv_name, item.getContent());
        helper.setText(R.id.lv_vote_result_tv_num, item.getCount() + "票");

        String proportion = item.getProportion();
        // proportion is a fraction: "0.256" shows as "25.6%" through the "##0.0" pattern.
        DecimalFormat df = new DecimalFormat("##0.0");
        helper.setText(R.id.lv_vote_result_tv_percent, df.format(Float.parseFloat(proportion) * 100) + "%");

        ProgressBar progressBar = helper.getView(R.id.lv_vote_result_progressbar);
        // The cast drops the fraction, so "0.256" sets the progress to 25.
        progressBar.setProgress((int) (Float.parseFloat(proportion) * 100));
    }
}
