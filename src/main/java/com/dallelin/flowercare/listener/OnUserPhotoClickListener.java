/*
 * Callback for a tap on a user photo at the given position.
 */
package com.dallelin.flowercare.listener;

public interface OnUserPhotoClickListener {
    void onUserPhotoClicked(int position);
}
