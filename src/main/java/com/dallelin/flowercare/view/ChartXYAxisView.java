/*
 * Draws a horizontal axis with five dot ticks, labelled 1, 6, 12, 18 and 24, along the bottom of
 * the view. Paddings and label offsets come from styled attributes read once in the constructor.
 * Stroke widths, dot radius and text size are converted from dp and sp using the application
 * context. onDraw recomputes the tick positions from the current width on every pass, dividing the
 * padded width into 23 equal steps.
 */
package com.dallelin.flowercare.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.dallelin.vegtrug.R;
import com.dallelin.flowercare.application.MyApplication;
import com.dallelin.hhcc_common.base.utils.DisplayUtils;

public class ChartXYAxisView extends View {
    /**
     * Field initializers run before the constructor body, so the unit conversions below use the
     * application context rather than the constructor's context.
     */
    private Context context = MyApplication.getAppContext();
    private float width = 0;
    private float height = 0;
    private float bottomPadding;
    private float rightPadding;
    private float firstLabelOffset;

    private String maxLabel = "100";
    private float labelSpacing;
    private Paint axisPaint;
    private Paint labelPaint;
    private Paint dotPaint;

    private float leftPadding;
    private float topPadding;
    private float labelBaselineOffset;
    //像素转换
    private float axisStrokeWidth = DisplayUtils.dpToPx(context, 0.5f);
    private float dotStrokeWidth = DisplayUtils.dpToPx(context, 1.5f);
    private float radius = DisplayUtils.dpToPx(context, 1.5f);
    private float labelTextSize = DisplayUtils.spToPx(context, 8);
    private Rect textBounds;
    private int axisColor = Color.LTGRAY;
    private float secondTickX;

    public ChartXYAxisView(Context context) {
        this(context, null, 0);
    }

    public ChartXYAxisView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChartXYAxisView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs, defStyleAttr);
    }


    private void initAttributes(Context context, AttributeSet attrs, int defStyleAttr) {
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.ChartXYAxisView, defStyleAttr, 0);
        int attrCount = ta.getIndexCount();
        // getIndexCount covers only attributes that were actually set, so an unset padding or
        // offset stays 0 instead of taking the fallback passed to getDimension, and maxLabel keeps
        // 100.
        for (int i = 0; i < attrCount; i++) {
            int attr = ta.getIndex(i);
            if (attr == R.styleable.ChartXYAxisView_cxy_leftPadding) {
                leftPadding = ta.getDimension(attr, 20);
            } else if (attr == R.styleable.ChartXYAxisView_cxy_topPadding) {
                topPadding = ta.getDimension(attr, 20);
            } else if (attr == R.styleable.ChartXYAxisView_cxy_maxLabel) {
                maxLabel = ta.getString(attr);
            } else if (attr == R.styleable.ChartXYAxisView_cxy_labelSpacing) {
                labelSpacing = ta.getDimension(attr, 20);
            } else if (attr == R.styleable.ChartXYAxisView_cxy_bottomPadding) {
                bottomPadding = ta.getDimension(attr, 20);
            } else if (attr == R.styleable.ChartXYAxisView_cxy_rightPadding) {
                rightPadding = ta.getDimension(attr, 20);
            } else if (attr == R.styleable.ChartXYAxisView_cxy_labelBaselineOffset) {
                labelBaselineOffset = ta.getDimension(attr, 15);
            } else if (attr == R.styleable.ChartXYAxisView_cxy_firstLabelOffset) {
                firstLabelOffset = ta.getDimension(attr, 5);
            }
        }
        ta.recycle();

        axisPaint = new Paint();
        axisPaint.setAntiAlias(true);
        axisPaint.setStrokeWidth(axisStrokeWidth);
        axisPaint.setColor(axisColor);

        dotPaint = new Paint();
        dotPaint.setAntiAlias(true);
        dotPaint.setStrokeWidth(dotStrokeWidth);
        dotPaint.setStyle(Paint.Style.FILL);
        dotPaint.setColor(axisColor);

        labelPaint = new Paint();
        labelPaint.setAntiAlias(true);
        labelPaint.setColor(axisColor);
        labelPaint.setTextSize(labelTextSize);
        textBounds = new Rect();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        width = getWidth();
        height = getHeight();
        float axisY = 0;
        // 画x轴
        axisY = height - bottomPadding;
        // The axis line stops four dot radii short of the right padding.
        canvas.drawLine(leftPadding, axisY, width - rightPadding - radius * 4,
                axisY, axisPaint);
        // 画刻度
        float dis = (float) (width - leftPadding - rightPadding) / 23f;

            // Ticks sit at 0, 5, 11, 17 and 23 steps of dis from leftPadding, so step n
            // corresponds to label n + 1. Example: width 480 with 20 px side paddings gives dis =
            // 440 / 23 ≈ 19.1, placing ticks 1 to 4 about 96, 210, 325 and 440 px right of
            // leftPadding.
            for (int i = 0; i < 5; i++) {
                float space = 0;
                if (i == 0) {
                    space = 0 + radius;
                } else if (i == 1) {
                    space = i * 5 * dis;
                    // Saved for the later ticks, which are placed relative to it; this relies on i
                    // == 1 running before i >= 2 in the same loop.
                    secondTickX = space;
                } else {
                    // For i = 2, 3 and 4 this equals secondTickX + (i - 1) * 6 * dis, which is 11,
                    // 17 and 23 steps.
                    space = secondTickX + i * 6 * dis - 6 * dis;
                }
                // Each dot is shifted left by max(i, 1) radii, so the last dot lands at width -
                // rightPadding - 4 radii, exactly where the axis line ends.
                float text_space = i * radius;
                if (text_space < radius) {
                    text_space = radius;
                }
                canvas.drawCircle(leftPadding + space - text_space, axisY, radius, dotPaint);
                String str = "" + i * 6;
                // The first label also moves left by firstLabelOffset; every label is
                // right-aligned so that it ends at its tick position.
                if (i == 0) {
                    space -= firstLabelOffset;
                }

                labelPaint.getTextBounds(str, 0, str.length(), textBounds);
                float textWidth = textBounds.width();
                // The width was measured on 0 before the text becomes 1, so the first label is
                // placed using the width of 0.
                if (str.equals("0")){
                    str="1";
                }
                canvas.drawText(str, leftPadding + space - textWidth, axisY + labelBaselineOffset,
                        labelPaint);

            }

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // super.onMeasure runs after setMeasuredDimension, so its measurement is the one that
        // remains.
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(widthSize, heightSize);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
