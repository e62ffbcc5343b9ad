/*
 * Shows the photo URLs from the intent in a swipeable full-screen pager, one SinglePhotoFragment
 * per page, with a 1-based position indicator. When the PhotoGridHelper singleton reports it is
 * filled, a delayed handler message zooms the page out of its thumbnail rect, and back press
 * zooms, crops and fades it back onto the current thumbnail before finishing. Without that data,
 * back press returns the current page as a RESULT_OK extra. positionRect, scale, finalScale and
 * value pass between the rect-fitting methods and the animators, and zoomAnimator holds the
 * running set so a newer one can cancel it.
 */
package com.dallelin.flowercare.activitys.common;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.widget.TextView;

import com.dallelin.flowercare.application.MyApplication;
import com.dallelin.flowercare.fragments.SinglePhotoFragment;
import com.dallelin.flowercare.utils.PhotoGridHelper;
import com.dallelin.flowercare.view.ClippingFrameLayout;
import com.dallelin.flowercare.view.HackyViewPager;
import com.dallelin.flowercare.view.ZoomPageTransformer;
import com.dallelin.hhcc_common.base.utils.DisplayUtils;
import com.dallelin.vegtrug.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Full-screen photo pager with zoom transitions from and back to the grid thumbnails.
 * */
public class PhotoPagerActivity extends FragmentActivity {

    /**
     * The real display size from initScreenSize, minus the navigation bar when it shows; it is the
     * full-screen end of both zooms.
     */
    private int screenWidth;
    private int screenHeight;
    public static final String EXTRA_PHOTO_URL_LIST = "photoUrlList";
    public static final String EXTRA_PHOTO_INDEX = "photoIndex";
    public static final String EXTRA_PHOTO_ABS_WH = "photoAbsWH";
    public static final String EXTRA_SHOW_INDICATOR = "showIndicator";
    public static final String EXTRA_SHOW_SAVE = "showSave";

    private static final String KEY_STATE_POSITION = "STATE_POSITION";

    /**
     * Set by the PhotoAdapter constructor, and read by the adapter's count and item methods.
     */
    public ArrayList<String> photoUrls;

    private TextView indicatorView;

    /**
     * Starts as the intent index, is replaced by a saved position after recreation and then
     * follows the selected page; startEnterAnim uses it to pick the thumbnail rect.
     */
    private int currentIndex;

    private HackyViewPager viewPager;
    private ClippingFrameLayout clippingLayout;
    private int animDuration;
    /**
     * The thumbnail rect from PhotoGridHelper, grown in place by fitRectToAspect and
     * getScaleFinalBounds; it is the start of the enter zoom and the target of the exit zoom.
     */
    private Rect positionRect;
    /**
     * Set by fitRectToAspect: the thumbnail size over the screen size along the matching side.
     */
    private float scale;
    /**
     * The running enter or exit set; each new zoom cancels it first so two sets don't drive the
     * same properties.
     */
    private Animator zoomAnimator;

    private int photoAbsWH;
    private boolean showSave = true;
    private boolean showIndicator;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_photo_pager);
        initScreenSize();

        // initView has to run first because initPager and initData use the pager and indicator;
        // initData reads showSave and photoAbsWH before it creates the adapter that passes them
        // on.
        initView();
        initPager();
        initData();

        animDuration = getResources().getInteger(
                android.R.integer.config_shortAnimTime);


        if (savedInstanceState != null) {
            currentIndex = savedInstanceState.getInt(KEY_STATE_POSITION);
        }
        viewPager.setCurrentItem(currentIndex);

        // With grid data, the pager and indicator stay hidden and the handler starts the enter
        // zoom 100 ms later; without it, the pager background is made fully opaque at once.
        if (PhotoGridHelper.getInstance().getIsFilled()) {
            viewPager.setVisibility(View.INVISIBLE);
            indicatorView.setVisibility(View.INVISIBLE);
            mHandler.sendEmptyMessageDelayed(12, 100);
        } else {
            viewPager.getBackground().setAlpha(255);
        }
    }

    private void initView() {

        clippingLayout = findViewById(R.id.photo_pager_content_layout);
        viewPager = findViewById(R.id.photopager_hvp);
        viewPager.setOffscreenPageLimit(2);
        indicatorView = findViewById(R.id.photopager_tv_indicator);
    }

    private class PhotoAdapter extends FragmentStatePagerAdapter {
        public PhotoAdapter(FragmentManager fm, ArrayList<String> photoUrls) {
            super(fm);
            // Assigns the activity's field, so getCount and getItem read the same list the
            // activity holds.
            PhotoPagerActivity.this.photoUrls = photoUrls;
        }

        @Override
        public int getCount() {
            return photoUrls == null ? 0 : photoUrls.size();
        }

        @Override
        public Fragment getItem(int position) {
            return SinglePhotoFragment.newInstance(position, photoUrls.get(position), showSave, photoAbsWH);
        }

    }

    private void initPager() {
        viewPager.setPageMargin((int) DisplayUtils.dpToPx(MyApplication.getAppContext(), 10));
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                currentIndex = position;
                // The indicator is 1-based: position 0 of 5 pages formats with arguments 1 and 5.
                String temp = getString(R.string.photo_pager_indicator, position + 1, viewPager.getAdapter().getCount());
                indicatorView.setText(temp);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * 初始化数据
     */
    private void initData() {
        currentIndex = getIntent().getIntExtra(PhotoPagerActivity.EXTRA_PHOTO_INDEX, 0);
        photoAbsWH = getIntent().getIntExtra(PhotoPagerActivity.EXTRA_PHOTO_ABS_WH, 0);
        showSave = getIntent().getBooleanExtra(PhotoPagerActivity.EXTRA_SHOW_SAVE, true);
        ArrayList<String> photoUrlList = getIntent().getStringArrayListExtra(PhotoPagerActivity.EXTRA_PHOTO_URL_LIST);
        // The indicator shows only when the extra allows it and there are at least two URLs; a
        // null list gives zero pages.
        showIndicator = getIntent().getBooleanExtra(PhotoPagerActivity.EXTRA_SHOW_INDICATOR, true) && photoUrlList != null && photoUrlList.size() > 1;
        PhotoAdapter adapter = new PhotoAdapter(getSupportFragmentManager(), photoUrlList);
        viewPager.setAdapter(adapter);
        viewPager.setPageTransformer(true, new ZoomPageTransformer());
        String temp = getString(R.string.photo_pager_indicator, 1, viewPager.getAdapter().getCount());
        indicatorView.setText(temp);
        if (showIndicator) {
            indicatorView.setVisibility(View.VISIBLE);
        } else {
            indicatorView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(KEY_STATE_POSITION, viewPager.getCurrentItem());
    }

    @Override
    public void onBackPressed() {
        // The helper is cleared only after closeZoomAnim, which reads its ratios and rects
        // synchronously.
        if (PhotoGridHelper.getInstance().getIsFilled()) {
            indicatorView.setVisibility(View.GONE);
            closeZoomAnim(viewPager.getCurrentItem());
            PhotoGridHelper.getInstance().clearUp();
        } else {
            // Without grid data, the current page index goes back as the "position" extra and a
            // slide-back transition is used.
            Intent data = new Intent();
            data.putExtra("position", viewPager.getCurrentItem());
            setResult(Activity.RESULT_OK, data);
            finish();
            overridePendingTransition(R.anim.activity_back, R.anim.activity_hold);
        }
    }

    /**
     * 开始动画
     */
    private void startEnterAnim() {
        Rect finalBounds = new Rect(0, 0, screenWidth, screenHeight);

        if (zoomAnimator != null) {
            zoomAnimator.cancel();
        }
        positionRect = PhotoGridHelper.getInstance().getPositionRect(currentIndex);
        // With no thumbnail rect, the pager is shown at once without a zoom.
        if (positionRect == null) {
            viewPager.setVisibility(View.VISIBLE);
            viewPager.getBackground().setAlpha(255);
            if (showIndicator) {
                indicatorView.setVisibility(View.VISIBLE);
            }
            return;
        }
        Point globalOffset = new Point();
        positionRect.offset(-globalOffset.x, -globalOffset.y);
        finalBounds.offset(-globalOffset.x, -globalOffset.y);

        // Grows positionRect to the screen's aspect and sets scale, the start scale handed to
        // startZoomAnim.
        fitRectToAspect(finalBounds);
        // A 1 ms set pins the pivot to the top-left and makes the layout opaque, so scaling keeps
        // the top-left corner on the animated x and y and the scaled layout lines up with
        // positionRect.
        AnimatorSet set = new AnimatorSet();
        set.setDuration(1);
        set.play(ObjectAnimator.ofFloat(clippingLayout, "pivotX", 0F))
                .with(ObjectAnimator.ofFloat(clippingLayout, "pivotY", 0F))
                .with(ObjectAnimator.ofFloat(clippingLayout, "alpha", 1F));

        set.start();
        viewPager.setVisibility(View.VISIBLE);
        startZoomAnim(clippingLayout, positionRect, finalBounds, scale);
    }


    /**
     * Grows positionRect along one side, centred, until it has finalBounds' aspect, and stores the
     * ratio of the two rects in scale. Example: a 200x200 thumbnail on a 1080x1920 screen takes
     * the else branch, so scale = 200/1080 ≈ 0.185 and dy = (0.185*1920 − 200)/2 ≈ 78, which makes
     * the rect roughly 200x356. The int fields truncate the float offsets.
     */
    private void fitRectToAspect(Rect finalBounds) {
        // Adjust the start bound to be the same aspect ratio as the final
        float startAspect = (float) positionRect.width() / positionRect.height();
        float finalAspect = (float) finalBounds.width() / finalBounds.height();
        // If the final aspect ratio is wider, we're animating the width
        if (finalAspect > startAspect) {
            scale = (float) positionRect.height() / (float) (finalBounds.height());
            float dy = (scale * finalBounds.width() - positionRect.width()) / 2F;
            positionRect.left -= dy;
            positionRect.right += dy;

        } else {
            scale = (float) positionRect.width() / (float) (finalBounds.width());
            float dy = (scale * finalBounds.height() - positionRect.height()) / 2F;
            positionRect.top -= dy;
            positionRect.bottom += dy;

        }
    }

    /**
     * Moves the view's x and y from start's corner to finalRect's and scales it from scale to 1,
     * while the pager background fades from 0 to 255, over animDuration with deceleration.
     */
    public void startZoomAnim(final View view, final Rect start, final Rect finalRect,
                              final float scale) {
        AnimatorSet set = new AnimatorSet();
        set.play(ObjectAnimator.ofFloat(view, "x", start.left, finalRect.left))
                .with(ObjectAnimator.ofInt(viewPager.getBackground(), "alpha", 0, 255))
                .with(ObjectAnimator.ofFloat(view, "y", start.top, finalRect.top))
                .with(ObjectAnimator.ofFloat(view, "scaleX", scale, 1f))
                .with(ObjectAnimator.ofFloat(view, "scaleY", scale, 1f));
        set.setDuration(animDuration);
        set.setInterpolator(new DecelerateInterpolator());
        set.addListener(new AnimatorListenerAdapter() {
            // Android calls onAnimationEnd right after onAnimationCancel, so this flag tells a
            // finished zoom from a cancelled one.
            private boolean cancelled;

            @Override
            public void onAnimationEnd(Animator animation) {
                // End and cancel both clear the animator; only a completed enter zoom shows the
                // indicator, and only when initData allowed it.
                zoomAnimator = null;
                if (!cancelled && showIndicator) {
                    indicatorView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
                zoomAnimator = null;
            }
        });
        set.start();
        this.zoomAnimator = set;
    }

    /**
     * Cancels any running zoom and sets this page's crop ratio, 1.0 when unknown. It then either
     * zooms, crops and fades back onto the thumbnail rect, or, with no rect or at most one pager
     * child, only fades the layout to 0.1 alpha. The activity finishes with no transition when the
     * set ends.
     */
    public void closeZoomAnim(int position) {
        if (zoomAnimator != null) {
            zoomAnimator.cancel();
        }
        final AnimatorSet set = new AnimatorSet();
        // Turns drawing on so the layout's own draw step runs during the crop.
        clippingLayout.setWillNotDraw(false);
        HashMap<Integer, Float> ratios = PhotoGridHelper.getInstance().getRatios();
        if (ratios != null && ratios.containsKey(position)) {
            clippingLayout.setRatio(PhotoGridHelper.getInstance().getRatios().get(position));
        } else {
            clippingLayout.setRatio(1.0F);
        }

        // getScaleFinalBounds has to run first, because it fills positionRect, value and
        // finalScale, which the animators below take as targets.
        if (getScaleFinalBounds(position) && viewPager.getChildCount() > 1) {
            set.play(ObjectAnimator.ofFloat(clippingLayout, "x", positionRect.left))
                    .with(ObjectAnimator.ofInt(viewPager.getBackground(), "alpha", 255, 0))
                    .with(ObjectAnimator.ofFloat(clippingLayout, "y", positionRect.top))
                    .with(ObjectAnimator.ofInt(clippingLayout, "imageCrop", value))
                    .with(ObjectAnimator.ofFloat(clippingLayout, "scaleX", finalScale))
                    .with(ObjectAnimator.ofFloat(clippingLayout, "scaleY", finalScale));
            set.setDuration(animDuration);
        } else {
            set.play(ObjectAnimator.ofFloat(clippingLayout, "alpha", 0.1F));
            set.setDuration(animDuration);
        }
        set.addListener(new AnimatorListenerAdapter() {

            // On Android an end follows a cancel, so a cancelled exit also finishes the activity.
            @Override
            public void onAnimationEnd(Animator animation) {
                finish();
                overridePendingTransition(0, 0);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                clippingLayout.clearAnimation();
                zoomAnimator = null;
            }
        });
        set.start();
        this.zoomAnimator = set;
    }

    /**
     * The end scale of the exit zoom, copied from scale by getScaleFinalBounds.
     */
    private float finalScale;

    /**
     * Reads this page's ratio (1.0 by default) and thumbnail rect, and returns false when there is
     * no rect. A ratio above 1 widens the rect by width*(ratio−1)/2 per side and sets value to the
     * horizontal crop: ratio 1.5 on a 1080-wide screen gives (1080−720)/2 = 180. Otherwise the
     * rect grows vertically and value is (screenHeight−screenWidth)/2, for example (1920−1080)/2 =
     * 420. fitRectToAspect then sets scale.
     */
    public boolean getScaleFinalBounds(int position) {
        float ratio = 1.0F;

        HashMap<Integer, Float> ratios = PhotoGridHelper.getInstance().getRatios();
        if (ratios != null && ratios.containsKey(position)) {
            ratio = PhotoGridHelper.getInstance().getRatios().get(position);
        }

        positionRect = PhotoGridHelper.getInstance().getPositionRect(position);
        if (positionRect == null) {
            return false;
        }
        int positionWidth = positionRect.width();

        if (ratio > 1) {
            positionRect.left = (int) (positionRect.left - positionWidth * (ratio - 1) / 2);
            positionRect.right = (int) (positionRect.right + positionWidth * (ratio - 1) / 2);
            value = (int) ((screenWidth - screenWidth / ratio) / 2);
        } else {
            positionRect.top = (int) (positionRect.top - (screenHeight * ratio / screenWidth - 1) * positionWidth / 2);
            positionRect.bottom = (int) (positionRect.bottom + positionWidth * (screenHeight * ratio / screenWidth - 1) / 2);
            value = (screenHeight - screenWidth) / 2;
        }

        Rect finalBounds = new Rect(0, 0, screenWidth, screenHeight);

        Point globalOffset = new Point();
        positionRect.offset(-globalOffset.x, -globalOffset.y);
        finalBounds.offset(-globalOffset.x, -globalOffset.y);
        fitRectToAspect(finalBounds);

        finalScale = scale;
        return true;
    }

    /**
     * The imageCrop target of the exit zoom, set by getScaleFinalBounds.
     */
    private int value = 0;

    /**
     * For the delayed message from onCreate, zeroes the pager background so the enter zoom fades
     * it back in, then starts that zoom.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 12) {
                viewPager.setSystemUiVisibility(View.INVISIBLE);
                viewPager.getBackground().setAlpha(0);
                startEnterAnim();
            }
            return true;
        }
    });

    @Override
    protected void onDestroy() {
        // Drops a pending enter message so it can't touch the views after destroy.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Takes the real display size, which includes the system bars, then subtracts the navigation
     * bar height when DisplayUtils reports it shown; for example, a real height of 2340 with a 126
     * px bar gives 2214.
     */
    private void initScreenSize() {
        WindowManager wm = getWindowManager();
        Display defaultDisplay = wm.getDefaultDisplay();
        Point realSize = new Point();
        defaultDisplay.getRealSize(realSize);
        screenWidth = realSize.x;
        boolean checkNavigationBarShow = DisplayUtils.checkNavigationBarShow(this, realSize.y);
        if (checkNavigationBarShow) {
            screenHeight = realSize.y - DisplayUtils.getNavigationBarHeight(this);
        } else {
            screenHeight = realSize.y;
        }
    }
}
