/*
 * Draws a ring of four 90-degree arcs into one reusable 50dp bitmap, coloring each quarter by a
 * per-slot state, and wraps the bitmap in a Drawable. The constructor sizes the bounds, bitmap and
 * paint once. createColorCircle then calls one of three private draw methods per array slot, and
 * all of them paint on the same canvas with the shared paint. Because the bitmap is reused, each
 * call draws over the previous result, and every Drawable returned by one instance shows the same
 * pixels.
 */
package com.dallelin.flowercare.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.dallelin.flowercare.application.MyApplication;
import com.dallelin.hhcc_common.base.utils.DisplayUtils;
import com.dallelin.vegtrug.R;

public class ColorCircleDrawer {

    /**
     * Read when the class loads, since the color constants below need it, so MyApplication must
     * already hold its context by then.
     */
    private static Context context = MyApplication.getAppContext();
    //绘制圆弧的颜色
    private static final int COLOR_NONE = 0;
    private static final int GRAY_COLOR = 0xffeeeeee;
    //情况颜色
    private static final int LIGHT_COLOR = context.getResources().getColor(R.color.state_light);
    private static final int WATER_COLOR = context.getResources().getColor(R.color.state_water);
    private static final int TEMP_COLOR = context.getResources().getColor(R.color.state_temp);
    private static final int EC_COLOR = context.getResources().getColor(R.color.state_ec);

    //生成的图片尺寸
    private static final float CIRCLE_SIZE = 50;
    //绘制圆弧线宽
    private final float strokeWidth;
    //绘制圆弧边距
    private static final float ARC_MARGIN = 3;

    //绘制圆弧
    private static final float LEFT_ARC_START = 180;
    /**
     * Canvas angles start at three o'clock and grow clockwise. So 180 spans nine to twelve
     * o'clock, 270 spans twelve to three, 0 spans three to six, and 90 spans six to nine.
     */
    private static final float TOP_ARC_START = 270;
    private static final float RIGHT_ARC_START = 0;
    private static final float BOTTOM_ARC_START = 90;
    private static final float SWEEP_ANGLE = 90;

    private RectF arcBounds;
    private Bitmap bitmap;
    private Canvas canvas;
    private Paint paint;


    public ColorCircleDrawer() {
        float circleSize = DisplayUtils.dpToPx(MyApplication.getAppContext(), CIRCLE_SIZE);
        // The 2.5dp stroke is centred on a 3dp margin, so its outer edge stays 1.75dp inside the
        // bitmap. At 2x density that is a 5px stroke on a 6px margin, reaching to 3.5px from the
        // edge.
        strokeWidth = DisplayUtils.dpToPx(MyApplication.getAppContext(), 2.5f);
        float arcMargin = DisplayUtils.dpToPx(MyApplication.getAppContext(), ARC_MARGIN);

        // Bounds run from margin to size minus the margin. For example, at 2x density: size
        // 100px and margin 6px give 6,6,94,94.
        arcBounds = new RectF(0 + arcMargin ,
                0 + arcMargin ,
                circleSize - arcMargin ,
                circleSize - arcMargin );
        bitmap = Bitmap
                .createBitmap((int) circleSize, (int) circleSize, Bitmap.Config.ARGB_8888);
        canvas = new Canvas(bitmap);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
    }

    /**
     * @param colorConfig color配置
     * @return color
     */
    public Drawable createColorCircle(int[] colorConfig) {
        // Slots 0 to 3 pick the arcs starting at 180, 270, 0 and 90 degrees. A value of -1 erases
        // the arc, 0 draws it gray and 1 draws its state color. Any other value, or any slot past
        // 3, leaves whatever the bitmap already holds there.
        for (int i=0;i<colorConfig.length;i++) {
            if (colorConfig[i] == -1) {
                drawBlankArc(i);
            } else if (colorConfig[i] == 0) {
                drawGrayArc(i);
            } else if (colorConfig[i] == 1) {
                drawColor(i);
            }
        }

        Drawable drawable = new BitmapDrawable(bitmap);
        return drawable;
    }

    /**
     * 画色相应状态颜色
     */
    private void drawColor(int position) {
        switch (position) {
            case 0:
                paint.setColor(LIGHT_COLOR);
                canvas.drawArc(arcBounds, LEFT_ARC_START, SWEEP_ANGLE, false, paint);
                break;
            case 1:
                paint.setColor(WATER_COLOR);
                canvas.drawArc(arcBounds, TOP_ARC_START, SWEEP_ANGLE, false, paint);
                break;
            case 2:
                paint.setColor(TEMP_COLOR);
                canvas.drawArc(arcBounds, RIGHT_ARC_START, SWEEP_ANGLE, false, paint);
                break;
            case 3:
                paint.setColor(EC_COLOR);
                canvas.drawArc(arcBounds, BOTTOM_ARC_START, SWEEP_ANGLE, false, paint);
                break;
        }
    }

    /**
     * 画灰色相应状态
     */
    private void drawGrayArc(int position) {
        switch (position) {
            case 0:
                paint.setColor(GRAY_COLOR);
                canvas.drawArc(arcBounds, LEFT_ARC_START, SWEEP_ANGLE, false, paint);
                break;
            case 1:
                paint.setColor(GRAY_COLOR);
                canvas.drawArc(arcBounds, TOP_ARC_START, SWEEP_ANGLE, false, paint);
                break;
            case 2:
                paint.setColor(GRAY_COLOR);
                canvas.drawArc(arcBounds, RIGHT_ARC_START, SWEEP_ANGLE, false, paint);
                break;
            case 3:
                paint.setColor(GRAY_COLOR);
                canvas.drawArc(arcBounds, BOTTOM_ARC_START, SWEEP_ANGLE, false, paint);
                break;
        }
    }

    /**
     * 画空白相应状态
     */
    private void drawBlankArc(int position) {
        // CLEAR mode makes the stroke set the pixels it covers to transparent instead of painting
        // a color, which erases that quarter of any earlier arc.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        switch (position) {
            case 0:
                paint.setColor(COLOR_NONE);
                canvas.drawArc(arcBounds, LEFT_ARC_START, SWEEP_ANGLE, false, paint);
                break;
            case 1:
                paint.setColor(COLOR_NONE);
                canvas.drawArc(arcBounds, TOP_ARC_START, SWEEP_ANGLE, false, paint);
                break;
            case 2:
                paint.setColor(COLOR_NONE);
                canvas.drawArc(arcBounds, RIGHT_ARC_START, SWEEP_ANGLE, false, paint);
                break;
            case 3:
                paint.setColor(COLOR_NONE);
                canvas.drawArc(arcBounds, BOTTOM_ARC_START, SWEEP_ANGLE, false, paint);
                break;
        }
        // Resetting the mode is required because the paint is shared; if it were left in place,
        // the next gray or colored arc would also erase.
        paint.setXfermode(null);
    }
}
