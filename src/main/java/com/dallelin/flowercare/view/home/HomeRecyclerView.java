/*
 * A RecyclerView that tracks whether the latest scroll left it at the top of its content. It
 * reports that state to an optional listener on every scroll callback and drops the first touch
 * event that arrives while the state is set.
 */
package com.dallelin.flowercare.view.home;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class HomeRecyclerView extends RecyclerView {


    /**
     * Set by onScrolled and cleared by the next onTouchEvent, which then returns false without
     * passing that event to RecyclerView.
     */
    private boolean scrolledToTop = false;

    public HomeRecyclerView(Context context) {
        super(context);
    }

    public HomeRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public HomeRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    private OnScrollTopListener scrollListener;

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (scrolledToTop) {
            scrolledToTop = false;
            return false;
        }
        return super.onTouchEvent(e);
    }

    @Override
    public void onScrolled(int dx, int dy) {
        // True only when the scroll did not move down (dy zero or negative) and the list cannot
        // scroll further up, so any downward scroll clears it.
        scrolledToTop = dy <= 0 && !canScrollVertically(-1);

        if (scrollListener != null) {
            scrollListener.onScrollTop(scrolledToTop);
        }

        super.onScrolled(dx, dy);
    }


    public void setOnScrollChangedListenter(OnScrollTopListener scrollChangedListenter) {
        this.scrollListener = scrollChangedListenter;
    }


    public interface OnScrollTopListener {
        void onScrollTop(boolean scrolledToTop);
    }
}
