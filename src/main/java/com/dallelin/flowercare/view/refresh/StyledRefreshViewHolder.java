package com.dallelin.flowercare.view.refresh;

import android.content.Context;
import android.support.v4.content.ContextCompat;

import com.dallelin.vegtrug.R;

import cn.bingoogolapple.refreshlayout.BGANormalRefreshViewHolder;

/**
 * Refresh header and footer with text in the app's colour, for grids on the content colour.
 */
public class StyledRefreshViewHolder extends BGANormalRefreshViewHolder {

    public StyledRefreshViewHolder(Context context, boolean isLoadingMoreEnabled) {
        super(context, isLoadingMoreEnabled);
        setColors(ContextCompat.getColor(context, R.color.app_color),
                ContextCompat.getColor(context, R.color.app_content_color));
    }
}
