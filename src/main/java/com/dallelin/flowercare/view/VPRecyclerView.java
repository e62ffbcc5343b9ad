/*
 * A RecyclerView that declines to intercept touches moving mostly sideways, so a mostly horizontal
 * drag is not claimed as its own scroll.
 */
package com.dallelin.flowercare.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.dallelin.hhcc_common.base.utils.DisplayUtils;

public class VPRecyclerView extends RecyclerView {
    private float downX, downY;
    private float touchSlop;

    public VPRecyclerView(Context context) {
        super(context);
    }

    public VPRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // The slop is 8dp converted to pixels; the one-argument constructor leaves it at 0.
        touchSlop = DisplayUtils.dpToPx(context,8);
    }

    public VPRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        touchSlop = DisplayUtils.dpToPx(context,8);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        float ex = e.getX();
        float ey = e.getY();

        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = ex;
                downY = ey;
                break;
            case MotionEvent.ACTION_MOVE:
                // let horizontal drags pass through to the parent
                float xDiff = Math.abs(ex - downX);
                float yDiff = Math.abs(ey - downY);
                // Horizontal travel must beat vertical travel by more than the slop: with a slop
                // of 24 px, xDiff 40 and yDiff 10 give 40 > 34, so the move is not intercepted.
                if (xDiff > touchSlop + yDiff) {
                    return false;
                }
                break;
        }

        return super.onInterceptTouchEvent(e);
    }
}
