/*
 * An AppDraweeView that registers itself as its own touch listener to give press feedback: a grey
 * multiply filter darkens the image while a finger is down, and the filter is removed on release
 * or cancel.
 */
package com.dallelin.flowercare.view.multiimage;

import android.content.Context;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.dallelin.flowercare.view.fresco.AppDraweeView;

public class ColorFilterImageView extends AppDraweeView implements View.OnTouchListener {

    public ColorFilterImageView(Context context) {
        this(context, null);
    }

    public ColorFilterImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ColorFilterImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setOnTouchListener(this);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Multiplying by mid grey darkens every channel of the image while it is pressed.
                setColorFilter(0xff888888, PorterDuff.Mode.MULTIPLY);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A zero color is fully transparent, so the tint from the press no longer shows.
                setColorFilter(0x0);
                break;
        }
        // Returning false leaves the event unconsumed, so the view's normal click handling still
        // runs.
        return false;
    }
}
