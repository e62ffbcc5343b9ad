/*
 * Callback for a praise tap on the item at the given position.
 */
package com.dallelin.flowercare.listener;

public interface OnPraiseClickListener {
    void onPraiseClicked(int position);
}
