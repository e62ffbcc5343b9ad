/*
 * Frame layout that clips its own drawing to a rectangle trimmed inward by a crop value, either on
 * the left and right or on the top and bottom, depending on the ratio. setRatio must come before
 * setImageCrop, and setImageCrop only works once the view has been laid out.
 */
package com.dallelin.flowercare.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class ClippingFrameLayout extends FrameLayout{

    private final Rect clipRect = new Rect();
    private float   ratio;

    public ClippingFrameLayout(Context context) {
        super(context);
    }

    public ClippingFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ClippingFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.clipRect(this.clipRect);

        super.onDraw(canvas);
    }


    private boolean hasClipRect() {
        return !clipRect.isEmpty() && !isClipFullView();
    }

    private boolean isClipFullView() {
        int width = getWidth();
        int height = getHeight();

        return (clipRect.width() == width) && (clipRect.height() == height);
    }

    public void setRatio(float ratio) {
        this.ratio = ratio;
    }

    /**
     * Before layout the width and height are 0, so the call returns without changing the
     * rectangle. With ratio above 1 the sides are trimmed; for example, 300 by 200 with crop 20
     * gives (20, 0, 280, 200). Otherwise the top and bottom are trimmed.
     */
    public void setImageCrop(int cropValue){
        int width = getWidth();
        int height = getHeight();

        if (width <= 0 || height <= 0) return;

        if(ratio > 1){
            clipRect.set(cropValue, 0, width - cropValue, height);
            this.invalidate();
        }else {
            clipRect.set(0, cropValue, width, height - cropValue);
            this.invalidate();
        }
    }
}
