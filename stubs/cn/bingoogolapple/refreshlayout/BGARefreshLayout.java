// Stand-in for BGARefreshLayout (cn.bingoogolapple:bga-refreshlayout), which no registry serves:
// a vertical layout around one content view. Pulling the content down past the header's height,
// or beginRefreshing(), starts a refresh through the delegate; dragging up at the content's end,
// or beginLoadingMore(), asks the delegate to load more. The screen ends both.
package cn.bingoogolapple.refreshlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

public class BGARefreshLayout extends LinearLayout {

    public interface BGARefreshLayoutDelegate {
        /** A refresh started; the screen calls endRefreshing() when its load is done. */
        void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout);

        /** Asked to load more: true if a load started (endLoadingMore() follows), false if not. */
        boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout);
    }

    private enum RefreshStatus { IDLE, PULL_DOWN, RELEASE_REFRESH, REFRESHING }

    private final LinearLayout mWholeHeaderView;
    private BGARefreshViewHolder mRefreshViewHolder;
    private BGARefreshLayoutDelegate mDelegate;
    private View mRefreshHeaderView;
    private View mLoadMoreFooterView;
    private int mHeaderHeight;
    private RefreshStatus mStatus = RefreshStatus.IDLE;
    private boolean mIsLoadingMore;
    private boolean mPullDownRefreshEnable = true;
    private boolean mIsShowLoadingMoreView = true;
    private final int mTouchSlop;
    private float mDownY = -1;
    private boolean mPulling;

    public BGARefreshLayout(Context context) {
        this(context, null);
    }

    public BGARefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mWholeHeaderView = new LinearLayout(context);
        mWholeHeaderView.setOrientation(VERTICAL);
        addView(mWholeHeaderView, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setDelegate(BGARefreshLayoutDelegate delegate) {
        mDelegate = delegate;
    }

    public void setRefreshViewHolder(BGARefreshViewHolder refreshViewHolder) {
        mRefreshViewHolder = refreshViewHolder;
        mWholeHeaderView.removeAllViews();
        mRefreshHeaderView = refreshViewHolder.getRefreshHeaderView();
        mWholeHeaderView.addView(mRefreshHeaderView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        mRefreshHeaderView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        mHeaderHeight = mRefreshHeaderView.getMeasuredHeight();
        setHeaderPadding(-mHeaderHeight);
        if (mLoadMoreFooterView != null) {
            removeView(mLoadMoreFooterView);
        }
        mLoadMoreFooterView = refreshViewHolder.getLoadMoreFooterView();
        if (mLoadMoreFooterView != null) {
            mLoadMoreFooterView.setVisibility(GONE);
            addView(mLoadMoreFooterView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }

    public void setPullDownRefreshEnable(boolean pullDownRefreshEnable) {
        mPullDownRefreshEnable = pullDownRefreshEnable;
    }

    public void setIsShowLoadingMoreView(boolean isShowLoadingMoreView) {
        mIsShowLoadingMoreView = isShowLoadingMoreView;
    }

    public boolean isLoadingMore() {
        return mIsLoadingMore;
    }

    /** Shows the header and tells the delegate, unless a refresh is already running. */
    public void beginRefreshing() {
        if (mStatus == RefreshStatus.REFRESHING || mDelegate == null) {
            return;
        }
        changeStatus(RefreshStatus.REFRESHING);
        // The header opens at once in this stub, while the library animates it down to its full
        // height before the refresh shows.
        setHeaderPadding(0);
        mDelegate.onBGARefreshLayoutBeginRefreshing(this);
    }

    public void endRefreshing() {
        if (mStatus == RefreshStatus.REFRESHING && mRefreshViewHolder != null) {
            mRefreshViewHolder.onEndRefreshing();
        }
        changeStatus(RefreshStatus.IDLE);
        // The header snaps shut at once in this stub, while the library slides it back up with an
        // animation.
        setHeaderPadding(-mHeaderHeight);
    }

    /** Asks the delegate to load more (needs a holder made with loading more enabled). */
    public void beginLoadingMore() {
        if (mIsLoadingMore || mLoadMoreFooterView == null || mDelegate == null
                || mStatus == RefreshStatus.REFRESHING) {
            return;
        }
        mIsLoadingMore = true;
        if (!mDelegate.onBGARefreshLayoutBeginLoadingMore(this)) {
            mIsLoadingMore = false;
            return;
        }
        // The delegate may have finished synchronously.
        if (mIsLoadingMore && mIsShowLoadingMoreView) {
            mRefreshViewHolder.changeToLoadingMore();
            mLoadMoreFooterView.setVisibility(VISIBLE);
        }
    }

    public void endLoadingMore() {
        if (mIsLoadingMore && mRefreshViewHolder != null) {
            mRefreshViewHolder.onEndLoadingMore();
        }
        mIsLoadingMore = false;
        if (mLoadMoreFooterView != null) {
            mLoadMoreFooterView.setVisibility(GONE);
        }
    }

    private View getContentView() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != mWholeHeaderView && child != mLoadMoreFooterView) {
                return child;
            }
        }
        return null;
    }

    private void setHeaderPadding(int top) {
        mWholeHeaderView.setPadding(0, top, 0, 0);
    }

    private void changeStatus(RefreshStatus status) {
        if (mStatus == status) {
            return;
        }
        mStatus = status;
        if (mRefreshViewHolder == null) {
            return;
        }
        switch (status) {
            case IDLE:
                mRefreshViewHolder.changeToIdle();
                break;
            case PULL_DOWN:
                mRefreshViewHolder.changeToPullDown();
                break;
            case RELEASE_REFRESH:
                mRefreshViewHolder.changeToReleaseRefresh();
                break;
            case REFRESHING:
                mRefreshViewHolder.changeToRefreshing();
                break;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Seen here before any child can keep the events: a drag up at the content's end loads more.
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownY = ev.getY();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && mDownY >= 0
                && mDownY - ev.getY() > mTouchSlop) {
            View content = getContentView();
            if (content != null && !content.canScrollVertically(1)) {
                beginLoadingMore();
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && canPullDown()
                && ev.getY() - mDownY > mTouchSlop) {
            mPulling = true;
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    private boolean canPullDown() {
        View content = getContentView();
        return mPullDownRefreshEnable && mRefreshViewHolder != null && mDelegate != null
                && mStatus != RefreshStatus.REFRESHING && (content == null || !content.canScrollVertically(-1));
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Nothing below took the touch: the layout follows a pull from here.
                mPulling = canPullDown();
                return mPulling;
            case MotionEvent.ACTION_MOVE:
                if (mPulling) {
                    int distance = (int) (Math.max(0, ev.getY() - mDownY) / mRefreshViewHolder.getPaddingTopScale());
                    setHeaderPadding(distance - mHeaderHeight);
                    mRefreshViewHolder.handleScale(mHeaderHeight == 0 ? 1 : Math.min(1f, distance / (float) mHeaderHeight), distance);
                    changeStatus(distance >= mHeaderHeight ? RefreshStatus.RELEASE_REFRESH : RefreshStatus.PULL_DOWN);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mPulling) {
                    mPulling = false;
                    if (mStatus == RefreshStatus.RELEASE_REFRESH && ev.getActionMasked() == MotionEvent.ACTION_UP) {
                        beginRefreshing();
                    } else {
                        changeStatus(RefreshStatus.IDLE);
                        setHeaderPadding(-mHeaderHeight);
                    }
                    return true;
                }
                break;
        }
        return super.onTouchEvent(ev);
    }
}
