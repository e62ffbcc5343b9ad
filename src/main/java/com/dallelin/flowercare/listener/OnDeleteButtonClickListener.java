/*
 * Callback for a delete button tap, given the view and the item position.
 */
package com.dallelin.flowercare.listener;

import android.view.View;

public interface OnDeleteButtonClickListener {
    void onDeleteBtnClicked(View v, int position);
}
