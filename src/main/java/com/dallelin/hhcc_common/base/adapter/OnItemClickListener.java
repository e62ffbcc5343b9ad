/*
 * Row tap callbacks from BaseRecyclerAdapter; a true long-click result consumes the press.
 */
package com.dallelin.hhcc_common.base.adapter;

import android.view.View;

/**
 *
 * 设置点击监听
 */
public interface OnItemClickListener {

    void onItemClick(View view, int position);

    boolean onItemLongClick(View view, int position);
}
