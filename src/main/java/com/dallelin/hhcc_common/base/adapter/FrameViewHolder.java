/*
 * Holds BaseRecyclerAdapter's header row; itemView must be a FrameLayout, because the constructor
 * casts it so the header can be added into it.
 */
package com.dallelin.hhcc_common.base.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;

/**
 * frameHolder
 *
 */
public class FrameViewHolder extends RecyclerView.ViewHolder {

    FrameLayout frameLayout;

    public FrameViewHolder(View itemView) {
        super(itemView);
        frameLayout = (FrameLayout) itemView;
    }
}
