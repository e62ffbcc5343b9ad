/*
 * A Fresco image view clipped to a speech-bubble shape: a rounded rectangle with a triangular
 * pointer on its bottom edge. onDraw draws the image into an offscreen layer, then draws a mask
 * bitmap over it with DST_IN, so only the pixels inside the bubble remain. createMask builds that
 * bitmap from the measured size and reuses it until the size changes. Corner radius, pointer
 * height and the pointer's position as a fraction of the width come from XML attributes.
 */
package com.dallelin.flowercare.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Xfermode;
import android.support.annotation.Nullable;
import android.util.AttributeSet;

import com.facebook.drawee.view.SimpleDraweeView;
import com.dallelin.vegtrug.R;

public class PopupImageView extends SimpleDraweeView {

    private int roundRadius;// 圆角半径
    private int angleHeight;// 箭头三角形的高度
    private float maskRatio = 0.3f;// 箭头位置
    private Path path; // 路径
    private Paint paint;// 画笔
    private Xfermode xfermode;// 图层叠加模式
    private Bitmap maskBitmap;// 作为mask的bitmap

    public PopupImageView(Context context) {
        this(context, null);
    }

    public PopupImageView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PopupImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        paint = new Paint();
        // The color only needs to be opaque, because under DST_IN the mask's alpha, not its color,
        // decides which image pixels stay.
        paint.setColor(Color.RED);
        paint.setAntiAlias(true);
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.PopupImageView);
        // An unset ratio keeps the 0.3f initializer.
        roundRadius = a.getDimensionPixelOffset(R.styleable.PopupImageView_piv_roundRadius, 0);
        // Both dimensions default to 0, which gives square corners and no pointer.
        angleHeight = a.getDimensionPixelOffset(R.styleable.PopupImageView_piv_angleHeight, 0);
        maskRatio = a.getFloat(R.styleable.PopupImageView_piv_maskRatio, maskRatio);
        a.recycle();
        xfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);// 设置图层叠加模式
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        //将图片绘制到单独的图层
        int pareCount = canvas.saveLayer(0, 0, canvas.getWidth(), canvas.getHeight(), null, Canvas.ALL_SAVE_FLAG);

        //基类的onDraw() 绘制图片
        super.onDraw(canvas);

        //有图片时才叠加遮罩
        if (getDrawable() != null) {
            // The mask is built from the measured size and reused until that size changes.
            createMask();

            //使用图层叠加，实现mask
            paint.setXfermode(xfermode);
            // Outside the bubble path the mask is transparent, so DST_IN clears the image there
            // and keeps it inside.
            canvas.drawBitmap(maskBitmap, 0, 0, paint);
            // Clearing the mode leaves the paint plain for the drawPath in createMask, which uses
            // the same paint.
            paint.setXfermode(null);

        }
        canvas.restoreToCount(pareCount);//绘制完图片，恢复图层
    }

    /**
     * 创建遮罩
     */
    private void createMask() {

        if (maskBitmap == null || maskBitmap.getWidth() != getMeasuredWidth()
                || maskBitmap.getHeight() != getMeasuredHeight()) {
            int w = getMeasuredWidth();
            int h = getMeasuredHeight();

            //创建一个bitmap
            maskBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(maskBitmap);

            //创建path
            path = new Path();
            // The path runs clockwise from the end of the top-left corner: across the top, down
            // the right side, along the bottom to the pointer, around the pointer, and up the left
            // side. The body ends angleHeight above the bottom so the pointer fits below it.
            path.moveTo(roundRadius, 0);

            path.lineTo(w - roundRadius, 0);

            // Each corner arc sits in a square box twice the radius wide; starting at 270 and
            // sweeping 90 degrees turns from the top edge down into the right edge.
            path.arcTo(new RectF(w - roundRadius * 2, 0, w, roundRadius * 2), 270, 90);

            path.lineTo(w, h - roundRadius - angleHeight);

            path.arcTo(new RectF(w - roundRadius * 2, h - roundRadius * 2 - angleHeight, w, h - angleHeight), 0, 90);

            // With w 200, maskRatio 0.3 and angleHeight 10, the pointer tip lands at x 60 on the
            // bottom edge, and its base runs from x 50 to x 70 at h - 10.
            path.lineTo(maskRatio * w + angleHeight, h - angleHeight);

            path.lineTo(maskRatio * w, h);

            path.lineTo(w * maskRatio - angleHeight, h - angleHeight);

            path.lineTo(roundRadius, h - angleHeight);

            path.arcTo(new RectF(0, h - roundRadius * 2 - angleHeight, roundRadius * 2, h - angleHeight), 90, 90);

            path.lineTo(0, roundRadius);

            path.arcTo(new RectF(0, 0, roundRadius * 2, roundRadius * 2), 180, 90);

            //将path画到Bitmap
            canvas.drawPath(path, paint);
        }


    }
}
