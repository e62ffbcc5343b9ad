/*
 * Reads the text, icon and layout resource from the design library's TabItem attributes, so it can
 * be declared in XML like a TabItem. All three values are fixed at construction and are readable
 * within the package.
 */
package com.dallelin.flowercare.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.design.R;
import android.support.v7.widget.TintTypedArray;
import android.util.AttributeSet;
import android.view.View;

public final class MyTabItem extends View {
    final CharSequence mText;

    final Drawable mIcon;

    final int resourceId;

    public MyTabItem(Context context) {
        this(context, null);
    }

    public MyTabItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        TintTypedArray a = TintTypedArray.obtainStyledAttributes(context, attrs, R.styleable.TabItem);
        mText = a.getText(R.styleable.TabItem_android_text);
        mIcon = a.getDrawable(R.styleable.TabItem_android_icon);
        // Zero means no custom layout was given.
        resourceId = a.getResourceId(R.styleable.TabItem_android_layout, 0);
        a.recycle();
    }
}
