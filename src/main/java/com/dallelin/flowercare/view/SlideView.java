/*
 * A guide-page slider: a ViewPager over caller-supplied views, with a row of dot indicators below
 * and optional left and right arrows. setSlideViews installs the adapter and builds one dot per
 * view. The page-change listener then marks the current page's dot as selected and, when arrows
 * are enabled, hides the left arrow on the first page and the right arrow on the last. An arrow
 * click moves one page with animation. Dots are shown by default and arrows are hidden.
 */
package com.dallelin.flowercare.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dallelin.vegtrug.R;

import java.util.ArrayList;

/**
 * 滑动 引导页 自定义组合控件
 *
 */

public class SlideView extends LinearLayout {

    private ViewPager viewPager;

    private LinearLayout dotContainer;// 图片指示器容器

    private ArrayList<View> slideViews;

    private ImageView leftArrow;
    private ImageView rightArrow;

    private boolean dotsEnabled = true; // 是否显示底部的指示图标
    private boolean directionEnabled = false;// 是否显示左右导航图标

    private Context context;

    /**
     * The padding is a raw pixel count, not scaled by density, and goes on the right side of each
     * dot.
     */
    private int dotPadding = 12;// 指示圆点间的间距，单位px

    public SlideView(Context context) {
        this(context, null);
    }

    public SlideView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlideView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        this.context = context;
        View rootView = View.inflate(context, R.layout.view_slide, this);

        viewPager = rootView.findViewById(R.id.vp);
        dotContainer = rootView.findViewById(R.id.ll_dot);
        leftArrow = rootView.findViewById(R.id.iv_direct_left);
        rightArrow = rootView.findViewById(R.id.iv_direct_right);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // This relies on setSlideViews having run and having built one dot per view; every
                // dot is cleared first, so the current page's dot is the one left selected.
                int count = SlideView.this.slideViews.size();
                for (int i = 0; i < count; i++) {
                    ImageView v = (ImageView) dotContainer.getChildAt(i);
                    //设置是否选中状态
                    v.setSelected(false);
                }
                ImageView v = (ImageView) dotContainer.getChildAt(position);
                //设置是否选中状态
                v.setSelected(true);

                // Arrows are adjusted only while enabled; when disabled, both stay GONE as set by
                // enableDirectionImage.
                if (directionEnabled) {
                    //第一页时， 左箭头不可见， 最后一页时，右箭头不可见
                    if (position == 0) {
                        leftArrow.setVisibility(GONE);
                        rightArrow.setVisibility(VISIBLE);
                    } else if (position == slideViews.size() - 1) {
                        leftArrow.setVisibility(VISIBLE);
                        rightArrow.setVisibility(GONE);
                    } else {
                        leftArrow.setVisibility(VISIBLE);
                        rightArrow.setVisibility(VISIBLE);
                    }

                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        leftArrow.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // ViewPager clamps an out-of-range index, so a click on the first or last page
                // leaves the page unchanged.
                viewPager.setCurrentItem(viewPager.getCurrentItem() - 1, true);
            }
        });

        rightArrow.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
            }
        });

        // Applies the initial flags: dots shown, arrows hidden.
        enableDot(dotsEnabled);
        enableDirectionImage(directionEnabled);
    }//end init


    /**
     * 设置圆点指示器
     */
    private void setDotQuantity(int quantity) {
        // Old dots are removed first, so calling setSlideViews again rebuilds the indicator for
        // the new count.
        dotContainer.removeAllViews();
        for (int i = 0; i < quantity; ++i) {
            ImageView iv_bg = new ImageView(context);
            // onPageSelected and setSlideViews change each dot's selected state, which is what
            // distinguishes the current dot.
            iv_bg.setImageResource(R.drawable.selector_dot);
            iv_bg.setPadding(0, 0, dotPadding, 0);
            dotContainer.addView(iv_bg);
        }
    }

    public void setSlideViews(ArrayList<View> slideViews) {
        this.slideViews = slideViews;
        viewPager.setAdapter(new SlideAdapter(this.slideViews));
        setDotQuantity(this.slideViews.size());
        // The first page is marked here directly: dot 0 is selected, and the left arrow is hidden
        // when arrows are enabled, since page 0 has nothing before it.
        if (this.slideViews.size() > 0) {
            ImageView v = (ImageView) dotContainer.getChildAt(0);
            //设置是否选中状态
            v.setSelected(true);
            if (directionEnabled) {
                leftArrow.setVisibility(GONE);
            }

        }
    }

    /**
     * 是否显示底部圆形指示标
     *
     * @param isEnabled
     */
    public void enableDot(boolean isEnabled) {
        // INVISIBLE keeps the dot row's space, so the pager does not shift when dots are toggled.
        dotsEnabled = isEnabled;
        if (dotsEnabled) {
            dotContainer.setVisibility(VISIBLE);
        } else {
            dotContainer.setVisibility(INVISIBLE);
        }
    }

    /**
     * 是否显示左右箭头指示标
     *
     * @param isEnabled
     */
    public void enableDirectionImage(boolean isEnabled) {
        // Enabling shows both arrows whatever the current page is; hiding at the first and last
        // pages resumes on the next page change.
        if (isEnabled) {
            leftArrow.setVisibility(VISIBLE);
            rightArrow.setVisibility(VISIBLE);
            directionEnabled = true;
        } else {
            leftArrow.setVisibility(GONE);
            rightArrow.setVisibility(GONE);
            directionEnabled = false;
        }
    }

    /**
     * 左箭头指示标icon
     *
     * @param drawableId
     */
    public void setLeftDirectImageResource(int drawableId) {
        leftArrow.setImageResource(drawableId);
    }

    /**
     * 右箭头指示标icon
     *
     * @param drawableId
     */
    public void setRightDirectImageResource(int drawableId) {
        rightArrow.setImageResource(drawableId);
    }


    /**
     * Uses the caller's views as pages directly. Each view is added to the container when
     * ViewPager instantiates it and removed when it is destroyed, so a view cannot have another
     * parent at that moment.
     */
    private class SlideAdapter extends PagerAdapter {

        private ArrayList<View> views;

        public SlideAdapter(ArrayList<View> views) {
            this.views = views;
        }

        @Override
        public int getCount() {
            return views.size();
        }


        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View v = views.get(position);
            container.addView(v);
            return v;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
        }

        @Override
        public int getItemPosition(Object object) {
            // The default result is POSITION_UNCHANGED, so notifyDataSetChanged keeps the pages
            // already in place.
            return super.getItemPosition(object);
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            // instantiateItem returns the page view itself as the key, so an identity check
            // matches a page to its key.
            return view == o;
        }

    }

}
