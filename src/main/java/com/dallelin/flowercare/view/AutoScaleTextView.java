package com.dallelin.flowercare.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.util.TypedValue;

import com.dallelin.vegtrug.R;

/**
 * TextView that shrinks its text size so the text fits its width.
 */
public class AutoScaleTextView extends AppCompatTextView {

    // Minimum text size for this text view
    private float minTextSize;

    // Off screen paint tool
    private Paint measurePaint = new Paint();

    // Original text size of this text view
    private float maxTextSize;

    public AutoScaleTextView(Context context) {
        this(context, null);
    }

    public AutoScaleTextView(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.autoScaleTextViewStyle);
    }

    public AutoScaleTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AutoScaleTextView, defStyle, 0);
        minTextSize = a.getDimension(R.styleable.AutoScaleTextView_astv_minTextSize, 10);
        a.recycle();
        maxTextSize = getTextSize();
    }

    /**
     * When the text view changes in width, we need to resize the text to fit again.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        if (w != oldw) {
            autoScale(getText().toString(), w);
        }
    }

    /***
     * Set the minimum text size for this view
     */
    public void setMinTextSize(float minTextSize) {
        this.minTextSize = minTextSize;
    }

    /**
     * Resize the text size to fit the given width
     */
    private void autoScale(String text, int textWidth) {
        if (textWidth <= 0 || text == null || text.length() == 0) return;

        final float targetWidth = textWidth - this.getPaddingLeft() - this.getPaddingRight();
        float hi = maxTextSize;
        float lo = minTextSize;
        final float threshold = 0.5f; // How close we have to be

        measurePaint.set(this.getPaint());

        while ((hi - lo) > threshold) {
            final float size = (hi + lo) / 2;
            measurePaint.setTextSize(size);
            if (measurePaint.measureText(text) >= targetWidth)
                hi = size; // too big
            else
                lo = size; // too small
        }
        // Use lo so that we undershoot rather than overshoot
        this.setTextSize(TypedValue.COMPLEX_UNIT_PX, lo);
    }

    @Override
    protected void onTextChanged(final CharSequence text, final int start, final int before, final int after) {
        autoScale(text.toString(), getWidth());
    }
}
