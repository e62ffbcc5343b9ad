/*
 * Video view that fills all the space its parent allows.
 */
package com.dallelin.flowercare.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

public class FullScaleVideoView extends VideoView {
    public FullScaleVideoView(Context context) {
        super(context);
    }

    public FullScaleVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FullScaleVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * getDefaultSize returns the spec size under EXACTLY or AT_MOST and 0 under UNSPECIFIED, so
     * the video's aspect ratio is ignored and it stretches.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
    }
}
