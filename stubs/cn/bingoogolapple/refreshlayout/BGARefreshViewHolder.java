// Stand-in for BGARefreshLayout's BGARefreshViewHolder (cn.bingoogolapple:bga-refreshlayout), which no
// registry serves: the header and footer views a BGARefreshLayout shows, and their state changes.
package cn.bingoogolapple.refreshlayout;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public abstract class BGARefreshViewHolder {
    protected Context mContext;
    protected boolean mIsLoadingMoreEnabled;
    protected View mLoadMoreFooterView;
    protected TextView mFooterStatusTv;
    protected String mLoadingMoreText = "Loading...";

    public BGARefreshViewHolder(Context context, boolean isLoadingMoreEnabled) {
        mContext = context;
        mIsLoadingMoreEnabled = isLoadingMoreEnabled;
    }

    /** The header shown above the content while pulling and refreshing. */
    public abstract View getRefreshHeaderView();

    /** Called while pulling: scale 0..1 of the header height reached. */
    public abstract void handleScale(float scale, int moveYDistance);

    public abstract void changeToIdle();

    public abstract void changeToPullDown();

    public abstract void changeToReleaseRefresh();

    public abstract void changeToRefreshing();

    public abstract void onEndRefreshing();

    /** The footer shown while loading more; null when loading more is off. */
    public View getLoadMoreFooterView() {
        if (!mIsLoadingMoreEnabled) {
            return null;
        }
        if (mLoadMoreFooterView == null) {
            LinearLayout footer = new LinearLayout(mContext);
            footer.setGravity(Gravity.CENTER);
            int pad = (int) (12 * mContext.getResources().getDisplayMetrics().density);
            footer.setPadding(pad, pad, pad, pad);
            footer.addView(new ProgressBar(mContext, null, android.R.attr.progressBarStyleSmall));
            mFooterStatusTv = new TextView(mContext);
            mFooterStatusTv.setText(mLoadingMoreText);
            mFooterStatusTv.setPadding(pad, 0, 0, 0);
            footer.addView(mFooterStatusTv);
            mLoadMoreFooterView = footer;
        }
        return mLoadMoreFooterView;
    }

    public void changeToLoadingMore() {
        if (mFooterStatusTv != null) {
            mFooterStatusTv.setText(mLoadingMoreText);
        }
    }

    public void onEndLoadingMore() {
    }

    /** How far the finger must travel for the header to move one pixel. */
    public float getPaddingTopScale() {
        return 1.8f;
    }
}
