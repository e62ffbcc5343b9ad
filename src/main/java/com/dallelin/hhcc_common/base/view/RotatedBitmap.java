package com.dallelin.hhcc_common.base.view;

import android.graphics.Bitmap;
import android.graphics.Matrix;

/**
 * A bitmap with the clockwise rotation (in degrees) that shows it upright.
 */
public class RotatedBitmap {

    private Bitmap bitmap;
    private final int rotation;
    private Bitmap rotated;

    public RotatedBitmap(Bitmap bitmap, int rotation) {
        this.bitmap = bitmap;
        this.rotation = rotation % 360;
    }

    /**
     * The upright bitmap (the bitmap itself when no rotation is needed), or null without a bitmap.
     */
    public Bitmap getRotateBitmap() {
        if (bitmap == null || rotation == 0) {
            return bitmap;
        }
        if (rotated == null) {
            Matrix matrix = new Matrix();
            matrix.postRotate(rotation);
            rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        }
        return rotated;
    }

    public void recycle() {
        if (rotated != null && rotated != bitmap) {
            rotated.recycle();
        }
        if (bitmap != null) {
            bitmap.recycle();
        }
        rotated = null;
        bitmap = null;
    }
}
