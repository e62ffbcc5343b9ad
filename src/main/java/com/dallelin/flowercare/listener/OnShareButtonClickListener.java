/*
 * Callback for a share button tap on the item at the given position.
 */
package com.dallelin.flowercare.listener;

public interface OnShareButtonClickListener {
    void OnShareBtnClicked(int position);
}
