/*
 * Callback for a photo tap, given the group, photo and item positions.
 */
package com.dallelin.flowercare.listener;

public interface OnPhotoItemClickListener {
    void onPhotoItemClicked(int groupPosition, int photoPosition, int itemPosition);
}
