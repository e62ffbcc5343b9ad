/*
 * Keeps one Matrix as the only state for the image's scale and offset. fit sets it, while pinch
 * zoom and one-finger drags post changes onto it. apply then pushes it back so the frame stays
 * covered and hands it to the child ImageView. dispatchDraw shades everything outside the frame
 * over the child, and clip replays the same matrix on a new canvas so its output matches the
 * screen. setImage, the padding setters and size changes all refit, discarding any zoom or pan.
 */
package com.dallelin.hhcc_common.base.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * Shows an image under a square frame; the user drags and pinches the image, and clip() returns
 * the part inside the frame. The frame sits mHorizontalPadding from the left and right edges and
 * mVerticalPadding from the top. The image always covers the frame.
 */
public class ClipImageLayout extends FrameLayout {

    /**
     * Zoom is capped at four times minScale, not four times the bitmap's own size.
     */
    private static final float MAX_ZOOM = 4f;

    private final ImageView imageView;
    private final Matrix matrix = new Matrix();
    private final Paint shadePaint = new Paint();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final ScaleGestureDetector scaleDetector;

    private Bitmap bitmap;
    private int mHorizontalPadding;
    private int mVerticalPadding;
    /**
     * The scale at which the image just covers the frame, and the lower bound for zoom.
     */
    private float minScale = 1f;
    /**
     * lastX and lastY hold the previous pointer position, so each move event pans by its delta.
     */
    private float lastX;
    private float lastY;

    public ClipImageLayout(Context context) {
        this(context, null);
    }

    public ClipImageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.MATRIX);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setWillNotDraw(false);
        // Partly transparent black, so the image outside the frame stays visible but dimmed.
        shadePaint.setColor(0xAA000000);
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(2f * context.getResources().getDisplayMetrics().density);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // The factor is relative to the previous scale event, so zoom multiplies it onto
                // the current scale.
                zoom(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
    }

    public void setImage(Bitmap bitmap) {
        this.bitmap = bitmap;
        imageView.setImageBitmap(bitmap);
        fit();
    }

    public void setmHorizontalPadding(int padding) {
        mHorizontalPadding = padding;
        fit();
    }

    public void setmVerticalPadding(int padding) {
        mVerticalPadding = padding;
        fit();
    }

    /**
     * The frame in view coordinates.
     */
    private RectF frame() {
        // The side comes from the width alone, so the frame is square. With a width of 1080 and a
        // padding of 40, the side is 1000 and the frame spans x 40 to 1040.
        float side = getWidth() - 2f * mHorizontalPadding;
        return new RectF(mHorizontalPadding, mVerticalPadding, mHorizontalPadding + side, mVerticalPadding + side);
    }

    /**
     * Scales the image to just cover the frame and centres it there.
     */
    private void fit() {
        RectF frame = frame();
        // Before layout the width is 0, and onSizeChanged calls fit again once it is known.
        if (bitmap == null || frame.width() <= 0) {
            return;
        }
        // The larger ratio makes both sides cover the frame. A 2000×1000 bitmap in a 1000 frame
        // gets max(0.5, 1.0) = 1.0, and the translation then centres the extra 1000 px of width,
        // 500 on each side.
        minScale = Math.max(frame.width() / bitmap.getWidth(), frame.height() / bitmap.getHeight());
        matrix.setScale(minScale, minScale);
        matrix.postTranslate(frame.centerX() - bitmap.getWidth() * minScale / 2f,
                frame.centerY() - bitmap.getHeight() * minScale / 2f);
        apply();
    }

    private float currentScale() {
        float[] values = new float[9];
        matrix.getValues(values);
        // The matrix only ever gets uniform scales and translations, so the x scale is the whole
        // scale.
        return values[Matrix.MSCALE_X];
    }

    private void zoom(float factor, float focusX, float focusY) {
        float scale = currentScale();
        // Clamps the new scale to [minScale, 4·minScale]. From scale 3.5 at minScale 1, a factor
        // of 1.5 asks for 5.25, which is cut to 4, and the matrix is scaled by 4/3.5.
        float target = Math.max(minScale, Math.min(minScale * MAX_ZOOM, scale * factor));
        // Scaling about the focus point keeps the spot between the fingers still on screen.
        matrix.postScale(target / scale, target / scale, focusX, focusY);
        apply();
    }

    /**
     * Keeps the frame covered, then shows the matrix.
     */
    private void apply() {
        if (bitmap != null) {
            RectF image = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
            matrix.mapRect(image);
            RectF frame = frame();
            float dx = 0;
            float dy = 0;
            // Because the scale never drops below minScale, the image is at least as big as the
            // frame, so at most one edge per axis can leave a gap. The else-if picks that edge,
            // and the shift closes the gap exactly.
            if (image.left > frame.left) {
                dx = frame.left - image.left;
            } else if (image.right < frame.right) {
                dx = frame.right - image.right;
            }
            if (image.top > frame.top) {
                dy = frame.top - image.top;
            } else if (image.bottom < frame.bottom) {
                dy = frame.bottom - image.bottom;
            }
            matrix.postTranslate(dx, dy);
        }
        imageView.setImageMatrix(matrix);
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A size change rebuilds the frame, so the image is refitted and any zoom or pan is lost.
        fit();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Every touch is taken from the child ImageView, so this layout alone handles the
        // gestures.
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector sees every event first, so isInProgress below reflects the current pinch.
        scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // The image pans only when one finger is down and no pinch is running, but the
                // last position is updated either way so that panning after a pinch starts without
                // a jump.
                if (!scaleDetector.isInProgress() && event.getPointerCount() == 1) {
                    matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
                    apply();
                }
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // When one of two fingers lifts, tracking moves to the other finger. If index 0
                // lifts, the remaining finger is at index 1, otherwise at index 0.
                int remaining = event.getActionIndex() == 0 ? 1 : 0;
                lastX = event.getX(remaining);
                lastY = event.getY(remaining);
                break;
            default:
                break;
        }
        // Returning true for ACTION_DOWN is what makes the later move and up events arrive here.
        return true;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The child is drawn first, so the shade and border sit on top of the image.
        super.dispatchDraw(canvas);
        RectF frame = frame();
        if (frame.width() <= 0) {
            return;
        }
        // The four shade rectangles cover the areas above, below, left and right of the frame
        // without overlapping, so the shade is equally dark everywhere.
        canvas.drawRect(0, 0, getWidth(), frame.top, shadePaint);
        canvas.drawRect(0, frame.bottom, getWidth(), getHeight(), shadePaint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom, shadePaint);
        canvas.drawRect(frame.right, frame.top, getWidth(), frame.bottom, shadePaint);
        canvas.drawRect(frame, borderPaint);
    }

    /**
     * The part of the image inside the frame, as a new bitmap the size of the frame; null before
     * there is an image or a laid-out frame.
     */
    public Bitmap clip() {
        RectF frame = frame();
        if (bitmap == null || frame.width() <= 0) {
            return null;
        }
        // The output has the frame's size in view pixels, not in source pixels, so a 1000 px frame
        // gives a 1000×1000 bitmap whatever the source resolution.
        int side = Math.round(frame.width());
        Bitmap out = Bitmap.createBitmap(side, side, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        // Moving the frame's corner to (0, 0) and then applying the view matrix draws the bitmap
        // exactly as it appears inside the frame on screen.
        canvas.translate(-frame.left, -frame.top);
        canvas.concat(matrix);
        // The filter flag smooths the bitmap when the matrix scales it.
        canvas.drawBitmap(bitmap, 0, 0, new Paint(Paint.FILTER_BITMAP_FLAG));
        return out;
    }
}
