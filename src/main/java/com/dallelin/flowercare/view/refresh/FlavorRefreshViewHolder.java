package com.dallelin.flowercare.view.refresh;

import android.content.Context;
import android.support.v4.content.ContextCompat;

import com.dallelin.vegtrug.R;

import cn.bingoogolapple.refreshlayout.BGANormalRefreshViewHolder;

/**
 * Refresh header over a header in the app's colour (the user centre): white text on that colour.
 */
public class FlavorRefreshViewHolder extends BGANormalRefreshViewHolder {

    public FlavorRefreshViewHolder(Context context, boolean isLoadingMoreEnabled) {
        super(context, isLoadingMoreEnabled);
        setColors(ContextCompat.getColor(context, R.color.text_white_color),
                ContextCompat.getColor(context, R.color.app_color));
    }
}
