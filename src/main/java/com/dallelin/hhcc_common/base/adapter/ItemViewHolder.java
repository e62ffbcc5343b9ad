package com.dallelin.hhcc_common.base.adapter;

import android.view.View;

/**
 * The row holder of BaseRecyclerAdapter: ViewHolderHelper under the name the RecyclerView
 * adapters use.
 */
public class ItemViewHolder extends ViewHolderHelper {

    public ItemViewHolder(View itemView) {
        super(itemView);
    }
}
