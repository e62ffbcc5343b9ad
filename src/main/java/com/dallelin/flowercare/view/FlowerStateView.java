/*
 * Shows one care reading as a titled tile: an icon with a cover image above it, a tip line, and
 * three bars for low, normal and high. Construction inflates the layout and reads the icon, cover,
 * title and tip from XML attributes, with default images when none are set. enableAbnormalIcon and
 * disableAbnormalIcon start and stop a blink on the cover image and set the flag that isNormal
 * returns. setAbnormalState picks which bar is coloured.
 */
package com.dallelin.flowercare.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dallelin.vegtrug.R;

public class FlowerStateView extends FrameLayout {

    /**
     * Values passed to setAbnormalState; only LOW, NORMAL and HIGH colour a bar.
     */
    public static final int STATE_NONE = 0;
    public static final int STATE_LOW = 1;
    public static final int STATE_NORMAL = 2;
    public static final int STATE_HIGH = 3;
    private ImageView iconCover;
    private ImageView iconBottom;
    private ImageView barLow, barNormal, barHigh;
    private TextView tipView;
    /**
     * Stays true until enableAbnormalIcon runs, so a fresh view reports normal.
     */
    private boolean normal = true;//正常的标记
    /**
     * One shared instance, so repeated enable calls restart the same blink.
     */
    private AlphaAnimation blinkAnimation;

    public FlowerStateView(Context context) {
        this(context, null);
    }

    public FlowerStateView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FlowerStateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * Every constructor ends here, so views built in code get the same defaults as those inflated
     * from XML.
     */
    private void init(Context context, AttributeSet attrs) {
        View view = View.inflate(context, R.layout.view_fsv, this);
        iconCover = view.findViewById(R.id.fsv_iv_icon_cover);
        iconBottom = view.findViewById(R.id.fsv_iv_icon_bottom);
        ImageView bottomView = view.findViewById(R.id.fsv_iv_icon_bottom);
        tipView = view.findViewById(R.id.fsv_tv_tip);
        TextView titleView = view.findViewById(R.id.fsv_tv_title);
        barLow = view.findViewById(R.id.fsv_iv_bar_low);
        barNormal = view.findViewById(R.id.fsv_iv_bar_normal);
        barHigh = view.findViewById(R.id.fsv_iv_bar_high);
        // Missing attributes fall back to the gray icon and the plain cover image.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FlowerStateView);
        int icResId = a.getResourceId(R.styleable.FlowerStateView_fsv_icon, R.mipmap.img_home_state_light_gray);
        int coverResId = a.getResourceId(R.styleable.FlowerStateView_fsv_cover, R.mipmap.img_home_state_light);
        String title = a.getString(R.styleable.FlowerStateView_fsv_title);
        String tip = a.getString(R.styleable.FlowerStateView_fsv_tip);
        // Values are copied out before recycle, because the TypedArray must not be read
        // afterwards.
        a.recycle();
        bottomView.setImageResource(icResId);
        iconCover.setImageResource(coverResId);
        titleView.setText(title);
        tipView.setText(tip);
        //设置闪烁动画
        blinkAnimation = new AlphaAnimation(1.0f, 0.0f);
        blinkAnimation.setDuration(1000);
        blinkAnimation.setRepeatCount(ValueAnimator.INFINITE);
        blinkAnimation.setRepeatMode(ValueAnimator.REVERSE);
    }

    public void enableAbnormalIcon() {
        normal = false;
        iconCover.startAnimation(blinkAnimation);
    }

    public void disableAbnormalIcon() {
        normal = true;
        // Cancelling alone leaves the animation attached; clearAnimation also detaches it so the
        // cover is drawn at full opacity again.
        blinkAnimation.cancel();
        iconCover.clearAnimation();
    }

    public void setStateMessage(String msg) {
        tipView.setText(msg);
    }

    /**
     * Colours at most one bar and greys the others. For example, 1 turns the low bar red and 3
     * turns the high bar red. STATE_NONE and any unknown value fall to default and leave all three
     * bars gray.
     */
    public void setAbnormalState(int type) {
        switch (type) {
            default:
                barLow.setImageResource(R.drawable.fsv_bar_gray);
                barNormal.setImageResource(R.drawable.fsv_bar_gray);
                barHigh.setImageResource(R.drawable.fsv_bar_gray);
                break;
            case STATE_LOW:
                barLow.setImageResource(R.drawable.fsv_bar_red);
                barNormal.setImageResource(R.drawable.fsv_bar_gray);
                barHigh.setImageResource(R.drawable.fsv_bar_gray);
                break;
            case STATE_NORMAL:
                barLow.setImageResource(R.drawable.fsv_bar_gray);
                barNormal.setImageResource(R.drawable.fsv_bar_green);
                barHigh.setImageResource(R.drawable.fsv_bar_gray);
                break;
            case STATE_HIGH:
                barLow.setImageResource(R.drawable.fsv_bar_gray);
                barNormal.setImageResource(R.drawable.fsv_bar_gray);
                barHigh.setImageResource(R.drawable.fsv_bar_red);
                break;
        }
    }

    public boolean isNormal() {
        return normal;
    }

    /**
     * Replaces the XML cover image without touching the blink or the normal flag.
     */
    public void setNormalIconRes(int resId) {
        iconCover.setImageResource(resId);
    }

    /**
     * Takes View.VISIBLE, INVISIBLE or GONE and applies it to the bottom icon, not the cover.
     */
    public void setAbnormalIconVisibility(int visibility) {
        iconBottom.setVisibility(visibility);
    }
}
