/*
 * Frame layout that holds a checked flag and copies each change to the direct children that
 * implement Checkable, so a row and its check box change together.
 */
package com.dallelin.flowercare.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Checkable;
import android.widget.FrameLayout;

public class CheckableFrameLayout extends FrameLayout implements Checkable {
    private boolean checked;
    private CheckBox checkBox;

    public CheckableFrameLayout(Context context) {
        this(context, null);
    }

    public CheckableFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CheckableFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void setChecked(boolean checked) {
        // Only a real change refreshes the drawable state and touches children; setting the same
        // value does nothing. Only direct children are visited, and a child CheckableFrameLayout
        // passes the state on to its own children.
        if (this.checked != checked) {
            this.checked = checked;
            refreshDrawableState();

            int childrenCount = getChildCount();
            for (int i = 0; i < childrenCount; i++) {
                View child = getChildAt(i);
                if (child instanceof Checkable) {
                    ((Checkable) child).setChecked(checked);
                }
            }
        }
    }

    @Override
    public void toggle() {
        setChecked(!checked);
    }
}
