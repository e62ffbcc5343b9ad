/*
 * Static helpers that animate views: a pulse, a slide that collapses or expands a view, and
 * two-phase flips that swap which of two views is visible. The flip helpers share one static
 * isAnimating flag, so only one flip can begin at a time. Each flip turns or shrinks the outgoing
 * view in a first half, swaps visibility in that half's end callback, then plays a second half for
 * the incoming view. With isEmui5 set, the rotation flips use view scale animations instead, and
 * the left/right variants also update a GrassImageView's bitmap.
 */
package com.dallelin.flowercare.utils;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

public class ViewAnimUtils {

    /**
     * Used by every flip and scale-switch method, but not by praiseAnim or the slide methods. It
     * is cleared in the first half's end callback, before the second half starts. So a new flip
     * may begin while the second half of the previous one is still running.
     */
    private static boolean isAnimating = false;

    /**
     * Not guarded by isAnimating. Each of scaleX and scaleY has three values, 1 → 1.5 → 1, so the
     * view grows for roughly half of the 600 ms and shrinks back for the rest.
     */
    public static void praiseAnim(final View view){
        AnimatorSet animatorSet = new AnimatorSet();

        ObjectAnimator scaleX = ObjectAnimator.ofFloat(view, "scaleX", 1.0F,1.5F,1.0F);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(view, "scaleY", 1.0F,1.5F,1.0F);

        animatorSet.playTogether(scaleX, scaleY);

        animatorSet.setDuration(600);
        animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
        animatorSet.start();
    }

    /**
     * 向上移除一个View
     *
     * @param view 控制动画的view
     * @param hideView 实际要被隐藏的View
     * @param mHeight 移动高度
     * @param duration 移动时间
     * @param interpolator 插值器
     */
    public static void upDisappearAnim(final View view, final View hideView, int mHeight, long duration, TimeInterpolator interpolator){
        //第一个属性为要移动得view，第二个属性表示要移动得方向，后面的float可变参数分别表示移动得初始值和最终值（这里数字的单位都为像素）
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationY", 0.0F,-mHeight/2);
        //View移除时候的动画
        ValueAnimator hideAnimator = ValueAnimator.ofInt(mHeight, 0);
        // The move and the height collapse play together in this set, so they share one duration
        // and interpolator. mHeight/2 is integer division, e.g. 101 px moves the view up by 50.
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(animator, hideAnimator);
        animatorSet.setInterpolator(interpolator);
        //设置动画时间
        animatorSet.setDuration(duration);

        // Each frame writes the animated height into the layout params and requests layout, so
        // hideView must already have layout params, meaning it is attached to a parent.
        hideAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int mHeight = (int) valueAnimator.getAnimatedValue();
                //设置固定高度
                hideView.getLayoutParams().height = mHeight;
                hideView.requestLayout();
            }
        });
        // AnimatorSet also calls onAnimationEnd after a cancel, so hideView ends GONE whether the
        // collapse finished or was cancelled.
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                hideView.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        animatorSet.start();
    }

    /**
     * 向下显示一个View
     *
     * @param view 控制动画的view
     * @param showView 实际要被显示的View
     * @param mHeight 移动高度
     * @param duration 移动时间
     * @param interpolator 插值器
     */
    public static void downAppearAnim(final View view, final View showView, int mHeight, long duration, TimeInterpolator interpolator){
        //第一个属性为要移动得view，第二个属性表示要移动得方向，后面的float可变参数分别表示移动得初始值和最终值（这里数字的单位都为像素）
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(view, "translationY", -mHeight/2, 0.0F);
        // The mirror of upDisappearAnim: the view moves down from -mHeight/2 to 0 while showView's
        // height grows from 0 to mHeight. Visibility is never changed here, so a view left GONE
        // stays GONE while its height grows. The height also stays fixed at mHeight afterwards.
        ValueAnimator showAnimator = ValueAnimator.ofInt(0, mHeight);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(objectAnimator, showAnimator);
        animatorSet.setInterpolator(interpolator);
        //设置动画时间
        animatorSet.setDuration(duration);

        showAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int mHeight = (int) valueAnimator.getAnimatedValue();
                //设置固定高度
                showView.getLayoutParams().height = mHeight;
                showView.requestLayout();
            }
        });

        animatorSet.start();
    }

    /**
     * 向前切换动画
     * @param showView
     * @param hideView
     * @param duration
     * @param interpolator
     * @param isEmui5
     */
    public static void startAnim(final View showView, final View hideView, long duration, TimeInterpolator interpolator, boolean isEmui5){
        // A flip still in its first half turns this call into a no-op; the request is dropped, not
        // queued.
        if(isAnimating){
            return;
        }
        // This branch returns before setting the flag because scaleUpDownAnim checks and sets it
        // itself.
        if(isEmui5){
            scaleUpDownAnim(showView, hideView, duration);
            return;
        }
        isAnimating = true;
        // hideView turns from 0° to 90° about the X axis, ending edge-on. showView then starts
        // edge-on at -90° and turns to 0°, so the swap happens while neither face can be seen.
        // Each half lasts duration, so the whole flip takes twice that.
        final ObjectAnimator backAnimator = ObjectAnimator.ofFloat(hideView, "rotationX", 0.0F, 90.0F);
        final ObjectAnimator showAnimator = ObjectAnimator.ofFloat(showView, "rotationX", -90.0F, 0.0F);
        showAnimator.setDuration(duration);
        backAnimator.setInterpolator(interpolator);
        showAnimator.setInterpolator(interpolator);
        backAnimator.setDuration(duration);
        backAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // Visibility is swapped only at this edge-on point. A cancel of backAnimator also
                // reaches this callback, so the swap and the second half still happen.
                isAnimating = false;
                hideView.setVisibility(View.GONE);
                showView.setVisibility(View.VISIBLE);
                showAnimator.start();
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        backAnimator.start();
    }

    /**
     * 向后切换
     * @param showView
     * @param hideView
     * @param duration
     * @param interpolator
     * @param isEmui5
     */
    public static void backAnim(final View showView, final View hideView, long duration, TimeInterpolator interpolator, boolean isEmui5){
        if(isAnimating){
            return;
        }
        if(isEmui5){
            scaleUpDownAnim(showView, hideView, duration);
            return;
        }
        isAnimating = true;
        // The same as startAnim with the rotation signs reversed, so the views flip the other way
        // round the X axis.
        final ObjectAnimator backAnimator = ObjectAnimator.ofFloat(hideView, "rotationX", 0.0F, -90.0F);
        final ObjectAnimator showAnimator = ObjectAnimator.ofFloat(showView, "rotationX", 90.0F, 0.0F);
        showAnimator.setDuration(duration);
        backAnimator.setInterpolator(interpolator);
        showAnimator.setInterpolator(interpolator);
        backAnimator.setDuration(duration);
        backAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                isAnimating = false;
                hideView.setVisibility(View.GONE);
                showView.setVisibility(View.VISIBLE);
                showAnimator.start();
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        backAnimator.start();
    }

    public static void scaleUpDownAnim(final View showView, final View hideView, long duration){
        if(isAnimating){
            return;
        }
        isAnimating = true;

        // Both animations scale only Y, hide from 1 to 0 and show from 0 to 1, pivoting at the
        // vertical middle of the parent. They are view Animations, so only the drawing is scaled
        // and the layout size stays the same.
        final ScaleAnimation scaleShowAnim = new ScaleAnimation(1.0F, 1.0F, 0.0F, 1.0F, Animation.RELATIVE_TO_PARENT, 0.5f, Animation.RELATIVE_TO_PARENT, 0.5f);
        scaleShowAnim.setDuration(duration);

        final ScaleAnimation scaleHideAnim = new ScaleAnimation(1.0f, 1.0f, 1.0f, 0.0f, Animation.RELATIVE_TO_PARENT, 0.5f, Animation.RELATIVE_TO_PARENT, 0.5f);
        scaleHideAnim.setDuration(duration);

        // The views are swapped only when the hide animation ends, at the point where the hidden
        // view is drawn at zero height.
        scaleHideAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                isAnimating = false;
                hideView.setVisibility(View.GONE);
                showView.setVisibility(View.VISIBLE);
                showView.startAnimation(scaleShowAnim);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        hideView.startAnimation(scaleHideAnim);
    }


    /**
     *
     * @param view 控制动画的View
     * @param leftView 左边的View
     * @param rightView 右边的View
     * @param mGrassImageView
     * @param duration
     * @param isLeftAnim isLeftOut
     */
    public static void scaleLeftRightAnim(final View view, final View leftView, final View rightView, final GrassImageView mGrassImageView, long duration, final boolean isLeftAnim){
        if(isAnimating){
            return;
        }
        isAnimating = true;

        // Here one container view is squeezed horizontally around its own centre and then expanded
        // again. Its two children are swapped while it is drawn at zero width.
        final ScaleAnimation scaleShowAnim = new ScaleAnimation(0.0F, 1.0F, 1.0F, 1.0F, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleShowAnim.setDuration(duration);

        final ScaleAnimation scaleHideAnim = new ScaleAnimation(1.0f, 0.0f, 1.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleHideAnim.setDuration(duration);

        scaleHideAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                isAnimating = false;
                rightView.setVisibility(View.GONE);
                leftView.setVisibility(View.VISIBLE);
                // Both callers pass showView as leftView and hideView as rightView, so either
                // direction hides hideView and shows showView. isLeftAnim only picks the grass
                // bitmap: 1 from leftRightAnim and 0 from rightLeftAnim, matching their rotation
                // paths.
                if(isLeftAnim){
                    mGrassImageView.setmImageState(1);
                }else{
                    mGrassImageView.setmImageState(0);
                }

                view.startAnimation(scaleShowAnim);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        view.startAnimation(scaleHideAnim);
    }
    /**
     * 向左切换动画
     * @param view 控制动画的View
     * @param showView 显示的View
     * @param hideView 隐藏的View
     * @param duration
     * @param interpolator
     * @param isEmui5
     */
    public static void leftRightAnim(final View view, final View showView, final View hideView, final GrassImageView mGrassImageView, long duration, TimeInterpolator interpolator, boolean isEmui5){
        if(isAnimating){
            return;
        }
        if(isEmui5){
            scaleLeftRightAnim(view, showView, hideView, mGrassImageView, duration, true);
            return;
        }
        isAnimating = true;
        // The same view rotates about the Y axis in both halves, 0 → 90° then -90° → 0. The
        // children and the grass bitmap (index 1) are swapped at the edge-on point between the
        // halves.
        final ObjectAnimator backAnimator = ObjectAnimator.ofFloat(view, "rotationY", 0.0F, 90.0F);
        backAnimator.setInterpolator(interpolator);
        backAnimator.setDuration(duration);
        final ObjectAnimator showAnimator = ObjectAnimator.ofFloat(view, "rotationY", -90.0F, 0.0F);
        showAnimator.setDuration(duration);
        showAnimator.setInterpolator(interpolator);

        backAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                isAnimating = false;
                hideView.setVisibility(View.GONE);
                showView.setVisibility(View.VISIBLE);
                mGrassImageView.setmImageState(1);
                showAnimator.start();
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        backAnimator.start();
    }

    public static void rightLeftAnim(final View view, final View showView, final View hideView, final GrassImageView mGrassImageView,long duration, TimeInterpolator interpolator, boolean isEmui5){
        if(isAnimating){
            return;
        }
        if(isEmui5){
            scaleLeftRightAnim(view, showView, hideView, mGrassImageView, duration, false);
            return;
        }
        isAnimating = true;
        // The mirror of leftRightAnim: the view rotates 0 → -90° then 90° → 0, and the grass
        // bitmap is set to index 0 at the swap.
        final ObjectAnimator backAnimator = ObjectAnimator.ofFloat(view, "rotationY", 0.0F, -90.0F);
        backAnimator.setInterpolator(interpolator);
        backAnimator.setDuration(duration);
        final ObjectAnimator showAnimator = ObjectAnimator.ofFloat(view, "rotationY", 90.0F, 0.0F);
        showAnimator.setDuration(duration);
        showAnimator.setInterpolator(interpolator);

        backAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                isAnimating = false;
                mGrassImageView.setmImageState(0);
                hideView.setVisibility(View.GONE);
                showView.setVisibility(View.VISIBLE);
                showAnimator.start();
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        backAnimator.start();
    }
}
