package com.dallelin.flowercare.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.NinePatch;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * Drawing helpers for custom views.
 */
public class ViewUtils {

    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Draws the bitmap into rect, stretched as a nine-patch when it carries a nine-patch chunk.
     */
    public static void drawNinePath(Canvas canvas, Bitmap bitmap, Rect rect) {
        byte[] chunk = bitmap.getNinePatchChunk();
        if (chunk != null && NinePatch.isNinePatchChunk(chunk)) {
            new NinePatch(bitmap, chunk, null).draw(canvas, rect);
        } else {
            canvas.drawBitmap(bitmap, null, rect, null);
        }
    }

    /**
     * The drawable drawn into a size x size bitmap.
     */
    public static Bitmap drawableToBitmap(int size, Drawable drawable) {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, size), Math.max(1, size), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }
}
