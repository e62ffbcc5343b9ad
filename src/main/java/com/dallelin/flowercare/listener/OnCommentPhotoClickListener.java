/*
 * Callback for a tap on a comment photo, given the photo's position.
 */
package com.dallelin.flowercare.listener;

public interface OnCommentPhotoClickListener {
    void onCommentPhotoClicked(int photoPosition);
}
