/*
 * A TabLayout that reports to a listener, on each scroll change, whether its last tab is at least
 * partly visible, which means the strip has reached its right end. The tab container is looked up
 * when the listener is set, so nothing is reported before then.
 */
package com.dallelin.flowercare.view;

import android.content.Context;
import android.graphics.Rect;
import android.support.design.widget.TabLayout;
import android.util.AttributeSet;
import android.view.ViewGroup;

/**
 *
 * 监听水平滑动到最右
 */

public class OverScrollTabLayout extends TabLayout {

    private OverScrollListener listener;

    public void setOnOverScrolledListener(OverScrollListener listener) {
        this.listener = listener;

        //获取滚动子元素容器
        scrollContainer = (ViewGroup) getChildAt(0);
    }

    private ViewGroup scrollContainer;

    public OverScrollTabLayout(Context context) {
        super(context);
    }

    public OverScrollTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OverScrollTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        if (listener == null || scrollContainer == null) {
            return;
        }
        //最后一个子元素可见，说明已滚动到最右
        Rect r = new Rect();
        // getLocalVisibleRect returns true when any part of the view is on screen, so the report
        // turns true as soon as a sliver of the last tab scrolls into view.
        boolean overScrolled = scrollContainer.getChildAt(scrollContainer.getChildCount() - 1).getLocalVisibleRect(r);
        if (overScrolled) {
            listener.overScrolled(true);
        } else {
            listener.overScrolled(false);
        }
    }


    public interface OverScrollListener {
        void overScrolled(boolean overScrolled);
    }
}
