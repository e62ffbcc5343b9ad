/*
 * Draws a soil indicator for the home screen: a thin gray top line with a small upward notch at
 * its center, and below it a large colored value with a smaller gray description to its right. The
 * constructor reads the attributes and builds the paints once. onMeasure records the width and
 * height that onDraw positions everything against. setValue swaps the value text and requests a
 * redraw.
 */
package com.dallelin.flowercare.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.dallelin.hhcc_common.base.utils.DisplayUtils;
import com.dallelin.vegtrug.R;

/**
 * 首页 的 土地指标 自定义view
 *
 */

public class HomePotView extends View {

    //比较重要的上下文资源是控件宽高，它们用于对其他元素进行定位
    private int width;
    private int height;

    //边框尖角的高度，也是数值文本与描述文本之间的水平间距
    private int gap;
    //上边线距离控件左右两边的距离
    private int inset;

    //用于边框线的画笔
    private Paint borderPaint;
    //用于数值文本的画笔
    private Paint valuePaint;
    //用于描述文本的画笔
    private Paint descPaint;

    //数值文本的颜色
    private int valueTextColor;

    //用于测量文本宽高的矩形，结合valuePaint和descPaint使用
    private Rect textBounds;

    //数值文本
    private String value = "0";
    //描述文本
    private String desc = "";

    public HomePotView(Context context) {
        this(context, null);
    }

    public HomePotView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HomePotView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs, defStyleAttr);
    }


    private void initAttributes(Context context, AttributeSet attrs, int defStyleAttr) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.HomePotView, defStyleAttr, 0);
        // The water-state color is the default, and hpv_valueColor overrides it because getColor
        // falls back to the current value when the attribute cannot be read.
        valueTextColor = context.getResources().getColor(R.color.state_water);
        int n = a.getIndexCount();
        // Only the attributes actually present are visited, so an unset attribute leaves desc at
        // its empty initial value and the color at its default.
        for (int i = 0; i < n; i++) {
            int attr = a.getIndex(i);
            if (attr == R.styleable.HomePotView_hpv_desc) {
                desc = a.getString(attr);
            } else if (attr == R.styleable.HomePotView_hpv_valueColor) {
                valueTextColor = a.getColor(attr, valueTextColor);
            }
        }
        // Recycling returns the TypedArray to a shared pool, so it must not be read after this
        // line.
        a.recycle();

        borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(Color.GRAY);
        borderPaint.setStrokeWidth(DisplayUtils.dpToPx(getContext(), 0.2f));

        valuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        valuePaint.setTextSize(DisplayUtils.spToPx(getContext(), 24f));
        valuePaint.setColor(valueTextColor);

        descPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        descPaint.setTextSize(DisplayUtils.spToPx(getContext(), 12f));
        descPaint.setColor(Color.GRAY);

        textBounds = new Rect();

        // Both spacings are truncated to whole pixels; at density 2, gap is 10 px and inset is 28
        // px.
        gap = (int) DisplayUtils.dpToPx(getContext(), 5f);
        inset = (int) DisplayUtils.dpToPx(getContext(), 14f);
    }

    /**
     * 重写 显示
     *
     * @param canvas canvas
     */
    @Override
    protected void onDraw(Canvas canvas) {

        int centerX = width / 2;

        /* 绘制边框 */
        Path path = new Path();
        // The line runs at y = gap from inset to width - inset and rises to y = 0 at centerX,
        // forming a notch that extends gap on each side; with width 300 and gap 10, the notch
        // spans x 140 to 160.
        path.moveTo(inset, gap);
        path.lineTo(centerX - gap, gap);
        path.lineTo(centerX, 0);
        path.lineTo(centerX + gap, gap);
        path.lineTo(width - inset, gap);
        canvas.drawPath(path, borderPaint);

        /**
         * 绘制 数值和描述文本
         * 注意 文本是通过基线绘制的
         * 注意 测量矩形对象可复用
         */

        valuePaint.getTextBounds(value, 0, value.length(), textBounds);
        // One Rect serves both measurements, so the value's sizes are copied out before the
        // description measurement overwrites it.
        int valueTextHeight = textBounds.height();
        int valueTextWidth = textBounds.width();

        descPaint.getTextBounds(desc, 0, desc.length(), textBounds);
        int descTextHeight = textBounds.height();
        int descTextWidth = textBounds.width();

        // The value and description are centered together as one block, leaving out the gap
        // between them; with width 300, value width 60 and description width 40, the value starts
        // at x 100 and the description at 160 + gap.
        float valueCoordinateX = (width - valueTextWidth - descTextWidth) / 2f;
        // Text is drawn from its baseline, so half the view height plus half the text height
        // centers the value vertically; with height 100 and value height 30, the baseline is 65.
        float valueCoordinateY = (height + valueTextHeight) / 2f;
        float descCoordinateX = valueTextWidth + valueCoordinateX + gap;
        // With value height 30, description height 12 and value baseline 65, this gives 15 - 12 +
        // 65 = 68, so the smaller text sits 3 px below the value's baseline.
        float descCoordinateY = valueTextHeight / 2f - descTextHeight + valueCoordinateY;

        canvas.drawText(value, valueCoordinateX, valueCoordinateY, valuePaint);
        canvas.drawText(desc, descCoordinateX, descCoordinateY, descPaint);
    }

    public void setValue(String value) {
        this.value = value;
        // postInvalidate only queues the redraw, so it can be called from threads other than the
        // UI thread.
        postInvalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // The spec sizes are kept because onDraw positions the line and text against these fields
        // rather than against getWidth or getHeight.
        this.width = MeasureSpec.getSize(widthMeasureSpec);
        this.height = MeasureSpec.getSize(heightMeasureSpec);
    }

}
