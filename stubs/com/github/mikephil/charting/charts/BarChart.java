// Stand-in for MPAndroidChart 3.0.x (com.github.PhilJay:MPAndroidChart), which no registry serves:
// a bar chart that draws its data's bars (stacked slots in their colours, shadows, the highlighted
// bar) over the content area left by the viewport offsets, the x labels through the axis formatter,
// and reports taps and drags through its listeners. It does not zoom.
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.ChartTouchListener.ChartGesture;
import com.github.mikephil.charting.listener.OnChartGestureListener;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

/**
 * Draws the bars of a BarData over a padded content area: computeContent finds the data's x range
 * and the rectangle, pixelX and pixelY map values into it, and onDraw stacks each entry's slots
 * upward from zero. A tap or a drag maps the touch x back to an entry and passes it through
 * performHighlight to the selection listener, while animateXY moves the phase fields that scale
 * the bars.
 */
public class BarChart extends View {
    /** Share of one x step a bar covers. */
    private static final float BAR_WIDTH = 0.85f;

    private BarData mData;
    private String mNoDataText = "No chart data available.";
    private boolean mDrawBorders;
    private boolean mDrawGridBackground = true;
    private boolean mDrawBarShadow;
    private Description mDescription = new Description();
    private final XAxis mXAxis = new XAxis();
    private final YAxis mAxisLeft = new YAxis();
    /**
     * Neither y axis draws an axis line, labels or grid lines in this stub, and the right axis is
     * never read; MPAndroidChart draws both y axes when they are enabled.
     */
    private final YAxis mAxisRight = new YAxis();
    /**
     * Returned by getLegend but never drawn in this stub, while MPAndroidChart draws an enabled
     * legend.
     */
    private final Legend mLegend = new Legend();
    private float[] mViewPortOffsets;
    private Highlight mHighlight;
    private OnChartValueSelectedListener mSelectionListener;
    private OnChartGestureListener mGestureListener;
    private float mPhaseX = 1f;
    private float mPhaseY = 1f;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mContent = new RectF();
    private float mXMin;
    private float mXMax;
    private final RectF mBar = new RectF();
    private final int mTouchSlop;
    private float mDownX;
    private float mDownY;
    private ChartGesture mLastGesture = ChartGesture.NONE;

    public BarChart(Context context) {
        this(context, null);
    }

    public BarChart(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BarChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mTextPaint.setTextSize(10 * getResources().getDisplayMetrics().scaledDensity);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setData(BarData data) {
        mData = data;
        mHighlight = null;
        invalidate();
    }

    public void clear() {
        mData = null;
        mHighlight = null;
        invalidate();
    }

    public void setNoDataText(String text) {
        mNoDataText = text;
    }

    public void setDrawBorders(boolean enabled) {
        mDrawBorders = enabled;
    }

    public void setDrawGridBackground(boolean enabled) {
        mDrawGridBackground = enabled;
    }

    /** Kept for the callers; this stand-in never zooms. */
    public void setScaleEnabled(boolean enabled) {
    }

    public void setDescription(Description description) {
        mDescription = description;
    }

    public void setDrawBarShadow(boolean enabled) {
        mDrawBarShadow = enabled;
    }

    public void setViewPortOffsets(float left, float top, float right, float bottom) {
        mViewPortOffsets = new float[]{left, top, right, bottom};
        invalidate();
    }

    public XAxis getXAxis() {
        return mXAxis;
    }

    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    public YAxis getAxisRight() {
        return mAxisRight;
    }

    public Legend getLegend() {
        return mLegend;
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener l) {
        mSelectionListener = l;
    }

    public void setOnChartGestureListener(OnChartGestureListener l) {
        mGestureListener = l;
    }

    /** Marks the first highlight's bar (null or empty clears it); the listener is not told. */
    public void highlightValues(Highlight[] highs) {
        // This stub keeps only highs[0], whereas MPAndroidChart stores the whole array and draws
        // every highlight in it.
        mHighlight = (highs == null || highs.length == 0) ? null : highs[0];
        invalidate();
    }

    /** Grows the bars from the left (x) and from the axis (y). */
    public void animateXY(int durationMillisX, int durationMillisY) {
        animatePhase(durationMillisX, true);
        animatePhase(durationMillisY, false);
    }

    private void animatePhase(int duration, final boolean x) {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (x) {
                    mPhaseX = (float) animation.getAnimatedValue();
                } else {
                    mPhaseY = (float) animation.getAnimatedValue();
                }
                invalidate();
            }
        });
        animator.start();
    }

    // ---- layout of the data ----

    /** The first and last x of the data, into mXMin and mXMax. */
    private void computeXRange() {
        float min = Float.MAX_VALUE;
        float max = -Float.MAX_VALUE;
        for (BarDataSet set : mData.getDataSets()) {
            for (int i = 0; i < set.getEntryCount(); i++) {
                min = Math.min(min, set.getEntryForIndex(i).getX());
                max = Math.max(max, set.getEntryForIndex(i).getX());
            }
        }
        mXMin = min == Float.MAX_VALUE ? 0 : min;
        mXMax = max == -Float.MAX_VALUE ? 0 : max;
    }

    private float[] yRange() {
        float dataMin = 0;
        float dataMax = 0;
        for (BarDataSet set : mData.getDataSets()) {
            for (int i = 0; i < set.getEntryCount(); i++) {
                dataMin = Math.min(dataMin, set.getEntryForIndex(i).getY());
                dataMax = Math.max(dataMax, set.getEntryForIndex(i).getY());
            }
        }
        float min = mAxisLeft.getAxisMinimum(dataMin);
        float max = mAxisLeft.getAxisMaximum(dataMax);
        return new float[]{min, max > min ? max : min + 1};
    }

    /** The content area and the data's x range, before drawing or finding a touched bar. */
    private void computeContent() {
        computeXRange();
        float[] o = mViewPortOffsets;
        if (o == null) {
            float pad = 15 * getResources().getDisplayMetrics().density;
            o = new float[]{pad, pad, pad, pad};
        }
        mContent.set(o[0], o[1], getWidth() - o[2], getHeight() - o[3]);
    }

    private float stepWidth() {
        return mContent.width() / (mXMax - mXMin + 1);
    }

    private float pixelX(float x) {
        return mContent.left + (x - mXMin + 0.5f) * stepWidth();
    }

    private float pixelY(float y, float[] range) {
        float clamped = Math.max(range[0], Math.min(range[1], y));
        return mContent.bottom - (clamped - range[0]) / (range[1] - range[0]) * mContent.height();
    }

    // ---- drawing ----

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mData == null) {
            mTextPaint.setColor(Color.rgb(247, 189, 51));
            canvas.drawText(mNoDataText, getWidth() / 2f, getHeight() / 2f, mTextPaint);
            return;
        }
        computeContent();
        mPaint.setStyle(Paint.Style.FILL);
        if (mDrawGridBackground) {
            mPaint.setColor(Color.rgb(240, 240, 240));
            canvas.drawRect(mContent, mPaint);
        }
        float[] range = yRange();
        float half = stepWidth() * BAR_WIDTH / 2;
        float zero = pixelY(0, range);
        for (int s = 0; s < mData.getDataSets().size(); s++) {
            BarDataSet set = mData.getDataSets().get(s);
            int shown = (int) Math.ceil(set.getEntryCount() * mPhaseX);
            for (int i = 0; i < shown; i++) {
                BarEntry e = set.getEntryForIndex(i);
                float cx = pixelX(e.getX());
                if (mDrawBarShadow) {
                    mPaint.setColor(set.getBarShadowColor());
                    canvas.drawRect(cx - half, mContent.top, cx + half, mContent.bottom, mPaint);
                }
                float[] slots = e.getYVals() != null ? e.getYVals() : new float[]{e.getY()};
                float base = 0;
                for (int k = 0; k < slots.length; k++) {
                    float top = base + slots[k];
                    mPaint.setColor(set.getColor(e.getYVals() != null ? k : i));
                    drawBar(canvas, cx, half, base, top, range, zero);
                    base = top;
                }
                if (mHighlight != null && mHighlight.getDataSetIndex() == s && mHighlight.getX() == e.getX()) {
                    mPaint.setColor(set.getHighLightColor());
                    mPaint.setAlpha(set.getHighLightAlpha());
                    drawBar(canvas, cx, half, 0, e.getY(), range, zero);
                    mPaint.setAlpha(255);
                }
            }
        }
        if (mAxisLeft.isDrawZeroLineEnabled()) {
            mPaint.setColor(Color.GRAY);
            canvas.drawLine(mContent.left, zero, mContent.right, zero, mPaint);
        }
        drawXAxis(canvas);
        if (mDrawBorders) {
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setColor(Color.BLACK);
            canvas.drawRect(mContent, mPaint);
        }
        if (mDescription.isEnabled() && mDescription.getText().length() > 0) {
            mTextPaint.setColor(mDescription.getTextColor());
            mTextPaint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(mDescription.getText(), mContent.right, mContent.bottom - mTextPaint.descent(), mTextPaint);
            mTextPaint.setTextAlign(Paint.Align.CENTER);
        }
    }

    private void drawBar(Canvas canvas, float cx, float half, float from, float to, float[] range, float zero) {
        float y1 = zero + (pixelY(from, range) - zero) * mPhaseY;
        float y2 = zero + (pixelY(to, range) - zero) * mPhaseY;
        mBar.set(cx - half, Math.min(y1, y2), cx + half, Math.max(y1, y2));
        if (mBar.height() > 0) {
            canvas.drawRect(mBar, mPaint);
        }
    }

    /**
     * No x grid lines are drawn here, whatever setDrawGridLines says; MPAndroidChart draws them by
     * default.
     */
    private void drawXAxis(Canvas canvas) {
        if (!mXAxis.isEnabled()) {
            return;
        }
        int first = (int) mXMin;
        int last = (int) mXMax;
        mXAxis.mEntryCount = last - first + 1;
        // Every position other than TOP, including TOP_INSIDE and BOTH_SIDED, puts the labels at
        // the bottom in this stub, while MPAndroidChart draws TOP_INSIDE at the top and BOTH_SIDED
        // on both sides.
        boolean bottom = mXAxis.getPosition() != XAxis.XAxisPosition.TOP;
        float lineY = bottom ? mContent.bottom : mContent.top;
        if (mXAxis.isDrawAxisLineEnabled()) {
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setColor(Color.GRAY);
            canvas.drawLine(mContent.left, lineY, mContent.right, lineY, mPaint);
            mPaint.setStyle(Paint.Style.FILL);
        }
        if (mXAxis.isDrawLabelsEnabled()) {
            mTextPaint.setColor(mXAxis.getTextColor());
            float textY = bottom ? lineY - mTextPaint.ascent() + 2 : lineY - mTextPaint.descent() - 2;
            int step = mXAxis.getLabelStep(mXAxis.mEntryCount);
            for (int x = first; x <= last; x += step) {
                canvas.drawText(mXAxis.getFormattedLabel(x), pixelX(x), textY, mTextPaint);
            }
        }
    }

    // ---- touch: a tap selects the bar under it (a second tap on it clears), a drag follows the finger ----

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only down, move, up and cancel are handled, so the long press, double tap, fling, scale
        // and translate callbacks of OnChartGestureListener are never called, unlike
        // MPAndroidChart's touch handling.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = event.getX();
                mDownY = event.getY();
                mLastGesture = ChartGesture.NONE;
                if (mGestureListener != null) {
                    mGestureListener.onChartGestureStart(event, mLastGesture);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mLastGesture == ChartGesture.DRAG
                        || Math.hypot(event.getX() - mDownX, event.getY() - mDownY) > mTouchSlop) {
                    mLastGesture = ChartGesture.DRAG;
                    Highlight h = getHighlightByTouchPoint(event.getX());
                    if (h != null && (mHighlight == null || mHighlight.getX() != h.getX())) {
                        performHighlight(h);
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (mLastGesture == ChartGesture.NONE) {
                    mLastGesture = ChartGesture.SINGLE_TAP;
                    if (mGestureListener != null) {
                        mGestureListener.onChartSingleTapped(event);
                    }
                    Highlight h = getHighlightByTouchPoint(event.getX());
                    performHighlight(h != null && mHighlight != null && mHighlight.getX() == h.getX()
                            && mHighlight.getDataSetIndex() == h.getDataSetIndex() ? null : h);
                }
                // fall through
            case MotionEvent.ACTION_CANCEL:
                if (mGestureListener != null) {
                    mGestureListener.onChartGestureEnd(event, mLastGesture);
                }
                return true;
        }
        return super.onTouchEvent(event);
    }

    /** The bar nearest to pixel x in the first data set holding it, or null. */
    private Highlight getHighlightByTouchPoint(float px) {
        if (mData == null || !mData.isHighlightEnabled() || getWidth() == 0) {
            return null;
        }
        computeContent();
        float x = Math.round(mXMin + (px - mContent.left) / stepWidth() - 0.5f);
        for (int s = 0; s < mData.getDataSets().size(); s++) {
            BarDataSet set = mData.getDataSets().get(s);
            for (int i = 0; i < set.getEntryCount(); i++) {
                if (set.getEntryForIndex(i).getX() == x) {
                    return new Highlight(x, set.getEntryForIndex(i).getY(), s);
                }
            }
        }
        return null;
    }

    private void performHighlight(Highlight h) {
        mHighlight = h;
        if (mSelectionListener != null) {
            if (h == null) {
                mSelectionListener.onNothingSelected();
            } else {
                BarDataSet set = mData.getDataSets().get(h.getDataSetIndex());
                for (int i = 0; i < set.getEntryCount(); i++) {
                    if (set.getEntryForIndex(i).getX() == h.getX()) {
                        mSelectionListener.onValueSelected(set.getEntryForIndex(i), h);
                        break;
                    }
                }
            }
        }
        invalidate();
    }
}
