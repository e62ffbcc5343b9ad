// Stand-in for BGARefreshLayout's BGANormalRefreshViewHolder (cn.bingoogolapple:bga-refreshlayout),
// which no registry serves: a header with a progress wheel and a status text.
package cn.bingoogolapple.refreshlayout;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class BGANormalRefreshViewHolder extends BGARefreshViewHolder {
    protected LinearLayout mRefreshHeaderView;
    protected TextView mHeaderStatusTv;
    protected ProgressBar mHeaderProgress;
    protected String mPullDownRefreshText = "Pull down to refresh";
    protected String mReleaseRefreshText = "Release to refresh";
    protected String mRefreshingText = "Refreshing...";

    public BGANormalRefreshViewHolder(Context context, boolean isLoadingMoreEnabled) {
        super(context, isLoadingMoreEnabled);
    }

    @Override
    public View getRefreshHeaderView() {
        if (mRefreshHeaderView == null) {
            mRefreshHeaderView = new LinearLayout(mContext);
            mRefreshHeaderView.setGravity(Gravity.CENTER);
            int pad = (int) (16 * mContext.getResources().getDisplayMetrics().density);
            mRefreshHeaderView.setPadding(pad, pad, pad, pad);
            mHeaderProgress = new ProgressBar(mContext, null, android.R.attr.progressBarStyleSmall);
            mHeaderProgress.setVisibility(View.INVISIBLE);
            mRefreshHeaderView.addView(mHeaderProgress);
            mHeaderStatusTv = new TextView(mContext);
            mHeaderStatusTv.setPadding(pad / 2, 0, 0, 0);
            mHeaderStatusTv.setText(mPullDownRefreshText);
            mRefreshHeaderView.addView(mHeaderStatusTv);
        }
        return mRefreshHeaderView;
    }

    /** Text and background colours of the header and footer. */
    public void setColors(int textColor, int backgroundColor) {
        getRefreshHeaderView().setBackgroundColor(backgroundColor);
        mHeaderStatusTv.setTextColor(textColor);
        if (getLoadMoreFooterView() != null) {
            mLoadMoreFooterView.setBackgroundColor(backgroundColor);
            mFooterStatusTv.setTextColor(textColor);
        }
    }

    @Override
    public void handleScale(float scale, int moveYDistance) {
        mHeaderProgress.setAlpha(scale);
    }

    @Override
    public void changeToIdle() {
        mHeaderStatusTv.setText(mPullDownRefreshText);
        mHeaderProgress.setVisibility(View.INVISIBLE);
    }

    @Override
    public void changeToPullDown() {
        mHeaderStatusTv.setText(mPullDownRefreshText);
    }

    @Override
    public void changeToReleaseRefresh() {
        mHeaderStatusTv.setText(mReleaseRefreshText);
    }

    @Override
    public void changeToRefreshing() {
        mHeaderStatusTv.setText(mRefreshingText);
        mHeaderProgress.setAlpha(1f);
        mHeaderProgress.setVisibility(View.VISIBLE);
    }

    @Override
    public void onEndRefreshing() {
        changeToIdle();
    }
}
