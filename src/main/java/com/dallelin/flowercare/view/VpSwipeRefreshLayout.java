package com.dallelin.flowercare.view;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * Stops pull-to-refresh from taking horizontal swipes away from a child such as a pager.
 */
public class VpSwipeRefreshLayout extends SwipeRefreshLayout {

    private final int mTouchSlop;

    private float startX;
    private float startY;
    private boolean interceptingHorizontal; // whether a horizontal drag has been detected

    public VpSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        ViewConfiguration vc = ViewConfiguration.get(context);
        mTouchSlop = vc.getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Once a gesture counts as horizontal, it stays that way until the next DOWN, UP or CANCEL
        // resets the flag.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startY = ev.getY();
                startX = ev.getX();
                interceptingHorizontal = false; // we haven't started with horizontal scroll yet
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                interceptingHorizontal = false;
                break;

            case MotionEvent.ACTION_MOVE:
                if (this.interceptingHorizontal) { // if we're already catching horizontal touches, don't intercept at all.
                    return false;
                }
                final float yDiff = ev.getY() - startY;
                final float xDiff = Math.abs(ev.getX() - startX); // update diff, take absolute value

                // check for horizontal scrolling
                if (xDiff > mTouchSlop && xDiff > Math.abs(yDiff)) {
                    interceptingHorizontal = true;
                    return false;
                }
                break;
        }

        return super.onInterceptTouchEvent(ev); // let parent decide
    }
}
