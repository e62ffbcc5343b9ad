/*
 * As a CoordinatorLayout behavior, slides a floating action button out of view when a vertical
 * nested scroll consumes positive dy, and brings it back when one consumes negative dy.
 * onNestedScroll picks hideButton or showButton from the consumed distance and the button's
 * visibility. The hide animation's listener keeps the animating flag in step and sets the button
 * INVISIBLE only when the slide ends.
 */
package com.dallelin.flowercare.view.behavior;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPropertyAnimatorListener;
import android.support.v4.view.animation.FastOutSlowInInterpolator;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;

public class ScrollAwareFABBehavior extends FloatingActionButton.Behavior
{
	private static final Interpolator interpolator = new FastOutSlowInInterpolator();
	/**
	 * True only from the start of a hide animation until its end or cancel; show animations never
	 * touch it.
	 */
	private boolean animating;

	public ScrollAwareFABBehavior(final Context context, final AttributeSet attrs)
	{
		super();
		animating = false;
	}

	@Override
	public boolean onStartNestedScroll(@NonNull final CoordinatorLayout coordinatorLayout,
									   @NonNull final FloatingActionButton child,
									   @NonNull final View directTargetChild,
									   @NonNull final View target, final int nestedScrollAxes, int type)
	{
		// Accepts a scroll whose axes are exactly vertical; any other combination is left to the
		// base behavior.
		return nestedScrollAxes == ViewCompat.SCROLL_AXIS_VERTICAL || super.onStartNestedScroll(coordinatorLayout,
																								child,
																								directTargetChild,
																								target,
																								nestedScrollAxes,
																								type);
	}

	@Override
	public void onNestedScroll(@NonNull final CoordinatorLayout coordinatorLayout, @NonNull final FloatingActionButton child, @NonNull final View target,
							   final int dxConsumed, final int dyConsumed, final int dxUnconsumed, final int dyUnconsumed, int type)
	{
		super.onNestedScroll(coordinatorLayout, child, target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, type);
		// Only a VISIBLE button that is not already sliding out is hidden, so repeated scroll
		// events start one hide; after the hide ends the button is INVISIBLE and later positive
		// scrolls do nothing.
		if (dyConsumed > 0 && !animating && child.getVisibility() == View.VISIBLE)
		{
			this.hideButton(child);
		}
		else if (dyConsumed < 0 && child.getVisibility() != View.VISIBLE)
		{
			// Reached on a negative scroll only while the button is not VISIBLE, which includes
			// the INVISIBLE state left by a finished hide.
			this.showButton(child);
		}
	}

	private void hideButton(final FloatingActionButton button)
	{
		// Moves down by height plus bottom margin, e.g. 56 px + 16 px = 72 px, so the button
		// travels past its margin as well as its own size.
		ViewCompat.animate(button)
				  .translationY(button.getHeight() + this.getBottomMargin(button))
				  .setInterpolator(interpolator)
				  .withLayer()
				  .setListener(new ViewPropertyAnimatorListener()
				  {
					  @Override
					  public void onAnimationStart(final View view)
					  {
						  animating = true;
					  }

					  @Override
					  public void onAnimationCancel(final View view)
					  {
						  animating = false;
					  }

					  @Override
					  public void onAnimationEnd(final View view)
					  {
						  animating = false;
						  //noinspection WrongConstant
						  view.setVisibility(View.INVISIBLE);
					  }
				  }).start();
	}

	private void showButton(final FloatingActionButton button)
	{
		button.show();
		// The listener is cleared because ViewCompat.animate returns the same animator for this
		// view, and a hide listener left on it would set the button INVISIBLE again when this show
		// ends.
		ViewCompat.animate(button)
				  .translationY(0)
				  .setInterpolator(ScrollAwareFABBehavior.interpolator)
				  .withLayer()
				  .setListener(null)
				  .start();
	}

	/**
	 * Gives 0 when the layout params carry no margins, including when they are null.
	 */
	private int getBottomMargin(final View view)
	{
		final ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
		int margin = 0;

		if (layoutParams instanceof ViewGroup.MarginLayoutParams)
		{
			ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) layoutParams;
			margin = marginLayoutParams.bottomMargin;
		}

		return margin;
	}
}
