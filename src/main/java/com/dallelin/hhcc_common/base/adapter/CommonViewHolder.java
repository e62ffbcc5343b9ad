package com.dallelin.hhcc_common.base.adapter;

import android.view.View;

/**
 * ViewHolderHelper under the name BaseInfoAdapter uses.
 */
public class CommonViewHolder extends ViewHolderHelper {

    public CommonViewHolder(View itemView) {
        super(itemView);
    }
}
