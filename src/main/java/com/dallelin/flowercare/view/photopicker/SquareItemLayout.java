/*
 * Relative layout whose height always equals its measured width, so grid cells stay square.
 */
package com.dallelin.flowercare.view.photopicker;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class SquareItemLayout extends RelativeLayout {
    public SquareItemLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public SquareItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareItemLayout(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Our own size comes from the container's specs, defaulting to 0.
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec),
                getDefaultSize(0, heightMeasureSpec));

        // Children are just made to fill our space.
        int childWidthSize = getMeasuredWidth();
        //高度和宽度一样
        heightMeasureSpec = widthMeasureSpec = MeasureSpec.makeMeasureSpec(childWidthSize, MeasureSpec.EXACTLY);
        // The first pass sizes the view from the parent's specs. super.onMeasure then gets
        // EXACTLY-width specs for both sides, so a cell given 360 px of width ends up 360 x 360
        // whatever height the parent offered.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
