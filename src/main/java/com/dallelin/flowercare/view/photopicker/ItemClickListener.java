/*
 * Reports a tapped view, its position and whether the camera tile shows.
 */
package com.dallelin.flowercare.view.photopicker;

import android.view.View;

public interface ItemClickListener {
    void onClick(View view, int position, boolean showCamera);
}
