/*
 * A RelativeLayout that builds its own ViewPager and a centred row of dot indicators pinned to the
 * bottom edge beneath it. Dot colours, size, margin and padding come from the ViewPagerBanner
 * styled attributes, falling back to the field defaults. The dots then follow page selection
 * through a page-change listener. Callers supply pages with setAdapter and the dot count with
 * setPointerCount; the two are independent, so the count should match the adapter's pages.
 */
package com.dallelin.flowercare.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.dallelin.vegtrug.R;
import com.dallelin.hhcc_common.base.utils.DisplayUtils;

public class ViewPagerBanner extends RelativeLayout {

    private Drawable selectedDrawable;
    private Drawable normalDrawable;

    private int defaultSelectedColor = 0xffFFFFFF;
    private int selectedColor = defaultSelectedColor;
    private int defaultNormalColor = 0x64000000;
    private int normalColor = defaultNormalColor;
    /**
     * The size, margin and padding defaults are in dp and are converted to pixels in init.
     */
    private int defaultDotSize = 5;
    private int dotSize = defaultDotSize;
    private int defaultDotMargin = 2;
    private int dotMargin = defaultDotMargin;
    private int defaultDotPadding = 2;
    private int dotPadding = defaultDotPadding;

    private int pointerCount;

    private ViewPager viewPager;
    private LinearLayout indicatorLayout;
    private int bottomMargin;

    public ViewPagerBanner(Context context) {
        this(context, null);
    }

    public ViewPagerBanner(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ViewPagerBanner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        // Conversion happens before the attribute loop so that these pixel values serve as
        // fallbacks for the dimension attributes.
        dotSize = (int) DisplayUtils.dpToPx(context,defaultDotSize);
        dotMargin = (int) DisplayUtils.dpToPx(context,defaultDotMargin);
        dotPadding = (int) DisplayUtils.dpToPx(context,defaultDotPadding);

        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.ViewPagerBanner, defStyleAttr, 0);
        int n = typedArray.getIndexCount();

        // Only attributes actually set in the XML or style are visited, so unset ones keep their
        // defaults.
        for (int index = 0; index < n; ++index) {
            int attr = typedArray.getIndex(index);
            if (attr == R.styleable.ViewPagerBanner_vpb_selectedColor) {
                selectedColor = typedArray.getColor(attr, defaultSelectedColor);
            } else if (attr == R.styleable.ViewPagerBanner_vpb_normalColor) {
                normalColor = typedArray.getColor(attr, defaultNormalColor);
            } else if (attr == R.styleable.ViewPagerBanner_vpb_dotSize) {
                dotSize = (int) typedArray.getDimension(attr, dotSize);
            } else if (attr == R.styleable.ViewPagerBanner_vpb_dotMargin) {
                dotMargin = (int) typedArray.getDimension(attr, dotMargin);
            } else if (attr == R.styleable.ViewPagerBanner_vpb_dotPadding) {
                dotPadding = (int) typedArray.getDimension(attr, dotPadding);
            }
        }
        typedArray.recycle();

        viewPager = new ViewPager(context);
        // One page on each side stays attached, keeping neighbours ready for swipes.
        viewPager.setOffscreenPageLimit(1);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                ViewPagerBanner.this.selectIndicator(position);
            }
        });


        // Example: at density 2, dotSize 10 px and dotMargin 4 px give 8 + 5 = 13. The pager
        // leaves 26 px free at the bottom and the dot row is 13 px tall, so the dots sit in the
        // lower half of that gap.
        bottomMargin = dotMargin * 2 + dotSize / 2;
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        params.setMargins(0, 0, 0, bottomMargin * 2);
        addView(viewPager, params);

        // Must run after the attribute loop, since the dot drawables read the final colours and
        // size.
        initIndicatorDrawables();
    }

    private void initIndicatorDrawables() {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.OVAL);
        drawable.setColor(normalColor);
        drawable.setSize(dotSize, dotSize);

        // All dots share these two drawable instances; only which one each ImageView shows
        // changes.
        normalDrawable = new LayerDrawable(new Drawable[]{drawable});

        drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.OVAL);
        drawable.setColor(selectedColor);
        drawable.setSize(dotSize, dotSize);

        selectedDrawable = new LayerDrawable(new Drawable[]{drawable});


        indicatorLayout = new LinearLayout(getContext());
        indicatorLayout.setGravity(Gravity.CENTER_VERTICAL);

        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, bottomMargin);
        params.addRule(CENTER_HORIZONTAL);
        params.addRule(ALIGN_PARENT_BOTTOM);
        params.setMargins(0, 0, 0, 0);

        addView(indicatorLayout, params);
    }

    private void updateIndicators() {
        // Old dots are cleared first so repeated calls do not append to the existing row.
        indicatorLayout.removeAllViews();

        for (int size = 0; size < pointerCount; ++size) {
            ImageView image = new ImageView(getContext());
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            image.setLayoutParams(params);
            image.setPadding(dotPadding, 0, dotPadding, 0);
            image.setImageDrawable(normalDrawable);
            indicatorLayout.addView(image);
        }

        // Marks the first dot selected without moving the pager, so the dots and the current page
        // can differ until the next page change.
        selectIndicator(0);
    }

    private void selectIndicator(int position) {
        int index = 0;

        // A position outside the dot range leaves every dot in the normal state.
        for (int childCount = indicatorLayout.getChildCount(); index < childCount; ++index) {
            ImageView image = (ImageView) indicatorLayout.getChildAt(index);
            if (index == position) {
                image.setImageDrawable(selectedDrawable);
            } else {
                image.setImageDrawable(normalDrawable);
            }
        }

    }

    public void setAdapter(PagerAdapter adapter) {
        viewPager.setAdapter(adapter);
    }

    /**
     * A count of 0 removes all dots.
     */
    public void setPointerCount(int count) {
        pointerCount = count;
        updateIndicators();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }
}
