/*
 * Runs a two-page vertical scroll container: a native upper page above an embedded web view. Its
 * sizes come from setWebViewHeight and then setChildTotalHeight. onInterceptTouchEvent decides
 * whether the outer view or the web view gets a gesture. onTouchEvent snaps to a page boundary
 * when the finger lifts, and onScrollChanged reports which page is showing. The finger Y and
 * scroll offset captured on ACTION_DOWN are shared by all three handlers for the whole gesture.
 */
package com.dallelin.hhcc_common.base.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.widget.ScrollView;

import com.dallelin.hhcc_common.base.utils.Logger2;

/**
 * @Description: 纵向上下滚动的父ScrollViewCommon，内部包含一个webview
 * 在滚动的时候，监听滑动距离判断处于第一页还是第二页
 */

public class ScrollViewCommon extends ScrollView {
    private final String logTag = ScrollViewCommon.class.getSimpleName();

    /**
     * Captured on ACTION_DOWN in onInterceptTouchEvent; the snap and page logic compares against
     * these until the next down event.
     */
    float touchStartY = 0;
    int scrollY = 0;
    /**
     * Set from outside; only while true can a downward drag on page two be taken away from the web
     * view.
     */
    boolean webViewIsTop = true;

    /**
     * Derived in setChildTotalHeight: pageOneHeight is the scroll offset where page two begins,
     * and pageOneDiffHeight lies one web view height above it. A total of 3000 with a web view of
     * 1000 gives 2000 and 1000.
     */
    private int pageOneHeight = 0;
    private int pageOneDiffHeight = 0;
    private int childTotalHeight = 0;
    private int webViewHeight = 0;
    private int dampingHeight = 0;//滑动判断，距屏幕的1/5
    private OnScrollPageChangedListener scrollPageListener;

    public ScrollViewCommon(Context context) {
        super(context);
        init(context);
    }

    public ScrollViewCommon(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ScrollViewCommon(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // A 1920-pixel-high screen gives a 384-pixel drag threshold.
        dampingHeight = dm.heightPixels / 5;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The result of this call is discarded; the page-one branch below calls super again for
        // the value it returns.
        super.onInterceptTouchEvent(ev);
        if (ev.getAction() == ev.ACTION_DOWN) {
            touchStartY = ev.getY(0);
            scrollY = getScrollY();
        }

        if (scrollY < pageOneHeight) {//处于第一页
            return super.onInterceptTouchEvent(ev);
        } else {//当处于第二页
            // On page two the outer view intercepts only when the web view is at its top and the
            // finger has moved down, so that pull scrolls back toward page one; any other move
            // stays with the web view.
            float move = ev.getY(0) - touchStartY;
            Logger2.debug("webViewIsTop:" + webViewIsTop + "move:" + move);
            if (webViewIsTop && move > 0) {
                return true;//执行本身的onTouchEvent，此时，webview不再处理touch事件，所以经过该方法之后直接执行ScrollView的onTouchEvent
            } else {
                return false;
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Snapping happens only on ACTION_UP. Other actions, and any lift matching no case below,
        // fall through to the default ScrollView handling. That includes a drag exactly equal to
        // dampingHeight.
        if (ev.getAction() == ev.ACTION_UP) {
            int scrollTo = 0;
            int currentScrollY = getScrollY();
            if (scrollY < pageOneHeight) {//当处于第一页进行滑动
                // Positive when the finger moved up. A drag past the threshold that leaves the
                // view between pageOneDiffHeight and pageOneHeight snaps forward to page two; a
                // shorter one snaps back to pageOneDiffHeight.
                float offSet = touchStartY - ev.getY(0);
                if (offSet > dampingHeight && currentScrollY < pageOneHeight && currentScrollY > pageOneDiffHeight) {//如果滑动距离足够，并且目标距离在判断距离与第一页之间
                    scrollTo = pageOneHeight;
                    smoothScrollTo(0, scrollTo);
                    return true;
                }
                if (offSet < dampingHeight && currentScrollY > pageOneDiffHeight) {//滑动距离不够，回弹到判断距离
                    scrollTo = pageOneDiffHeight;
                    smoothScrollTo(0, scrollTo);
                    return true;
                }
            } else {//当处于第二页进行滑动
                // Positive when the finger moved down. Both cases need the view already above
                // pageOneHeight: a long pull goes to pageOneDiffHeight and a short one returns to
                // pageOneHeight.
                float offSet = ev.getY(0) - touchStartY;
                if (offSet > dampingHeight && currentScrollY < pageOneHeight) {
                    smoothScrollTo(0, pageOneDiffHeight);
                    return true;
                }
                if (offSet < dampingHeight && currentScrollY < pageOneHeight) {
                    scrollTo = pageOneHeight;
                    smoothScrollTo(0, scrollTo);
                    return true;
                }
            }
        }
        return super.onTouchEvent(ev);
    }


    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        int scrollToPage = 0;
        int currentScrollY = getScrollY();
        // Runs on every scroll step, so the listener is called repeatedly; with pageOneHeight
        // 2000, offsets below 1000 count as page one.
        if (currentScrollY < pageOneHeight / 2) {//滚动到第一屏偏上部分，回调第一屏
            if (scrollPageListener != null) {
                scrollPageListener.onScrollPageOne();
            }
        } else {//当处于第二屏
            if (scrollPageListener != null) {
                scrollPageListener.onScrollPageTwo();
            }
        }

        // When a gesture that began above pageOneDiffHeight carries the view into the band up to
        // pageOneHeight, the scroll is smoothly brought back to pageOneDiffHeight.
        if (currentScrollY >= pageOneDiffHeight && currentScrollY < pageOneHeight) {
            if (scrollY < pageOneDiffHeight) {
                scrollToPage = pageOneDiffHeight;
                smoothScrollTo(0, scrollToPage);
            }
        }
        super.onScrollChanged(l, t, oldl, oldt);
    }

    @Override
    protected int computeScrollDeltaToGetChildRectOnScreen(Rect rect) {
        // Returning zero stops ScrollView from scrolling by itself to bring a focused or requested
        // child rectangle on screen, so only the gesture code moves between pages.
        return 0;
    }

    @Override
    public void fling(int velocityY) {
        super.fling(velocityY);
    }

    public int getPageOneHeight() {
        return pageOneHeight;
    }

    public int getChildTotalHeight() {
        return childTotalHeight;
    }

    /**
     * Recomputes both boundaries from the current webViewHeight, so setWebViewHeight must be
     * called first; changing the web view height afterwards leaves the boundaries as they were.
     */
    public void setChildTotalHeight(int childTotalHeight) {
        this.childTotalHeight = childTotalHeight;
        pageOneHeight = childTotalHeight - webViewHeight;
        pageOneDiffHeight = pageOneHeight - webViewHeight;
        Logger2.debug("childTotalHeight:" + childTotalHeight + " pageOneHeight:" + pageOneHeight + "pageOneDiffHeight:" + pageOneDiffHeight);
    }

    public int getWebViewHeight() {
        return webViewHeight;
    }

    public void setWebViewHeight(int webViewHeight) {
        this.webViewHeight = webViewHeight;
    }

    public float getDampingHeight() {
        return dampingHeight;
    }

    public void setDampingHeight(int dampingHeight) {
        this.dampingHeight = dampingHeight;
    }

    public boolean isWebViewIsTop() {
        return webViewIsTop;
    }

    public void setWebViewIsTop(boolean webViewIsTop) {
        this.webViewIsTop = webViewIsTop;
    }

    /**
     * onScrollChanged calls onScrollPageOne or onScrollPageTwo on each scroll change, based on
     * whether the offset is above half of pageOneHeight.
     */
    public interface OnScrollPageChangedListener {
        /**
         * 滚动到页面一的时候
         */
        void onScrollPageOne();

        /**
         * 滚动到页面二的时候
         */
        void onScrollPageTwo();

        void onScrollPageTop();
    }

    public void setOnScrollPageChangedListener(OnScrollPageChangedListener listener) {
        scrollPageListener = listener;
    }
}
