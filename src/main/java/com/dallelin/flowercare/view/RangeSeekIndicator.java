/*
 * Keeps the state of one thumb of a two-thumb range seek view and draws that thumb with an
 * optional text bubble above it. The constructor reads the RangeSeekView styleable attributes,
 * checks them and decodes the bitmaps. The owning view then supplies track geometry through
 * setPosition and a 0-1 fraction through setProgress, and calls draw, which shifts the canvas by
 * trackLength*progress so thumb and bubble follow the value. The bubble text is a fixed string, a
 * DecimalFormat of the owner's RangeState value, or that state's own text, optionally wrapped in a
 * String.format pattern. Hit tests use the same progress offset.
 */
package com.dallelin.flowercare.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;

import com.dallelin.flowercare.application.MyApplication;
import com.dallelin.flowercare.utils.ViewUtils;
import com.dallelin.hhcc_common.base.utils.DisplayUtils;
import com.dallelin.vegtrug.R;

import java.text.DecimalFormat;

public class RangeSeekIndicator {

    /**
     * The bubble is shown only while dragging, as set by updateIndicatorShown.
     */
    public static final int MODE_AUTO = 0;

    /**
     * The bubble is never shown; this is also the attribute default and the only mode that
     * validateParams allows with a zero indicatorHeight.
     */
    public static final int MODE_NEVER = 1;

    /**
     * draw forces the bubble visible on every frame in this mode.
     */
    public static final int MODE_ALWAYS = 2;

    /**
     * In this mode the bubble stays hidden until the first touch and then remains shown.
     */
    public static final int MODE_ALWAYS_AFTER_TOUCH = 3;
    /**
     * Thumb bounds in view coordinates at progress 0, set by setPosition; draw and the hit tests
     * add trackLength*progress to the horizontal values.
     */
    protected int bottom;
    protected int left;
    protected int right;
    protected int top;
    /**
     * 滑块选取的进度，范围是0-1
     */
    protected float progress;
    /**
     * Driven back to 0 by materialRestore, and each animation step redraws the owning view.
     */
    protected float animationValue = 0.0f;
    /**
     * Decides whether draw paints the bubble; it is changed only by updateIndicatorShown.
     */
    private boolean indicatorShown;
    /**
     * Drawn while thumbInactive is true, or when there is no inactive bitmap; see drawThumb.
     */
    private Bitmap thumbBitmap;
    /**
     * Drawn instead of thumbBitmap while thumbInactive is false.
     */
    private Bitmap thumbInactiveBitmap;
    /**
     * 气泡中的文字
     */
    private String indicatorText;

    /**
     * Used only when no fixed indicatorText is set; it formats the thumb's RangeState value.
     */
    private DecimalFormat decimalFormat;

    /**
     * 文字格式。公共的格式，左右气泡都要加上
     */
    private String textFormat;

    /**
     * One of the MODE_* constants; an unknown value leaves indicatorShown unchanged in
     * updateIndicatorShown.
     */
    private int indicatorShowMode;

    /**
     * 气泡的宽、高度、圆角、左右上下padding、离开滑块的led、气泡箭头大小、背景、背景图片、文字大小、文字颜色
     */
    private int indicatorHeight;
    private int indicatorWidth;
    private float indicatorRadius;
    private int indicatorMargin;
    private int indicatorArrowSize;
    private int indicatorPaddingLeft;
    private int indicatorPaddingRight;
    private int indicatorPaddingTop;
    private int indicatorPaddingBottom;
    private int indicatorBackgroundColor;
    private int indicatorDrawableId;
    private int indicatorTextSize;
    private int indicatorTextColor;

    /**
     * 滑块中的图片
     */
    private int thumbDrawableId;
    private int thumbInactivatedDrawableId;
    /**
     * Decoded from indicatorDrawableId; when present, the bubble is drawn as a nine-patch
     * stretched into indicatorRect and no arrow is drawn.
     */
    private Bitmap indicatorBitmap;
    /**
     * 滑块的大小、缩放系数
     */
    private int thumbSize;
    private float thumbScaleRatio;

    private boolean thumbInactive = false;
    /**
     * Kept so that a new materialRestore call can cancel an animation that is still running.
     */
    private ValueAnimator animator;
    /**
     * The path and rectangles below are reused on every draw to avoid allocations.
     */
    private Path arrowPath = new Path();
    private Rect textBounds = new Rect();
    private Rect indicatorRect = new Rect();
    /**
     * Shared by the bubble fill, the arrow and the text; its colour is set again before each of
     * them.
     */
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * The owning view; it supplies the context, the line metrics and the RangeState array.
     */
    private RangeSeekView rangeSeekView;
    /**
     * Chooses which entry of the owner's RangeState array this indicator reads: 0 when true, 1
     * when false.
     */
    private boolean isMinIndicator;
    /**
     * Track length in pixels; multiplied by progress, it gives the thumb's x offset.
     */
    private int trackLength;
    /**
     * When true, setPosition places the thumb half a thumb to the right of the given x instead of
     * to the left, and touchOnBar widens the touch area to the right.
     */
    private boolean rightBar;

    public RangeSeekIndicator(RangeSeekView rangeSeekView, AttributeSet attrs, boolean isMinIndicator) {
        this.rangeSeekView = rangeSeekView;
        this.isMinIndicator = isMinIndicator;

        // The order matters: validateParams needs the attributes that were read, and initDrawables
        // scales bitmaps to the thumbSize read here.
        initAttrs(attrs);
        validateParams();
        initDrawables();
    }

    public boolean isRightBar() {
        return rightBar;
    }

    public void setRightBar(boolean rightBar) {
        this.rightBar = rightBar;
    }

    private void initAttrs(AttributeSet attrs) {
        // Both indicators read the same styleable attributes, so the two thumbs share one style.
        TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.RangeSeekView);
        // On a null array every field keeps its Java default, so the mode is MODE_AUTO and
        // validateParams throws because indicatorHeight is 0.
        if (ta == null) {
            return;
        }
        indicatorMargin = (int) ta.getDimension(R.styleable.RangeSeekView_rsv_indicator_margin, 0);

        indicatorDrawableId = ta.getResourceId(R.styleable.RangeSeekView_rsv_indicator_drawable, 0);
        // The default of 1 is MODE_NEVER.
        indicatorShowMode = ta.getInt(R.styleable.RangeSeekView_rsv_indicator_show_mode, 1);
        indicatorHeight = (int) ta.getDimension(R.styleable.RangeSeekView_rsv_indicator_height, 0);
        indicatorWidth = (int) ta.getDimension(R.styleable.RangeSeekView_rsv_indicator_width, 0);
        indicatorTextSize = (int) ta.getDimension(R.styleable.RangeSeekView_rsv_indicator_text_size, ViewUtils.dp2px(getContext(), 14));
        indicatorTextColor = ta.getColor(R.styleable.RangeSeekView_rsv_indicator_text_color, Color.WHITE);
        indicatorBackgroundColor = ta.getColor(R.styleable.RangeSeekView_rsv_indicator_background_color, ContextCompat.getColor(getContext(), R.color.color_2ed184));
        indicatorPaddingLeft = (int) ta.getDimension(R.styleable.RangeSeekView_rsv_indicator_padding_left, 0);
        indicatorPaddingRight = (int) ta.getDimension(R.styleable.RangeSeekView_rsv_indicator_padding_right, 0);
        indicatorPaddingTop = (int) ta.getDimension(R.styleable.RangeSeekView_rsv_indicator_padding_top, 0);
        indicatorPaddingBottom = (int) ta.getDimension(R.styleable.RangeSeekView_rsv_indicator_padding_bottom, 0);
        indicatorArrowSize = (int) ta.getDimension(R.styleable.RangeSeekView_rsv_indicator_arrow_size, 0);

        // Falls back to the built-in thumb drawable; an inactive drawable id of 0 means that no
        // inactive bitmap is loaded.
        thumbDrawableId = ta.getResourceId(R.styleable.RangeSeekView_rsv_thumb_drawable, R.drawable.rsb_default_thumb);
        thumbInactivatedDrawableId = ta.getResourceId(R.styleable.RangeSeekView_rsv_thumb_inactivated_drawable, 0);
        thumbSize = (int) ta.getDimension(R.styleable.RangeSeekView_rsv_thumb_size, ViewUtils.dp2px(getContext(), 26));
        thumbScaleRatio = ta.getFloat(R.styleable.RangeSeekView_rsv_thumb_scale_ratio, 1.0f);
        indicatorRadius = ta.getDimension(R.styleable.RangeSeekView_rsv_indicator_radius, 0);

        ta.recycle();
    }

    private void validateParams() {
        // A visible bubble needs a positive height.
        if (indicatorHeight <= 0 && indicatorShowMode != MODE_NEVER) {
            throw new IllegalArgumentException("if you want to show indicator, the indicatorHeight must > 0");
        }
        if (indicatorArrowSize <= 0) {
            // For example a thumbSize of 80 px gives an arrow size of 20 px.
            indicatorArrowSize = thumbSize / 4;
        }
    }

    private Context getContext() {
        return rangeSeekView.getContext();
    }

    private Resources getResources() {
        if (getContext() != null) {
            return getContext().getResources();
        }
        return null;
    }

    /**
     * Each setter ignores id 0, so an unset bubble or inactive drawable leaves its bitmap null.
     */
    private void initDrawables() {
        setIndicatorDrawableId(indicatorDrawableId);
        setThumbDrawableId(thumbDrawableId);
        setThumbInactivatedDrawableId(thumbInactivatedDrawableId);
    }

    /**
     * Re-validates the settings and re-decodes the bitmaps on each call, so changes made through
     * setters such as setThumbSize or setIndicatorHeight take effect here; top is the track's
     * vertical centre.
     */
    protected void setPosition(int left, int top, int trackLength) {
        validateParams();
        initDrawables();

        // For example top=100 and thumbSize=40 give thumb bounds from 80 to 120.
        this.top = top - thumbSize / 2;
        this.bottom = top + thumbSize / 2;

        this.trackLength = trackLength;
        // For example left=50 and thumbSize=40 give 70 for a right bar and 30 otherwise; left and
        // right receive the same value.
        if (rightBar) {
            this.left = left + thumbSize / 2;
            this.right = left + thumbSize / 2;
        } else {
            this.left = left - thumbSize / 2;
            this.right = left - thumbSize / 2;
        }
    }

    private void drawIndicator(Canvas canvas, String text) {
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(indicatorBackgroundColor);
        // Bubble width is the text width plus horizontal padding, widened to indicatorWidth when
        // that is larger.
        int bubbleWidth = textBounds.width() + indicatorPaddingLeft + indicatorPaddingRight;
        if (indicatorWidth > 0 && indicatorWidth >= bubbleWidth) {
            bubbleWidth = indicatorWidth;
        }
        // Coordinates are relative to draw's translated canvas, where the thumb bitmap starts at x
        // 0, so the bubble is centred on thumbSize/2 and its bottom sits thumbSize plus
        // indicatorMargin above bottom.
        indicatorRect.left = thumbSize / 2 - bubbleWidth / 2;
        indicatorRect.top = bottom - indicatorHeight - thumbSize - indicatorMargin;
        indicatorRect.right = indicatorRect.left + bubbleWidth;
        indicatorRect.bottom = indicatorRect.top + indicatorHeight;

        // The arrow's tip is at pointY and its base is 2*indicatorArrowSize wide, one arrow size
        // higher; the bubble rectangle is then raised by that size so that it rests on the base.
        if (indicatorBitmap == null) { // 有背景图时，忽略三角形
            int centerX = thumbSize / 2;
            int pointY = bottom - thumbSize - indicatorMargin;
            //三个坐标点
            int offsetX = indicatorArrowSize;
            int offsetY = indicatorArrowSize;
            arrowPath.reset();
            arrowPath.moveTo(centerX, pointY);//中心--->上
            arrowPath.lineTo(centerX - offsetX, pointY - offsetY);//上 --->左上角
            arrowPath.lineTo(centerX + offsetX, pointY - offsetY);//左上角 --->右上角
            arrowPath.close();//右上角---> 中心点  （绘制封闭的三角形）

            canvas.drawPath(arrowPath, paint);
            indicatorRect.bottom -= indicatorArrowSize;
            indicatorRect.top -= indicatorArrowSize;
        }

        // Keeps the bubble from overhanging the track ends: with bubble width 100, trackLength
        // 600, progress 0.05, lineLeft 10 and dvalue 3, gapLeft is 50-30-10+3=13 and the bubble
        // moves 13 px right; the right side is checked only when the left side needs no shift.
        int dvalue = ViewUtils.dp2px(getContext(), 1);
        int gapLeft = indicatorRect.width() / 2 - (int) (trackLength * progress) - rangeSeekView.getLineLeft() + dvalue;
        int gapRight = indicatorRect.width() / 2 - (int) (trackLength * (1 - progress)) - rangeSeekView.getLinePaddingRight() + dvalue;
        if (gapLeft > 0) {
            indicatorRect.left += gapLeft;
            indicatorRect.right += gapLeft;
        } else if (gapRight > 0) {
            indicatorRect.left -= gapRight;
            indicatorRect.right -= gapRight;
        }

        if (indicatorBitmap != null){
            ViewUtils.drawNinePath(canvas, indicatorBitmap, indicatorRect);
        }else{
            if (indicatorRadius > 0) {
                RectF rectF = new RectF(indicatorRect);
                canvas.drawRoundRect(rectF, indicatorRadius, indicatorRadius, paint);
            } else {
                canvas.drawRect(indicatorRect, paint);
            }
        }

        int textX, textY;
        // Text x uses left padding first, then right padding, and otherwise centres the text in
        // the bubble.
        if (indicatorPaddingLeft > 0) {
            textX = indicatorRect.left + indicatorPaddingLeft;
        } else if (indicatorPaddingRight > 0) {
            textX = indicatorRect.right - indicatorPaddingRight - textBounds.width();
        } else {
            textX = indicatorRect.left + (bubbleWidth - textBounds.width()) / 2;
        }
        // The baseline is chosen the same way: from the top padding, then the bottom padding, and
        // otherwise centred in the bubble with 1 px added.
        if (indicatorPaddingTop > 0) {
            textY = indicatorRect.top + textBounds.height() + indicatorPaddingTop;
        } else if (indicatorPaddingBottom > 0) {
            textY = indicatorRect.bottom - textBounds.height() - indicatorPaddingBottom;
        } else {
            textY = indicatorRect.bottom - (indicatorHeight - textBounds.height()) / 2 + 1;
        }
        paint.setColor(indicatorTextColor);
        canvas.drawText(text, textX, textY, paint);
    }

    protected void draw(Canvas canvas) {
        // thumb和进度有关,每次draw都要设置准确位置。
        int offsetLeft = (int) (trackLength * progress);

        // save/restore undoes both translations so later drawing on the same canvas is not
        // shifted.
        canvas.save();
        canvas.translate(offsetLeft, 0);

        RangeState[] rangeSeekBarState = rangeSeekView.getRangeSeekBarState();

        String text;
        // Text precedence is the fixed indicatorText, then the DecimalFormat of the state value,
        // then the state's own indicatorText.
        if (isMinIndicator) {
            if (this.indicatorText != null) {
                text = this.indicatorText;
            } else if (decimalFormat != null) {
                text = decimalFormat.format(rangeSeekBarState[0].value);
            } else {
                text = rangeSeekBarState[0].indicatorText;
            }
        } else {
            if (this.indicatorText != null) {
                text = this.indicatorText;
            } else if (decimalFormat != null) {
                text = decimalFormat.format(rangeSeekBarState[1].value);
            } else {
                text = rangeSeekBarState[1].indicatorText;
            }
        }
        // Applied last; for example a format of "%s°C" turns "25" into "25°C".
        if (textFormat != null) {
            text = String.format(textFormat, text);
        }
        paint.setTextSize(indicatorTextSize);
        // textBounds is measured on every frame, and drawIndicator depends on it for the bubble
        // size and text position.
        paint.getTextBounds(text, 0, text.length(), textBounds);
        // The second translation by left puts the origin at the thumb's left edge.
        canvas.translate(left, 0);

        // Other modes keep whatever updateIndicatorShown last set.
        if (indicatorShowMode == MODE_ALWAYS) {
            updateIndicatorShown(true);
        }
        if (indicatorShown) {
            drawIndicator(canvas, text);
        }
        // The thumb is drawn after the bubble, so it is painted on top wherever the two overlap.
        drawThumb(canvas);

        canvas.restore();
    }

    /**
     * The bitmap is centred on the progress line: lineTop 50, progressHeight 6 and thumbSize 40
     * give y = 50 + (6-40)/2 = 33.
     */
    private void drawThumb(Canvas canvas) {
        if (thumbInactiveBitmap != null && !thumbInactive) {
            canvas.drawBitmap(thumbInactiveBitmap, 0, rangeSeekView.getLineTop() + (rangeSeekView.getProgressHeight() - thumbSize) / 2, null);
        } else if (thumbBitmap != null) {
            canvas.drawBitmap(thumbBitmap, 0, rangeSeekView.getLineTop() + (rangeSeekView.getProgressHeight() - thumbSize) / 2, null);
        }
    }

    /**
     * Uses strict inequalities inside the bounds from setPosition, shifted by the current progress
     * offset.
     */
    protected boolean isPointInside(float x, float y) {
        int offsetLeft = (int) (trackLength * progress);

        if (x > left + offsetLeft
                && x < right + offsetLeft
                && y > top && y < bottom) {
            return true;
        }
        return false;
    }

    /**
     * The hit area spans thumbSize horizontally, is extended by 20dp on the outer side (to the
     * right for a right bar, to the left otherwise) and is padded by 10dp above and below the
     * thumb bounds.
     */
    public boolean touchOnBar(float touchX, float touchY) {
        int offsetLeft = (int) (trackLength * progress);
        float extLeft = DisplayUtils.dpToPx(MyApplication.getAppContext(), 20);
        float extTop = DisplayUtils.dpToPx(MyApplication.getAppContext(), 10);
        if (rightBar) {
            if (touchX >= left + offsetLeft && touchX <= left + offsetLeft + thumbSize + extLeft
                    && (touchY > top - extTop) && (touchY < bottom + extTop)) {
                return true;
            }
        } else {
            if (touchX >= left + offsetLeft - extLeft && touchX <= left + offsetLeft + thumbSize
                    && (touchY > top - extTop) && (touchY < bottom + extTop)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Out-of-range values are clamped; for example 1.3 becomes 1 and -0.2 becomes 0.
     */
    protected void setProgress(float progress) {
        if (progress < 0) {
            progress = 0;
        } else if (progress > 1) {
            progress = 1;
        }
        this.progress = progress;
    }

    /**
     * MODE_ALWAYS and MODE_ALWAYS_AFTER_TOUCH set the flag to true on any call, so the bubble
     * stays shown after the first call even when the argument is false.
     */
    protected void updateIndicatorShown(boolean isInDragging) {
        switch (indicatorShowMode) {
            case MODE_AUTO:
                indicatorShown = isInDragging;
                break;
            case MODE_NEVER:
                indicatorShown = false;
                break;
            case MODE_ALWAYS:
            case MODE_ALWAYS_AFTER_TOUCH:
                indicatorShown = true;
                break;
        }
    }

    /**
     * 恢复原状
     */
    public void materialRestore() {
        // Cancelling first keeps two animators from writing animationValue at the same time.
        if (animator != null) {
            animator.cancel();
        }
        // Starts from the current animationValue, so the animation continues from wherever a
        // previous one stopped.
        animator = ValueAnimator.ofFloat(animationValue, 0.0f);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                animationValue = (float) animation.getAnimatedValue(); //获取改变的值

                if (rangeSeekView != null) {
                    rangeSeekView.invalidate(); //强制重绘
                }
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // onAnimationEnd also runs after cancel, so animationValue is reset to 0 then as
                // well.
                animationValue = 0.0f;//动画结束时重置animationValue
                if (rangeSeekView != null) {
                    rangeSeekView.invalidate(); //强制最后更新一次
                }
            }
        });
        animator.start();
    }

    public void setIndicatorText(String indicatorText) {
        this.indicatorText = indicatorText;
    }

    /**
     * SeekBar指示器数据格式化(使用DecimalFormat.)
     */
    public void setIndicatorTextDecimalFormat(String pattern) {
        // For example the pattern "0.0" formats 3.14 as "3.1"; an invalid pattern throws
        // IllegalArgumentException from the DecimalFormat constructor.
        decimalFormat = new DecimalFormat(pattern);
    }

    /**
     * 获取该区间选择控件对应的DecimalFormat
     */
    public DecimalFormat getIndicatorTextDecimalFormat() {
        return decimalFormat;
    }

    /**
     * SeekBar指示器数据格式化，(使用String.format,比如:%s),
     * 在DecimalFormat格式化之后的文字上再套用此格式
     */
    public void setIndicatorTextStringFormat(String format) {
        this.textFormat = format;
    }

    public int getIndicatorDrawableId() {
        return indicatorDrawableId;
    }

    public void setIndicatorDrawableId(int indicatorDrawableId) {
        // An id of 0 is ignored and the previous bitmap is kept.
        if (indicatorDrawableId != 0) {
            this.indicatorDrawableId = indicatorDrawableId;
            indicatorBitmap = BitmapFactory.decodeResource(getResources(), indicatorDrawableId);
        }
    }

    public int getIndicatorArrowSize() {
        return indicatorArrowSize;
    }

    public void setIndicatorArrowSize(int indicatorArrowSize) {
        this.indicatorArrowSize = indicatorArrowSize;
    }

    public int getIndicatorPaddingLeft() {
        return indicatorPaddingLeft;
    }

    public void setIndicatorPaddingLeft(int indicatorPaddingLeft) {
        this.indicatorPaddingLeft = indicatorPaddingLeft;
    }

    public int getIndicatorPaddingRight() {
        return indicatorPaddingRight;
    }

    public void setIndicatorPaddingRight(int indicatorPaddingRight) {
        this.indicatorPaddingRight = indicatorPaddingRight;
    }

    public int getIndicatorPaddingTop() {
        return indicatorPaddingTop;
    }

    public void setIndicatorPaddingTop(int indicatorPaddingTop) {
        this.indicatorPaddingTop = indicatorPaddingTop;
    }

    public int getIndicatorPaddingBottom() {
        return indicatorPaddingBottom;
    }

    public void setIndicatorPaddingBottom(int indicatorPaddingBottom) {
        this.indicatorPaddingBottom = indicatorPaddingBottom;
    }

    public int getIndicatorMargin() {
        return indicatorMargin;
    }

    public void setIndicatorMargin(int indicatorMargin) {
        this.indicatorMargin = indicatorMargin;
    }

    public int getIndicatorShowMode() {
        return indicatorShowMode;
    }

    public void setIndicatorShowMode(int indicatorShowMode) {
        this.indicatorShowMode = indicatorShowMode;
    }

    public int getIndicatorHeight() {
        return indicatorHeight;
    }

    public void setIndicatorHeight(int indicatorHeight) {
        // The value is checked against the show mode again on the next setPosition.
        this.indicatorHeight = indicatorHeight;
    }

    public int getIndicatorWidth() {
        return indicatorWidth;
    }

    public void setIndicatorWidth(int indicatorWidth) {
        this.indicatorWidth = indicatorWidth;
    }

    public int getIndicatorTextSize() {
        return indicatorTextSize;
    }

    public void setIndicatorTextSize(int indicatorTextSize) {
        this.indicatorTextSize = indicatorTextSize;
    }

    public int getIndicatorTextColor() {
        return indicatorTextColor;
    }

    public void setIndicatorTextColor(int indicatorTextColor) {
        this.indicatorTextColor = indicatorTextColor;
    }

    public int getIndicatorBackgroundColor() {
        return indicatorBackgroundColor;
    }

    public void setIndicatorBackgroundColor(int indicatorBackgroundColor) {
        this.indicatorBackgroundColor = indicatorBackgroundColor;
    }

    public int getThumbInactivatedDrawableId() {
        return thumbInactivatedDrawableId;
    }

    /**
     * 滑块敌方不可用时的图片Id
     */
    public void setThumbInactivatedDrawableId(int thumbInactivatedDrawable) {
        // The bitmap is rendered at thumbSize, so a later size change reaches it only when
        // setPosition decodes it again.
        if (thumbInactivatedDrawable != 0 && getResources() != null) {
            this.thumbInactivatedDrawableId = thumbInactivatedDrawable;
            this.thumbInactiveBitmap = ViewUtils.drawableToBitmap(thumbSize, getResources().getDrawable(this.thumbInactivatedDrawableId));
        }
    }

    public int getThumbDrawableId() {
        return thumbDrawableId;
    }

    public void setThumbDrawableId(int thumbDrawable) {
        if (thumbDrawable != 0 && getResources() != null) {
            this.thumbDrawableId = thumbDrawable;
            this.thumbBitmap = ViewUtils.drawableToBitmap(thumbSize, getResources().getDrawable(this.thumbDrawableId));
        }
    }

    public int getThumbSize() {
        return thumbSize;
    }

    public void setThumbSize(int thumbSize) {
        // Bitmaps keep their old size until setPosition decodes them again at the new size.
        this.thumbSize = thumbSize;
    }

    protected boolean getThumbInactive() {
        return this.thumbInactive;
    }

    protected void setThumbInactive(boolean thumbInactive) {
        this.thumbInactive = thumbInactive;
    }

    public void setTypeface(Typeface typeface) {
        // Applies to the shared paint, so it changes the bubble text.
        paint.setTypeface(typeface);
    }

    public float getThumbScaleRatio() {
        return thumbScaleRatio;
    }

    /**
     * 左右气泡的状态
     */
    static class RangeState {
        public float value;

        public String indicatorText;
        /**
         * 划到头时
         */
        public boolean minReached;
        public boolean maxReached;

        @Override
        public String toString() {
            return "indicatorText: " + indicatorText + " ,isMin: " + minReached + " ,isMax: " + maxReached;
        }
    }
}
