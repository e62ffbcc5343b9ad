package com.dallelin.flowercare.view.refresh;

import android.content.Context;
import android.support.v4.content.ContextCompat;

import com.dallelin.vegtrug.R;

import cn.bingoogolapple.refreshlayout.BGANormalRefreshViewHolder;

/**
 * Refresh header and load-more footer of the lists: grey text on the screen's content colour.
 */
public class DefaultRefreshViewHolder extends BGANormalRefreshViewHolder {

    public DefaultRefreshViewHolder(Context context, boolean isLoadingMoreEnabled) {
        super(context, isLoadingMoreEnabled);
        setColors(ContextCompat.getColor(context, R.color.text_gary_color),
                ContextCompat.getColor(context, R.color.app_content_color));
    }
}
