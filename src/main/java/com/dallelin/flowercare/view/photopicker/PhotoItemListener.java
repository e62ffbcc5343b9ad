/*
 * Callbacks from photo tiles: one reports a tap, the other returns false to veto a selection
 * change.
 */
package com.dallelin.flowercare.view.photopicker;

public interface PhotoItemListener {
    void OnPhotoItemClick(int position, Photo photo, boolean isCheck, int num);
    boolean OnItemCheck(int position, Photo photo, boolean isCheck, int num);
}
