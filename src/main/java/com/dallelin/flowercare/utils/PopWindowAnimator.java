/*
 * Slides a PopupWindow's content view vertically by animating translationY with an ObjectAnimator.
 * Showing moves it from offset h up to its resting place; hiding moves it from rest down by h.
 */
package com.dallelin.flowercare.utils;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.widget.PopupWindow;

/**
 * 自定义PopupWindow的动画
 */

public class PopWindowAnimator {
    /**
     * 上推动画
     */
    public static void showUpPopWindow(PopupWindow popupWindow,
                                             int duration, int h, Animator.AnimatorListener listener) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(popupWindow.getContentView(),
                "translationY", h, 0);
        animator.addListener(listener);
        // The duration is in milliseconds, and the animation starts at once on the content view.
        animator.setDuration(duration).start();
    }

    /**
     * 下拉动画
     */
    public static void hideDownPopWindow(PopupWindow popupWindow,
                                               int duration, int h, Animator.AnimatorListener listener) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(popupWindow.getContentView(),
                "translationY", 0, h);
        // The listener is optional here, so a caller can hide the popup without reacting to the
        // animation's end.
        if (listener != null) {
            animator.addListener(listener);
        }
        animator.setDuration(duration).start();
    }
}
