/*
 * Draws a horizontal track with two draggable thumbs that select a sub-range of
 * minValue..maxValue, kept at least minInterval apart in value. Each thumb stores its place as a
 * progress fraction from 0 to 1, and every value is derived as minValue + progress * (maxValue -
 * minValue). onSizeChanged computes the track geometry that onDraw, pickBar and moveTo all read,
 * so drawing and dragging depend on a size having been set. On ACTION_DOWN a thumb is picked into
 * touchSB; MOVE and UP drag it and report to the listener; UP or CANCEL releases it.
 */
package com.dallelin.flowercare.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.dallelin.vegtrug.R;

/**
 * A line with two thumbs (RangeSeekIndicator) that pick a range of values between a minimum and
 * a maximum, at least minInterval apart. Dragging a thumb reports the range to the listener.
 * It reads its own attributes of R.styleable.RangeSeekView; the thumbs read the rest.
 */
public class RangeSeekView extends View {

    /**
     * isFromUser is true only for changes made by dragging (moveTo) and false for setValue and
     * setRange; isLeft tells whether the min thumb is the one touched.
     */
    public interface OnRangeChangedListener {
        void onRangeChanged(RangeSeekView view, float leftValue, float rightValue, boolean isFromUser);

        void onStartTrackingTouch(RangeSeekView view, boolean isLeft);

        void onStopTrackingTouch(RangeSeekView view, boolean isLeft);
    }

    /**
     * Value limits, from attributes or setRange; the value/progress conversions divide by maxValue
     * - minValue.
     */
    private float minValue;
    private float maxValue;
    /**
     * Smallest allowed distance between the two values, in value units, not pixels.
     */
    private float minInterval;
    private int progressColor;
    private int progressDefaultColor;
    private int progressHeight;
    /**
     * Corner radius of the grey track; a negative value (the default -1) means half the bar
     * height, as chosen in onDraw.
     */
    private float progressRadius;

    /**
     * Pixel geometry set in onSizeChanged: lineLeft is the x of progress 0, trackLength the width
     * from progress 0 to 1, lineTop the bar's top edge.
     */
    private int lineLeft;
    private int lineTop;
    private int linePaddingRight;
    private int trackLength;

    private final RangeSeekIndicator leftSB;
    private final RangeSeekIndicator rightSB;
    /**
     * The thumb being dragged from ACTION_DOWN until UP or CANCEL, null otherwise; MOVE and UP
     * events without it are ignored.
     */
    private RangeSeekIndicator touchSB;
    /**
     * Reused by getRangeSeekBarState, so each call refills these two objects instead of allocating
     * new ones.
     */
    private final RangeSeekIndicator.RangeState[] states = {
            new RangeSeekIndicator.RangeState(), new RangeSeekIndicator.RangeState()};
    private OnRangeChangedListener listener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF lineRect = new RectF();

    public RangeSeekView(Context context) {
        this(context, null);
    }

    public RangeSeekView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Converts the default 2 dp bar height to pixels: at density 3 it becomes 6 px.
        float density = getResources().getDisplayMetrics().density;
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.RangeSeekView);
        minValue = ta.getFloat(R.styleable.RangeSeekView_rsv_min, 0);
        maxValue = ta.getFloat(R.styleable.RangeSeekView_rsv_max, 100);
        minInterval = ta.getFloat(R.styleable.RangeSeekView_rsv_min_interval, 0);
        progressColor = ta.getColor(R.styleable.RangeSeekView_rsv_progress_color, ContextCompat.getColor(context, R.color.color_2ed184));
        progressDefaultColor = ta.getColor(R.styleable.RangeSeekView_rsv_progress_default_color, Color.LTGRAY);
        progressHeight = (int) ta.getDimension(R.styleable.RangeSeekView_rsv_progress_height, 2 * density);
        progressRadius = ta.getDimension(R.styleable.RangeSeekView_rsv_progress_radius, -1);
        String decimalFormat = ta.getString(R.styleable.RangeSeekView_rsv_indicator_decimal_format);
        String textFormat = ta.getString(R.styleable.RangeSeekView_rsv_indicator_text_format);
        ta.recycle();

        // The thumbs are built after the TypedArray is recycled and read the same AttributeSet
        // themselves.
        leftSB = new RangeSeekIndicator(this, attrs, true);
        rightSB = new RangeSeekIndicator(this, attrs, false);
        rightSB.setRightBar(true);
        if (decimalFormat != null) {
            setIndicatorTextDecimalFormat(decimalFormat);
        }
        leftSB.setIndicatorTextStringFormat(textFormat);
        rightSB.setIndicatorTextStringFormat(textFormat);
        // Thumbs start at the two ends of the track, so the first values are minValue and
        // maxValue.
        leftSB.setProgress(0);
        rightSB.setProgress(1);
    }

    public void setOnRangeChangedListener(OnRangeChangedListener listener) {
        this.listener = listener;
    }

    public void setIndicatorTextDecimalFormat(String pattern) {
        leftSB.setIndicatorTextDecimalFormat(pattern);
        rightSB.setIndicatorTextDecimalFormat(pattern);
    }

    public void setRange(float min, float max) {
        // Keeps the current minimum interval.
        setRange(min, max, minInterval);
    }

    /** New limits; the thumbs keep their place along the line (moved apart to minInterval). */
    public void setRange(float min, float max, float minInterval) {
        // Rejects an empty or inverted range and a gap that is negative or wider than the range:
        // setRange(0, 10, 12) throws.
        if (max <= min || minInterval < 0 || minInterval > max - min) {
            throw new IllegalArgumentException("range " + min + ".." + max + ", min interval " + minInterval);
        }
        // The fields change before getValue runs below, so the thumbs' stored fractions are read
        // against the new limits: a thumb at 0.5 on 0..100 becomes value 100 on 0..200 and stays
        // in the middle.
        this.minValue = min;
        this.maxValue = max;
        this.minInterval = minInterval;
        setValue(getValue(leftSB), getValue(rightSB));
    }

    /** Places the thumbs at these values (kept inside the range and minInterval apart). */
    public void setValue(float leftValue, float rightValue) {
        // Left is clamped into minValue..maxValue - minInterval first, then right into left +
        // minInterval..maxValue, so the left value wins when both cannot fit: on 0..100 with gap
        // 10, setValue(95, 50) gives left 90 and right 100.
        float left = Math.max(minValue, Math.min(maxValue - minInterval, leftValue));
        float right = Math.min(maxValue, Math.max(left + minInterval, rightValue));
        // Values become fractions of the range: 25 on 0..100 is progress 0.25.
        leftSB.setProgress((left - minValue) / (maxValue - minValue));
        rightSB.setProgress((right - minValue) / (maxValue - minValue));
        invalidate();
        if (listener != null) {
            listener.onRangeChanged(this, getValue(leftSB), getValue(rightSB), false);
        }
    }

    /**
     * Returns the upper value limit, not a progress fraction.
     */
    public float getMaxProgress() {
        return maxValue;
    }

    /**
     * Progress 0.3 on 20..70 gives 20 + 0.3 * 50 = 35.
     */
    private float getValue(RangeSeekIndicator sb) {
        return minValue + sb.progress * (maxValue - minValue);
    }

    public int getLineLeft() {
        return lineLeft;
    }

    public int getLinePaddingRight() {
        return linePaddingRight;
    }

    public int getLineTop() {
        return lineTop;
    }

    public int getProgressHeight() {
        return progressHeight;
    }

    /** The min thumb's state at 0 and the max thumb's at 1. */
    public RangeSeekIndicator.RangeState[] getRangeSeekBarState() {
        RangeSeekIndicator[] bars = {leftSB, rightSB};
        for (int i = 0; i < 2; i++) {
            states[i].value = getValue(bars[i]);
            // The text is the plain float, such as "35.0"; the reached flags compare progress with
            // the track ends.
            states[i].indicatorText = String.valueOf(states[i].value);
            states[i].minReached = bars[i].progress <= 0;
            states[i].maxReached = bars[i].progress >= 1;
        }
        // The same array is returned on every call, so a caller keeping it sees it overwritten by
        // the next call.
        return states;
    }

    /** Room above the thumbs for a bubble, unless bubbles are never shown. */
    private int indicatorSpace() {
        // Only the left thumb's bubble settings decide the room both thumbs share.
        if (leftSB.getIndicatorShowMode() == RangeSeekIndicator.MODE_NEVER) {
            return 0;
        }
        return leftSB.getIndicatorHeight() + leftSB.getIndicatorMargin() + leftSB.getIndicatorArrowSize();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height is padding plus bubble room plus the taller of thumb and bar; resolveSize lets an
        // exact or at-most spec override it, while the width takes the spec's size.
        int height = getPaddingTop() + indicatorSpace() + Math.max(leftSB.getThumbSize(), progressHeight) + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        int thumbSize = leftSB.getThumbSize();
        // The line runs through the middle of the height left below the bubbles' room.
        int top = getPaddingTop() + indicatorSpace();
        // The band below the bubbles counts as at least a thumb tall even in a shorter view: with
        // top 40, h 100, no bottom padding and a 30 px thumb, centerY = 40 + 60 / 2 = 70.
        int centerY = top + Math.max(h - getPaddingBottom() - top, Math.max(thumbSize, progressHeight)) / 2;
        lineTop = centerY - progressHeight / 2;
        // Half a thumb of inset on each side keeps a thumb centred on progress 0 or 1 inside the
        // padding.
        lineLeft = getPaddingLeft() + thumbSize / 2;
        linePaddingRight = getPaddingRight() + thumbSize / 2;
        // Held at 0 when the view is narrower than padding plus a thumb; moveTo then ignores
        // drags.
        trackLength = Math.max(0, w - lineLeft - linePaddingRight);
        // Both thumbs are centred on their value; the right bar's box is offset by a thumb.
        leftSB.setPosition(lineLeft, centerY, trackLength);
        rightSB.setPosition(lineLeft - thumbSize, centerY, trackLength);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float radius = progressRadius >= 0 ? progressRadius : progressHeight / 2f;
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(progressDefaultColor);
        lineRect.set(lineLeft, lineTop, lineLeft + trackLength, lineTop + progressHeight);
        canvas.drawRoundRect(lineRect, radius, radius, paint);
        paint.setColor(progressColor);
        // The coloured span runs between the thumbs' fractions over the grey track: on a 200 px
        // track at lineLeft 20 with progress 0.25 and 0.75 it covers x 70 to 170.
        lineRect.set(lineLeft + trackLength * leftSB.progress, lineTop,
                lineLeft + trackLength * rightSB.progress, lineTop + progressHeight);
        canvas.drawRect(lineRect, paint);
        // Thumbs are drawn last so they sit over both bars.
        leftSB.draw(canvas);
        rightSB.draw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled view takes no events at all.
        if (!isEnabled()) {
            return false;
        }
        float x = event.getX();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touchSB = pickBar(x, event.getY());
                if (touchSB == null) {
                    // Returning false on a DOWN outside both thumbs means the rest of this gesture
                    // is not delivered here.
                    return false;
                }
                // Keeps a scrolling parent from taking over the drag; released again on UP or
                // CANCEL.
                getParent().requestDisallowInterceptTouchEvent(true);
                touchSB.setThumbInactive(true);
                touchSB.updateIndicatorShown(true);
                if (listener != null) {
                    listener.onStartTrackingTouch(this, touchSB == leftSB);
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (touchSB == null) {
                    return false;
                }
                moveTo(x);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (touchSB == null) {
                    return false;
                }
                // Only UP moves the thumb to where the finger lifted; a cancelled gesture leaves
                // it where the last MOVE put it.
                if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                    moveTo(x);
                }
                touchSB.updateIndicatorShown(false);
                touchSB.setThumbInactive(false);
                touchSB.materialRestore();
                getParent().requestDisallowInterceptTouchEvent(false);
                if (listener != null) {
                    listener.onStopTrackingTouch(this, touchSB == leftSB);
                }
                // Cleared so later MOVE or UP events without a new DOWN are ignored.
                touchSB = null;
                invalidate();
                return true;
        }
        // Other actions, such as extra pointers, get the default View handling.
        return super.onTouchEvent(event);
    }

    /** The thumb under the finger; where both are, the one that can move that way. */
    private RangeSeekIndicator pickBar(float x, float y) {
        boolean onLeft = leftSB.touchOnBar(x, y);
        boolean onRight = rightSB.touchOnBar(x, y);
        if (onLeft && onRight) {
            // With the thumbs stacked at the left end only the right one can move, and at the
            // right end only the left one; otherwise the side of the midpoint decides: on a 200 px
            // track at lineLeft 20 with progress 0.4 and 0.5 the midpoint is x 110, so a touch at
            // 105 takes the left thumb.
            if (rightSB.progress <= 0) {
                return rightSB;
            }
            if (leftSB.progress >= 1) {
                return leftSB;
            }
            return x < lineLeft + trackLength * (leftSB.progress + rightSB.progress) / 2 ? leftSB : rightSB;
        }
        return onLeft ? leftSB : onRight ? rightSB : null;
    }

    private void moveTo(float x) {
        // A zero-length track, before layout or in a too-narrow view, would make the division
        // below meaningless.
        if (trackLength <= 0) {
            return;
        }
        // The finger's x as a fraction of the track; it can fall outside 0..1 when dragging past
        // the ends.
        float progress = (x - lineLeft) / trackLength;
        // minInterval as a fraction of the range: 10 on 0..100 is 0.1, so each thumb stops 0.1
        // short of the other.
        float gap = minInterval / (maxValue - minValue);
        if (touchSB == leftSB) {
            progress = Math.min(progress, rightSB.progress - gap);
        } else {
            progress = Math.max(progress, leftSB.progress + gap);
        }
        touchSB.setProgress(progress);
        invalidate();
        if (listener != null) {
            // Both current values are reported, even though only one thumb moved.
            listener.onRangeChanged(this, getValue(leftSB), getValue(rightSB), true);
        }
    }
}
