/*
 * Draws a shallow upper arc and, centred above the line joining its ends, one of two grass bitmaps
 * chosen by imageIndex. init reads the radius and starting index from XML attributes, decodes both
 * bitmaps and precomputes the arc geometry. onMeasure derives a wrap-content size from that
 * geometry, and onDraw paints the arc and the current bitmap. setmImageState switches the bitmap
 * and redraws; ViewAnimUtils calls it during its left/right switch animations.
 */
package com.dallelin.flowercare.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.dallelin.vegtrug.R;

public class GrassImageView extends View {

    /**
     * The view size, recomputed on every size change.
     */
    private int mWidth;             //视图宽度
    private int mHeight;            //视图高度
    private int radius = 60;        //圆的半径
    private Paint paint;           //画笔
    private Paint bitmapPaint;          //位图画笔
    private float extraWidth = 10f;  //额外宽度

    private RectF rectF;
    /**
     * Degrees trimmed from each end of the half circle; 8 leaves an arc of 180 - 16 = 164 degrees.
     */
    private int arcDegrees = 8;  //开口度数
    private double arcRadians;  //开口弧度
    private RectF mBounds;
    /**
     * Index 0 holds the gray bitmap and index 1 the green one. imageIndex must stay 0 or 1,
     * because onDraw indexes this array directly.
     */
    private Bitmap bitmaps[] ;  //图片资源
    private int imageIndex ;//当前图片的索引

    public GrassImageView(Context context) {
        this(context, null);
    }

    public GrassImageView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GrassImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // getLeft and getTop are positions in the parent, so only the differences taken below
        // matter.
        mBounds = new RectF(getLeft(), getTop(), getRight(), getBottom());
        mWidth = (int) (mBounds.right - mBounds.left);
        mHeight = (int) (mBounds.bottom - mBounds.top);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
        int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);
        double width, height;
        // Without an exact size, width is the chord between the arc's ends plus extraWidth and
        // padding. For radius 60 that is 2*60*cos 8° ≈ 118.8, plus 10 = 128.8, truncated to 128.
        // Height is the drop from the top of the circle to that chord: 60 - 60*sin 8° ≈ 51.6, so
        // 51 plus padding.
        if (widthSpecMode != MeasureSpec.EXACTLY) {
            width = getPaddingLeft() + (float) ((radius * Math.cos(arcRadians)) * 2 + extraWidth) + getPaddingRight();
            widthSpecSize = (int) width;
        }
        if (heightSpecMode != MeasureSpec.EXACTLY) {
            height = getPaddingTop() + (float) (radius - radius * Math.sin(arcRadians)) + getPaddingBottom();
            heightSpecSize = (int) height;
        }
        setMeasuredDimension(widthSpecSize, heightSpecSize);
    }

    private void init(AttributeSet attrs) {
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.GrassImageView);
        // The radius is in px, default 60; the image index is the starting image.
        radius = typedArray.getDimensionPixelSize(R.styleable.GrassImageView_giv_radius, 60);
        imageIndex = typedArray.getInteger(R.styleable.GrassImageView_giv_imageIndex,0);
        typedArray.recycle();
        bitmaps = new Bitmap[2];
        bitmaps[0] = BitmapFactory.decodeResource(getResources(), R.mipmap.flower_grass_gray);
        bitmaps[1] = BitmapFactory.decodeResource(getResources(), R.mipmap.flower_grass_green);
        // Converts arcDegrees to radians: 2*8*π/360 ≈ 0.1396.
        arcRadians = 2 * arcDegrees * Math.PI / 360;
        // The arc's bounding square is anchored at 0,0, so padding does not shift the drawing.
        rectF = new RectF(0, 0, radius * 2, radius * 2);
        bitmapPaint = new Paint();
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(ContextCompat.getColor(getContext(), com.miot.service.R.color.transparent));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Angles run clockwise from three o'clock. Starting at 188° and sweeping 164° traces the
        // upper arc up to 352°, and false draws no lines to the centre.
        canvas.drawArc(rectF, arcDegrees + 180, 180 - arcDegrees * 2, false, paint);
        Bitmap bitmap = bitmaps[imageIndex];
        // The bitmap is centred on x = radius. Its bottom sits 2 px above the chord at y = radius
        // - radius*sin 8°, about 49.6 for radius 60.
        canvas.drawBitmap(bitmap, radius - bitmap.getWidth() / 2, (float) (radius - radius * Math.sin(arcRadians) - bitmap.getHeight() - 2), bitmapPaint);

    }

    /**
     * 设置图片状态
     *
     * @param mState
     */
    public void setmImageState(int mState) {
        this.imageIndex = mState;
        // invalidate schedules onDraw, which then picks the bitmap for the new index.
        invalidate();//刷新画布
    }
}
