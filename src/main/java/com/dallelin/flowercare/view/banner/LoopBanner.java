/*
 * Pages through image URLs in a ViewPager whose adapter repeats the list many times, so swiping
 * and automatic turning seem endless. A page's position modulo the list size gives the image index
 * for the picture, the dot and the click report. turnPage reposts itself every INTERVAL_MS while
 * the view is attached, skipping the turn while a finger is down or when there is one image or
 * none. setViewUrls rebuilds pages and dots and parks the pager in the middle of the repeated run.
 */
package com.dallelin.flowercare.view.banner;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;

/**
 * Banner of images from URLs that turns to the next one every few seconds and wraps around, with
 * a dot per image. A tap reports the image's index in the URL list.
 */
public class LoopBanner extends FrameLayout {

    public interface OnBannerItemClickListener {
        void onItemClick(int position);
    }

    /**
     * Delay between automatic page turns, in milliseconds.
     */
    private static final long INTERVAL_MS = 4000;
    /** Pages on each side of the first one, so the pager can be swiped round in both directions. */
    private static final int LOOPS = 500;

    private final ViewPager viewPager;
    private final LinearLayout dotsLayout;
    private final ArrayList<String> urls = new ArrayList<>();
    private OnBannerItemClickListener itemClickListener;
    /**
     * Set by dispatchTouchEvent during a gesture, so turnPage does not move the page under the
     * finger.
     */
    private boolean touching;

    private final Runnable turnPage = new Runnable() {
        @Override
        public void run() {
            if (!touching && urls.size() > 1) {
                int next = viewPager.getCurrentItem() + 1;
                // At the last repeated page the pager jumps without animation to the same image
                // back in the middle: with 3 images the count is 3000, and item 2999 maps to 1500
                // + 2999 % 3 = 1502, which then animates to 1503.
                if (next >= viewPager.getAdapter().getCount()) {
                    viewPager.setCurrentItem(LOOPS * urls.size() + viewPager.getCurrentItem() % urls.size(), false);
                    next = viewPager.getCurrentItem() + 1;
                }
                viewPager.setCurrentItem(next, true);
            }
            // Reposts itself whether or not it turned a page, so the loop runs until
            // removeCallbacks stops it.
            postDelayed(this, INTERVAL_MS);
        }
    };

    public LoopBanner(Context context) {
        this(context, null);
    }

    public LoopBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        viewPager.setAdapter(new BannerAdapter());
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        dotsLayout = new LinearLayout(context);
        LayoutParams dotsParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        // The dots sit 8 dp above the bottom edge, centred.
        dotsParams.bottomMargin = dp(8);
        addView(dotsLayout, dotsParams);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Maps the repeated page back to its image's dot.
                selectDot(position % urls.size());
            }
        });
    }

    public void setOnBannerItemClickListener(OnBannerItemClickListener listener) {
        this.itemClickListener = listener;
    }

    /** Shows these images from the first one on. */
    public void setViewUrls(ArrayList<String> viewUrls) {
        urls.clear();
        // Copied into the banner's own list, so later changes to the caller's list do not reach
        // the pages.
        urls.addAll(viewUrls);
        // With getItemPosition returning POSITION_NONE this drops and rebuilds every page.
        viewPager.getAdapter().notifyDataSetChanged();
        dotsLayout.removeAllViews();
        // Dots are made only for two or more images; a single image shows none.
        for (int i = 0; urls.size() > 1 && i < urls.size(); i++) {
            View dot = new View(getContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dp(6), dp(6));
            params.leftMargin = params.rightMargin = dp(3);
            dotsLayout.addView(dot, params);
        }
        // Starts at the copy of image 0 in the middle, LOOPS * size pages from either end, so
        // swiping back reaches as far as swiping forward: 4 images start at item 2000 of 4000.
        viewPager.setCurrentItem(urls.size() > 1 ? LOOPS * urls.size() : 0, false);
        selectDot(0);
        // Removing first restarts the timer and keeps it from running twice.
        removeCallbacks(turnPage);
        postDelayed(turnPage, INTERVAL_MS);
    }

    private void selectDot(int index) {
        // Every dot gets a fresh oval: white for the selected one, half-transparent white for the
        // rest.
        for (int i = 0; i < dotsLayout.getChildCount(); i++) {
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            dot.setColor(i == index ? Color.WHITE : 0x80FFFFFF);
            dotsLayout.getChildAt(i).setBackground(dot);
        }
    }

    private int dp(int value) {
        // 6 dp at density 2.5 gives 15 px.
        return Math.round(value * getResources().getDisplayMetrics().density);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The banner holds still while a finger is on it.
        int action = ev.getActionMasked();
        // True for DOWN and MOVE, false once UP or CANCEL passes, even when a child consumes the
        // event.
        touching = action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_CANCEL;
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Removing before posting keeps an attach after setViewUrls from starting a second loop.
        removeCallbacks(turnPage);
        postDelayed(turnPage, INTERVAL_MS);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the self-posting loop once the view leaves the window.
        removeCallbacks(turnPage);
        super.onDetachedFromWindow();
    }

    private class BannerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            // One page per image when there is at most one, so no looping; otherwise 2 * LOOPS
            // copies of the list.
            return urls.size() > 1 ? urls.size() * LOOPS * 2 : urls.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The image index is fixed when the page is made and reported on a tap.
            final int index = position % urls.size();
            SimpleDraweeView image = new SimpleDraweeView(getContext());
            image.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP);
            image.setImageURI(Uri.parse(urls.get(index)));
            image.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(index);
                    }
                }
            });
            container.addView(image, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            return image;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            // Tells the pager every existing page is stale, so new URLs replace the old pictures.
            return POSITION_NONE;
        }
    }
}
