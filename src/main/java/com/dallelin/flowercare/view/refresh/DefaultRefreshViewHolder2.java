/*
 * Sets the library's normal refresh view colours once at construction; isLoadingMoreEnabled is
 * passed through unchanged.
 */
package com.dallelin.flowercare.view.refresh;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;

import com.dallelin.vegtrug.R;

import cn.bingoogolapple.refreshlayout.BGANormalRefreshViewHolder;

/**
 * The vegtrug flavour's refresh header and footer: grey text on white.
 */
public class DefaultRefreshViewHolder2 extends BGANormalRefreshViewHolder {

    public DefaultRefreshViewHolder2(Context context, boolean isLoadingMoreEnabled) {
        super(context, isLoadingMoreEnabled);
        // The grey is a colour resource resolved against this context, while the second colour is
        // fixed white.
        setColors(ContextCompat.getColor(context, R.color.text_gary_color), Color.WHITE);
    }
}
