/*
 * Shows the current directory's photos full screen in a swipeable pager, starting at the index the
 * picker passed, and lets the user check or uncheck each one up to a maximum. The photo list comes
 * from the PhotoHolder singleton rather than the intent, so these are the same Photo objects the
 * picker's grid holds. Selection changes are applied to them directly and also posted as
 * SelectImageEvent for the picker to update its list. The "bundle" extra carries the selected
 * paths, the maximum and the start index; leaving the screen always reports RESULT_OK.
 */
package com.dallelin.flowercare.view.photopicker;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dallelin.flowercare.application.MyApplication;
import com.dallelin.flowercare.eventbus.SelectImageEvent;
import com.dallelin.flowercare.eventbus.ViewPagerImageClickEvent;
import com.dallelin.flowercare.utils.PhotoHolder;
import com.dallelin.flowercare.view.HackyViewPager;
import com.dallelin.hhcc_common.base.BaseActivity;
import com.dallelin.hhcc_common.base.utils.DisplayUtils;
import com.dallelin.vegtrug.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PhotoPreviewActivity extends BaseActivity{

    public static final String EXTRA_PHOTOS = "photos";
    /**
     * Written by onSaveInstanceState and read back in onCreate on recreation.
     */
    private static final String STATE_POSITION_KEY = "STATE_POSITION";

    public static final String EXTRA_SELECT_PHOTOS = "selectPhotos";
    public static final String EXTRA_MAX_COUNT = "maxCount";
    public static final String EXTRA_IMAGE_INDEX = "imageIndex";
    private HackyViewPager viewPager;
    /**
     * Kept in step with the shown page by onPageSelected.
     */
    private int currentPosition;
    public List<Photo> photos;
    /**
     * Taken from the launching bundle and changed here as the user checks or unchecks photos; it
     * is the count shown on the done button.
     */
    public ArrayList<String> selectedPhotoPaths;
    private CheckBox checkBox;
    private CheckBox originalCheckBox;
    private RelativeLayout checkLayout;
    private RelativeLayout titleLayout;
    private RelativeLayout bottomLayout;
    private TextView numberText;
    private Button doneButton;
    private LinearLayout titleBar;
    private boolean barsVisible = true;
    private int max = 9;
    private DecimalFormat decimalFormat = new DecimalFormat("#.#");

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_preview_pager);

        if (savedInstanceState != null) {
            // On recreation, the page saved by onSaveInstanceState is selected again instead of
            // the start index.
            currentPosition = savedInstanceState.getInt(STATE_POSITION_KEY);
        }

        viewPager.setCurrentItem(currentPosition);
    }

    @Override
    protected void initBeforeView() {
        applyTitleBarPadding(findViewById(R.id.title_bar));
        findViewById(R.id.title_bar_return).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes through onBackPressed so that the result is set the same way as with the
                // done button.
                onBackPressed();
            }
        });
    }

    @Override
    protected void initView() {
        viewPager = findViewById(R.id.photopager_hvp);
        titleBar = findViewById(R.id.title_bar);
        checkBox = findViewById(R.id.photo_preview_checkbox);
        originalCheckBox = findViewById(R.id.photo_preview_original);
        numberText = findViewById(R.id.photo_preview_title_num);
        doneButton = findViewById(R.id.photo_preview_title_btn);
        checkLayout = findViewById(R.id.photo_preview_check_layout);
        bottomLayout = findViewById(R.id.photo_preview_bottom_layout);
    }

    @Override
    protected void initAfterView() {

        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // 选中或取消选中当前图片
        checkLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the pager's current page rather than the field, so the checkbox acts on the
                // photo being shown.
                int currentPosition = viewPager.getCurrentItem();
                Photo photo = photos.get(currentPosition);
                if(photo != null)
                {
                    String path = photo.getPath();
                    if (!checkBox.isChecked()) {
                        // Refuses a new check at the limit, e.g. with max 9 and 9 paths already
                        // selected; the checkbox stays unchecked.
                        if (selectedPhotoPaths.size() >= max) {
                            Toast.makeText(PhotoPreviewActivity.this, "你最多只能选择" + max + "张图片", Toast.LENGTH_SHORT).show();
                        } else {
                            checkBox.setChecked(true);
                            selectedPhotoPaths.add(path);
                            photo.setSelected(true);
                            // Carries the page position and the new selected count; the picker
                            // uses the position to find the same Photo and a count of 0 to hide
                            // its confirm button.
                            EventBus.getDefault().post(new SelectImageEvent(currentPosition, selectedPhotoPaths.size(), true));
                            // Shows the selected count against the limit, e.g. "完成(3/9)".
                            doneButton.setText("完成(" + selectedPhotoPaths.size() + "/" + max + ")");
                        }
                    } else {
                        checkBox.setChecked(false);
                        // Removes by path string, matching how paths were added above.
                        selectedPhotoPaths.remove(path);
                        photo.setSelected(false);
                        EventBus.getDefault().post(new SelectImageEvent(currentPosition, selectedPhotoPaths.size(), false));
                        doneButton.setText("完成(" + selectedPhotoPaths.size() + "/" + max + ")");
                    }
                }
            }
        });


        // Puts a 10 dp gap between neighbouring pages while swiping.
        viewPager.setPageMargin((int) DisplayUtils.dpToPx(MyApplication.getAppContext(), 10));
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                currentPosition = position;
                // Shows the page as 1-based, e.g. position 0 of 12 photos shows "1/12".
                numberText.setText(currentPosition + 1 + "/" + photos.size());
                Photo photo = photos.get(currentPosition);

                if(photo != null)
                {
                    // The checkbox follows the Photo's own selected flag here, while initData
                    // decides the first page from selectedPhotoPaths.
                    if(photo.getSelected())
                    {
                        checkBox.setChecked(true);
                    }else
                    {
                        checkBox.setChecked(false);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    protected void initData() {
        // getBundleExtra returns null when the extra is absent, so the launching intent must carry
        // this bundle.
        Bundle bundle = getIntent().getBundleExtra("bundle") ;
        max = bundle.getInt(EXTRA_MAX_COUNT, 9);
        currentPosition = bundle.getInt(EXTRA_IMAGE_INDEX, 0);
        selectedPhotoPaths = bundle.getStringArrayList(EXTRA_SELECT_PHOTOS);
        // The list the picker stored in the holder just before starting this activity; it must be
        // non-null and hold currentPosition.
        photos =  PhotoHolder.getInstance().getCurrentPhotos();

        Photo photo = photos.get(currentPosition);
        if(photo != null)
        {
            String path = photo.getPath();
            if(selectedPhotoPaths.contains(path))
            {
                checkBox.setChecked(true);
            }
        }

        numberText.setText(currentPosition + 1 + "/" + photos.size());
        // E.g. 2 paths already selected with max 9 show "完成(2/9)".
        doneButton.setText("完成(" + selectedPhotoPaths.size() + "/" + max + ")");
        PhotoPagerAdapter pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager(), photos);
        viewPager.setAdapter(pagerAdapter);
        // Opens the pager on the photo that was tapped in the grid.
        viewPager.setCurrentItem(currentPosition);
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putInt(STATE_POSITION_KEY, viewPager.getCurrentItem());
        super.onSaveInstanceState(outState);
    }

    /**
     * Pages come from the shared photo list; FragmentStatePagerAdapter keeps only nearby fragments
     * and saves the state of the others.
     */
    private class PhotoPagerAdapter extends FragmentStatePagerAdapter {

        public PhotoPagerAdapter(FragmentManager fragmentManager, List<Photo> dataList) {
            super(fragmentManager);
            // Assigns the outer activity's photos field; initData passes that same list, so page
            // count and the checkbox handlers read one list.
            photos = dataList;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return super.instantiateItem(container, position);
        }

        @Override
        public int getCount() {
            return photos == null ? 0 : photos.size();
        }

        @Override
        public Fragment getItem(int position) {
            // Builds one fragment per photo, created when the pager first needs that page.
            return PhotoViewFragment.newInstance(photos.get(position));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ViewPagerImageClickEvent event)
    {
        // Each image tap flips the title and bottom bars between shown and hidden.
        barsVisible = !barsVisible;
        if(barsVisible)
        {
            titleBar.setVisibility(View.VISIBLE);
            bottomLayout.setVisibility(View.VISIBLE);
        }else
        {
            titleBar.setVisibility(View.GONE);
            bottomLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBackPressed()
    {
        // Always reports RESULT_OK, which makes the picker redraw its grid for request code 2050.
        setResult(RESULT_OK);
        finish();
    }
}
