/*
 * A ScrollView that stops intercepting once a move drifts horizontally more than 8 dp from the
 * down point, leaving horizontal drags to its child.
 */
package com.dallelin.flowercare.view.growth;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

import com.dallelin.hhcc_common.base.utils.DisplayUtils;
import com.dallelin.hhcc_common.base.utils.Logger2;

public class CurveScrollView extends ScrollView

{
	private float slopThreshold;
	float lastX = 0;

	public CurveScrollView(Context context)
	{
		this(context,null);
	}

	public CurveScrollView(Context context, AttributeSet attrs)
	{
		this(context,attrs,0);
	}

	public CurveScrollView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);

		slopThreshold = DisplayUtils.dpToPx(context, 8.0F);

	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev)
	{
		int action = ev.getAction();
		if (action == MotionEvent.ACTION_DOWN)
		{
			lastX = ev.getX();
		}
		if (action == MotionEvent.ACTION_MOVE)
		{
			// Distance is measured from the down position in either direction, e.g. with a 24 px
			// threshold a move from x=100 to x=130 is 30 px and is not intercepted.
			float absX = Math.abs(ev.getX() - lastX);
			Logger2.debug("CurveScrollView absX:" + absX + " mLastX:" + lastX + " maxMoveValue:" + slopThreshold);
			if (absX > slopThreshold)
			{
				// The base method still sees the event, keeping ScrollView's own drag tracking
				// current, but its answer is discarded.
				super.onInterceptTouchEvent(ev);
				return false;
			}
		}
		return super.onInterceptTouchEvent(ev);
	}
}
