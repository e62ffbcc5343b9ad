/*
 * A settings row built from a title, an optional description, a red dot, a right arrow and a title
 * icon, inflated from a layout. init reads the si_ attributes and inflates the row. It then
 * applies each value through the same public setters that callers use later, so XML and code
 * follow the same visibility rules. The getters return the last title and description that were
 * set.
 */
package com.dallelin.flowercare.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dallelin.vegtrug.R;

/**
 * 设置 自定义组合控件 主要用于 列表
 *
 */

public class SettingItem extends RelativeLayout {

    private String title;// 标题
    private String desc;// 说明文字
    private boolean redPointShown;// 是否显示红点
    private boolean arrowShown;// 是否显示右箭头
    private boolean titleIconShown;// 是否显示标题前的图标
    private int titleIconRes;// 标题前图标的图片资源

    private TextView titleView;
    private TextView descView;
    private ImageView redPointView;
    private ImageView arrowView;
    private ImageView titleIconView;

    public SettingItem(Context context) {
        this(context, null);
    }

    public SettingItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SettingItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr, 0);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public SettingItem(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs, defStyleAttr, defStyleRes);
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        // The arrow defaults to shown; the red point and icon default to hidden.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SettingItem, defStyleAttr, defStyleRes);
        title = a.getString(R.styleable.SettingItem_si_title);
        desc = a.getString(R.styleable.SettingItem_si_desc);
        redPointShown = a.getBoolean(R.styleable.SettingItem_si_redPoint, false);
        arrowShown = a.getBoolean(R.styleable.SettingItem_si_arrow, true);
        titleIconShown = a.getBoolean(R.styleable.SettingItem_si_titleIcon, false);
        titleIconRes = a.getResourceId(R.styleable.SettingItem_si_iconRes, 0);
        a.recycle();


        // Inflation must come before the setters below, because they write straight into the views
        // found here.
        View rootView = View.inflate(context, R.layout.view_setting_item, this);
        titleView = rootView.findViewById(R.id.si_tv_title);
        descView = rootView.findViewById(R.id.si_tv_desc);
        redPointView = rootView.findViewById(R.id.si_iv_redpoint);
        arrowView = rootView.findViewById(R.id.si_iv_rightarrow);
        titleIconView = rootView.findViewById(R.id.si_iv_title_icon);


        setTitle(title);
        setDesc(desc);
        showRedPoint(redPointShown);
        showArrow(arrowShown);
        showTitleIcon(titleIconShown);
        setTitleIconImageRes(titleIconRes);
    }


    public String getTitle() {
        return title;
    }


    public void setTitle(String title) {
        this.title = title;
        titleView.setText(title);
    }


    public String getDesc() {
        return desc;
    }


    public void setDesc(String desc) {
        this.desc = desc;
        // A null or empty description hides the text view with GONE, so it takes no space instead
        // of leaving a blank gap.
        if (TextUtils.isEmpty(desc)) {
            descView.setVisibility(GONE);
        } else {
            descView.setText(desc);
            descView.setVisibility(VISIBLE);
        }
    }


    public void showRedPoint(boolean show) {
        if (show) {
            redPointView.setVisibility(VISIBLE);
        } else {
            // INVISIBLE keeps the red dot's space, so hiding it does not shift neighboring views;
            // showArrow works the same way.
            redPointView.setVisibility(INVISIBLE);
        }
    }


    public void showArrow(boolean show) {
        if (show) {
            arrowView.setVisibility(VISIBLE);
        } else {
            arrowView.setVisibility(INVISIBLE);
        }
    }


    public void showTitleIcon(boolean show) {
        if (show) {
            titleIconView.setVisibility(VISIBLE);
        } else {
            // The icon uses GONE, unlike the dot and arrow, so hiding it also frees its space and
            // the title moves over.
            titleIconView.setVisibility(GONE);
        }
    }


    public void setTitleIconImageRes(int resId) {
        // This only changes the image; visibility stays as showTitleIcon last set it.
        titleIconView.setImageResource(resId);
    }
}
