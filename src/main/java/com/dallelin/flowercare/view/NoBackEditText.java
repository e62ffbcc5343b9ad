/*
 * An EditText that reports the back key to a listener while the soft keyboard is up. It does this
 * by catching the key in onKeyPreIme, before the input method handles it.
 */
package com.dallelin.flowercare.view;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;
import android.view.KeyEvent;

/**
 * 自定义 EditText 主要用于 在软键盘弹出时 监听返回键
 *
 */

public class NoBackEditText extends AppCompatEditText {

    private BackClickListener backClickListener;

    public NoBackEditText(Context context) {
        super(context);
    }

    public NoBackEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NoBackEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 监听 返回键
     *
     * @param keyCode keyCode
     * @param event   event
     * @return 返回键抬起时返回 false，否则交给父类处理
     */
    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // Only the back key-up calls the listener, so one press notifies once; the key-down and
        // all other keys take the default path. Returning false leaves the event unconsumed, so
        // the input method still receives it.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                if (backClickListener != null) {
                    backClickListener.onBackClicked();
                }
                return false;
            }
        }
        return super.onKeyPreIme(keyCode, event);
    }

    /**
     * Passing null clears the listener, and back then behaves as normal.
     */
    public void setBackClickListener(BackClickListener backClickListener) {
        this.backClickListener = backClickListener;
    }

    public interface BackClickListener {
        void onBackClicked();
    }

}
