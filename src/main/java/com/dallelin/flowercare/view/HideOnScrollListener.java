/*
 * Drives two scroll effects from RecyclerView events: a title-bar fade level from 0 to 255
 * reported through onTranslate, and hide/show callbacks once scrolling in one direction passes 20
 * pixels. The first child view seen is kept and its Y position tracked on later events.
 * setTitleBarHeight should be called before scrolling, since the fade divides by it.
 */
package com.dallelin.flowercare.view;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dallelin.hhcc_common.base.utils.Logger2;

public abstract class HideOnScrollListener extends RecyclerView.OnScrollListener {
    private static final int SCROLL_THRESHOLD = 20;
    private boolean fullyTranslated = false;
    private float titleBarHeight = 0;
    private float lastFirstViewY = 0;
    private int scrollDistance = 0;
    private boolean visible = true; //是否显示
    private View firstView;

    @Override public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        if (recyclerView.getChildCount() > 0) {
            if (null != firstView) {
                float firstViewY = firstView.getY();
                // The fade only updates when the first view's Y has changed since the last
                // event.
                if (firstViewY != lastFirstViewY) {
                    if (-titleBarHeight < firstView.getY()) {
                        fullyTranslated = false;
                        // Example: with titleBarHeight 100 and the first view at Y -40, alpha is
                        // (40 / 100) * 255 = 102.
                        int translateAlpha = (int) ((-firstView.getY() / titleBarHeight) * 255);
                        onTranslate(translateAlpha);
                    } else {
                        if (!fullyTranslated && -titleBarHeight > firstView.getY()) {//防止重复在最上面调用，完全隐藏调用onTranslate
                            onTranslate(255);
                        }
                        fullyTranslated = true;
                    }
                }
                lastFirstViewY = firstView.getY();
                Logger2.d("----onScrolled---firstView.getY()=" + firstView.getY());
            } else {
                // The first event with children only captures the view; fading starts on the next
                // event.
                firstView = recyclerView.getChildAt(0);
            }
        }
        if (scrollDistance > SCROLL_THRESHOLD && visible) {
            onHide();
            visible = false;
            scrollDistance = 0;
        } else if (scrollDistance < -SCROLL_THRESHOLD && !visible) {
            onShow();
            visible = true;
            scrollDistance = 0;
        }

        // Only movement toward a change of state is counted: downward dy while shown, upward dy
        // while hidden. The threshold test runs before dy is added, so with dy 15 then 10 the
        // total reaches 25 and onHide fires on the following event.
        if (visible && dy > 0 || (!visible && dy < 0)) {
            scrollDistance += dy;
        }
    }

    public abstract void onHide();

    public abstract void onShow();

    public abstract void onTranslate(int alpha);

    public void setTitleBarHeight(float titleBarHeight) {
        this.titleBarHeight = titleBarHeight;
    }
}
