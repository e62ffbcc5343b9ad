/*
 * Puts picker options into an Intent as extras under fixed keys, which the receiving screen must
 * read with identical names and types.
 */
package com.dallelin.flowercare.view.photopicker;

import android.content.Intent;

public class PickerIntentHelper {
    public static void setPhotoCount(Intent intent, int photoCount) {
        intent.putExtra("MAX_COUNT", photoCount);
    }

    public static void setShowCamera(Intent intent, boolean showCamera) {
        intent.putExtra("SHOW_CAMERA", showCamera);
    }

    public static void setColumn(Intent intent, int column) {
        intent.putExtra("column", column);
    }
}
