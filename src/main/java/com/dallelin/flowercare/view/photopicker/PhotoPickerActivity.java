/*
 * Lets the user pick up to a configured number of photos from the device's albums, optionally
 * taking a new one with the camera, and returns the chosen list to the caller under
 * EXTRA_SELECTED_PHOTOS. onCreate wires the title bar and the directory popup. initData then gets
 * storage permission, and loadPhotos builds the grid adapter, the popup adapter and the camera
 * helper around one shared directories list, which an asynchronous loader fills. Tapping a photo
 * opens PhotoPreviewActivity and passes the current directory's photos through the PhotoHolder
 * singleton. The preview reports check changes back over EventBus, on which this activity is
 * registered from onCreate to onDestroy.
 */
package com.dallelin.flowercare.view.photopicker;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.ListPopupWindow;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dallelin.flowercare.eventbus.OriginalIamgeEvent;
import com.dallelin.flowercare.eventbus.SelectImageEvent;
import com.dallelin.flowercare.utils.PhotoHolder;
import com.dallelin.flowercare.utils.ResourceHelper;
import com.dallelin.flowercare.utils.permission.PermissionUtils;
import com.dallelin.hhcc_common.base.utils.Logger2;
import com.dallelin.hhcc_common.base.utils.StatusBarHelper;
import com.dallelin.hhcc_common.base.utils.TitleBarUtils;
import com.dallelin.hhcc_common.base.utils.ToastUtils;
import com.dallelin.vegtrug.R;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PhotoPickerActivity extends FragmentActivity {

    /**
     * Intent extra keys read in loadPhotos when the picker is set up. EXTRA_SELECTED_PHOTOS is
     * also the key of the result intent built by the confirm button.
     */
    public static final String EXTRA_MAX_COUNT = "MAX_COUNT";
    public static final String EXTRA_SHOW_CAMERA = "SHOW_CAMERA";
    public static final String EXTRA_SELECTED_PHOTOS = "SELECTED_PHOTOS";
    public static final String EXTRA_COLUMN = "column";

    public static final int DEFAULT_MAX_COUNT = 9;
    public static final int DEFAULT_COLUMN = 3;

    /**
     * Used in onActivityResult both as the index of the directory that receives a new camera shot
     * and as the position the shot is inserted at.
     */
    public static final int FIRST_POSITION = 0;
    private TextView confirmText;

    /**
     * Request codes passed to the permission requests and matched again in
     * onRequestPermissionsResult.
     */
    public static final int REQUEST_CAMERA_PERMISSION = 11;
    public static final int REQUEST_STORAGE_PERMISSION = 12;

    /**
     * Set by the first loader callback so that any later delivery is ignored and the lists are not
     * rebuilt.
     */
    private boolean directoryLoaded = false;
    private RecyclerView photoRecyclerView;
    private Button directoryButton;
    private LinearLayout containerLayout;
    private ListPopupWindow directoryPopup;
    /**
     * One list instance is shared by photoAdapter and directoryAdapter, so it is refilled in place
     * rather than replaced.
     */
    private List<PhotoDirectory> directories;
    private PhotoAdapter photoAdapter;
    private PhotoDirAdapter directoryAdapter;
    private CameraHelper cameraHelper;

    private int maxCount = DEFAULT_MAX_COUNT;
    private int column = DEFAULT_COLUMN;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Handlers reach photoAdapter, which exists only after loadPhotos. Events come from the
        // preview, which can be opened only once the grid exists.
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_photo_picker);
        // Order matters: initView creates directoryPopup and finds directoryButton, and
        // initAfterView then attaches listeners to both. initData runs last because it may build
        // the adapters at once.
        initBeforeView();
        initView();
        initAfterView();
        initData();
    }

    private void initBeforeView() {

        View title_bar = findViewById(R.id.title_bar);
        setTitleBar(title_bar);

        ImageView back = findViewById(R.id.title_bar_return);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PhotoPickerActivity.this.finish();
            }
        });
        TextView title = findViewById(R.id.title_bar_title);
        title.setText(getResources().getString(R.string.photopicker_title_photo));
        confirmText = findViewById(R.id.title_bar_more);

        confirmText.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Returns the adapter's current selection to the caller and closes the picker; the
                // button is shown only while at least one photo is selected.
                Intent intent = new Intent();
                // The cast needs the list object returned by getSelectedPhotos to be Serializable
                // at runtime, otherwise putExtra cannot store it.
                intent.putExtra(PhotoPickerActivity.EXTRA_SELECTED_PHOTOS, (Serializable) photoAdapter.getSelectedPhotos());
                setResult(RESULT_OK, intent);
                finish();
            }
        });

    }

    /**
     * 顶部布局适配状态栏，并开启状态栏深色模式
     */
    private void setTitleBar(View title_bar)
    {
        StatusBarHelper statusBarHelper = new StatusBarHelper(this);
        TitleBarUtils.setTitleBarFromPadding(this, statusBarHelper, title_bar);
        statusBarHelper.setStatusBarDarkMode(true, this);
    }

    private void initView() {
        containerLayout = findViewById(R.id.photopicker_ll);
        photoRecyclerView = findViewById(R.id.photopicker_rv_photos);
        directoryButton = findViewById(R.id.photopicker_btn_directory);
        // Only created here; its adapter and anchor are attached later by setupDirectoryPopup
        // inside loadPhotos.
        directoryPopup = new ListPopupWindow(this);
    }

    private void setupDirectoryPopup(ListPopupWindow listPopup) {
        listPopup.setWidth(ListPopupWindow.MATCH_PARENT);
        listPopup.setAnchorView(directoryButton);
        listPopup.setAdapter(directoryAdapter);
        listPopup.setModal(true);
        listPopup.setDropDownGravity(Gravity.BOTTOM);
    }

    private void initAfterView() {
        directoryPopup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                directoryPopup.dismiss();
                // position indexes the shared directories list, which is the same list
                // directoryAdapter displays, so the popup row and the directory always match.
                PhotoDirectory directory = directories.get(position);
                directoryButton.setText(directory.getName());

                photoAdapter.setCurrentDirectoryIndex(position);
                photoAdapter.notifyDataSetChanged();
            }
        });
        directoryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (directoryPopup.isShowing()) {
                    directoryPopup.dismiss();
                } else if (!PhotoPickerActivity.this.isFinishing()) {
                    // Height is recomputed on each open from the container's current height, e.g.
                    // a 1500 px container gives Math.round(1200.0) = 1200 px.
                    directoryPopup.setHeight(Math.round(containerLayout.getHeight() * 0.8f));
                    directoryPopup.show();
                }
            }
        });
    }

    private void setupRecyclerView(int column, PhotoAdapter photoAdapter) {
        // StaggeredGridLayoutManager with column spans; the gap strategy lets items move between
        // spans to fill holes left after changes.
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(column,
                StaggeredGridLayoutManager.VERTICAL);
        layoutManager.setGapStrategy(
                StaggeredGridLayoutManager.GAP_HANDLING_MOVE_ITEMS_BETWEEN_SPANS);

        photoRecyclerView.setLayoutManager(layoutManager);
        photoRecyclerView.setAdapter(photoAdapter);
        photoRecyclerView.setItemAnimator(new DefaultItemAnimator());
        // Converts 10 dp to pixels for the current screen, e.g. 30 px at a density of 3.0.
        int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                10, getResources().getDisplayMetrics());
        photoRecyclerView.addItemDecoration(new SpacingItemDecoration(px));
    }

    /**
     * Adds space above and to the right of every cell only, so the left edge of the first column
     * and the bottom of the last row get no gap.
     */
    public class SpacingItemDecoration extends RecyclerView.ItemDecoration {
        private final int spacing;

        public SpacingItemDecoration(int spacing) {
            this.spacing = spacing;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                                   RecyclerView.State state) {
            outRect.top = spacing;
            outRect.right = spacing;
        }
    }

    private void setupPhotoAdapter(boolean showCamera) {
        photoAdapter.setShowCamera(showCamera);
        photoAdapter.setOnPhotoClickListener(new ItemClickListener() {
            @Override
            public void onClick(View view, int position, boolean showCamera) {
                //get screen location
                int screenLocation[]=new int[2];
                view.getLocationOnScreen(screenLocation);
            }
        });

        photoAdapter.setOnPhotoItemClickListener(new PhotoItemListener() {
            @Override
            public boolean OnItemCheck(int position, Photo photo, final boolean isCheck, int selectedItemCount) {
                // Works out the count after this tap: a photo that is already checked gets
                // unchecked and the count drops, otherwise it rises. E.g. with 2 selected, tapping
                // an unchecked photo gives 3.
                int totalCount = isCheck ? selectedItemCount - 1 : selectedItemCount + 1;
                // Visibility follows the new count before the limit check, so the confirm button
                // shows even when the tap is refused below.
                if (totalCount > 0) {
                    confirmText.setVisibility(View.VISIBLE);
                }else
                {
                    confirmText.setVisibility(View.GONE);
                }
                // The limit applies only in multi-select mode. E.g. with maxCount 9 and 9 already
                // selected, a tenth check gives 10 > 9, shows the toast and returns false to
                // refuse the check.
                if (maxCount > 1 && totalCount > maxCount) {
                    ToastUtils.showShortToast(getApplicationContext(), ResourceHelper.getString(R.string.photopicker_select_limit, maxCount));
                    return false;
                }
                // Single-select mode: checking a photo that is not already selected first clears
                // every other selection, so at most one stays selected.
                if (maxCount <= 1) {
                    List<Photo> photos = photoAdapter.getSelectedPhotos();
                    if (!photos.contains(photo)) {
                        for (Photo selected : photos) {
                            selected.setSelected(false);
                        }
                        photos.clear();
                        photoAdapter.notifyDataSetChanged();
                    }
                    return true;
                }
                return true;
            }

            @Override
            public void OnPhotoItemClick(int position, Photo photo, boolean isCamera, int selectedItemCount) {
                // Taps before the loader has delivered any directory are ignored, since there is
                // no photo list to preview yet.
                if (directories == null || directories.size() <= 0) {
                    return;
                }
                Intent intent = new Intent(PhotoPickerActivity.this, PhotoPreviewActivity.class);
                Bundle bundle = new Bundle();
                bundle.putStringArrayList(PhotoPreviewActivity.EXTRA_SELECT_PHOTOS, photoAdapter.getSelectedPhotoPaths());
                // 当前目录的图片通过单例传给预览页
                PhotoHolder.getInstance().setCurrentPhotos(photoAdapter.getCurrentPhotos());
                // The camera cell is shown ahead of the photos, so grid positions are one higher
                // than photo indexes, e.g. grid position 3 is photo index 2.
                if(photoAdapter.showCamera())
                {
                    bundle.putInt(PhotoPreviewActivity.EXTRA_IMAGE_INDEX, position-1);

                }else
                {
                    bundle.putInt(PhotoPreviewActivity.EXTRA_IMAGE_INDEX, position);
                }
                bundle.putInt(PhotoPreviewActivity.EXTRA_MAX_COUNT, maxCount);
                intent.putExtra("bundle", bundle);
                // Request code 2050 is matched in onActivityResult to refresh the grid after the
                // preview closes.
                startActivityForResult(intent, 2050);
            }
        });

        photoAdapter.setOnCameraClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the camera at once if permission is held. Otherwise it shows a rationale
                // dialog when Android asks for one, or requests the permission, and
                // onRequestPermissionsResult then opens the camera.
                if(PermissionUtils.checkSelfPermission(PhotoPickerActivity.this, Manifest.permission.CAMERA))
                {
                    openCamera();
                }else
                {
                    if(PermissionUtils.shouldShowRequestPermissionRationale(PhotoPickerActivity.this, Manifest.permission.CAMERA))
                    {
                        PermissionUtils.showPermissionDialog(PhotoPickerActivity.this, "拍摄照片需要相机权限,请允许相机权限");
                    }else
                    {
                        PermissionUtils.requestPermissions(PhotoPickerActivity.this, new String[] {Manifest.permission.CAMERA}, REQUEST_CAMERA_PERMISSION);
                    }
                }
            }
        });
    }

    private void openCamera() {
        try {
            // Preparing the capture intent can throw IOException; in that case the user gets a
            // toast and the camera is not started.
            Intent intent = cameraHelper.dispatchTakePictureIntent();
            // REQUEST_TAKE_PHOTO is matched in onActivityResult to add the new shot to the first
            // directory.
            startActivityForResult(intent, CameraHelper.REQUEST_TAKE_PHOTO);
        } catch (IOException e) {
            Logger2.warn("jumpCamera error:" + e.getLocalizedMessage());
            ToastUtils.showShortToast(getApplicationContext(), "启动相机失败,请检查权限");
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case REQUEST_CAMERA_PERMISSION:
                // grantResults can be empty when the request is interrupted, which is treated like
                // a denial. Denying either permission closes the whole picker.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    openCamera();
                } else {
                    Toast.makeText(getApplicationContext(), getString(R.string.permission_request_camera_tip),
                            Toast.LENGTH_SHORT).show();
                    finish();
                }
                break;
            case REQUEST_STORAGE_PERMISSION:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    loadPhotos();
                } else {
                    Toast.makeText(getApplicationContext(), getString(R.string.permission_request_storage_tip),
                            Toast.LENGTH_SHORT).show();
                    finish();
                }
                break;
            default:
                break;
        }
    }
    private void initData() {
        // Runtime permission checks exist only from Android 6.0 (API 23). Below that, storage
        // access is granted at install and photos load directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(PhotoPickerActivity.this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED)
            {
                ActivityCompat.requestPermissions(PhotoPickerActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE
                }, REQUEST_STORAGE_PERMISSION);
            } else{
                loadPhotos();
            }
        } else {
            loadPhotos();
        }
    }

    private void loadPhotos() {
        // Defaults: camera cell shown, at most 9 photos and 3 columns when the caller omits an
        // extra.
        boolean showCamera = getIntent().getBooleanExtra(EXTRA_SHOW_CAMERA, true);
        maxCount = getIntent().getIntExtra(EXTRA_MAX_COUNT, DEFAULT_MAX_COUNT);
        column = getIntent().getIntExtra(EXTRA_COLUMN, DEFAULT_COLUMN);
        // The list starts empty; both adapters get this instance, and the loader callback fills it
        // later.
        directories = new ArrayList<>();

        photoAdapter = new PhotoAdapter(this, directories, column);
        setupPhotoAdapter(showCamera);
        setupRecyclerView(column, photoAdapter);
        directoryAdapter = new PhotoDirAdapter(this, directories,R.layout.lv_item_photopicker_directory);
        setupDirectoryPopup(directoryPopup);

        cameraHelper = new CameraHelper(this);

        PhotoDirLoader photoDirLoader = new PhotoDirLoader(this);
        photoDirLoader.getPhotoDirs(new PhotoDirLoader.DirsCallback() {
            @Override
            public void onResultCallback(List<PhotoDirectory> dirs) {
                // Only the first result is applied; clear and addAll keep the same list object the
                // adapters hold, so notifying them is enough.
                if(directoryLoaded)
                {
                    return;
                }
                directoryLoaded = true;
                directories.clear();
                directories.addAll(dirs);

                photoAdapter.notifyDataSetChanged();
                directoryAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Cancelled or failed results are ignored; the new shot and the preview refresh are
        // handled only on RESULT_OK.
        if (resultCode == Activity.RESULT_OK)
        {
            if (requestCode == CameraHelper.REQUEST_TAKE_PHOTO)
            {
                // Called before the path is read; the shot is added to the grid only when
                // directories have already loaded.
                cameraHelper.galleryAddPic();
                if (directories.size() > 0)
                {
                    String path = cameraHelper.getCurrentPhotoPath();
                    PhotoDirectory directory = directories.get(FIRST_POSITION);

                    List<Photo> photoList = directory.getPhotos();
                    // The path's hashCode serves as the new Photo's id.
                    Photo photo = new Photo(path.hashCode(), path, 0L);

                    // Inserted at the front of the first directory's list, and the directory's
                    // cover is set to the new shot so the popup row shows it.
                    photoList.add(FIRST_POSITION, photo);
                    directory.setCoverPath(path);
                    photoAdapter.notifyDataSetChanged();
                    directoryAdapter.notifyDataSetChanged();
                }
            }else if(requestCode == 2050)
            {
                // The preview shares the same Photo objects through PhotoHolder and may have
                // changed their selected flags, so the grid only needs redrawing.
                photoAdapter.notifyDataSetChanged();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SelectImageEvent event)
    {
        // event.position indexes the same current-photos list the preview received through
        // PhotoHolder, so positions match across the two screens.
        List<Photo> photos = photoAdapter.getCurrentPhotos();
        Photo photo = photos.get(event.position);
        if(event.selected)
        {
            photo.setSelected(true);
            confirmText.setVisibility(View.VISIBLE);
            // Adds to the adapter's selectedPhotos list, which the confirm button later returns.
            photoAdapter.selectedPhotos.add(photo);
        }else
        {
            // event.count is the preview's selected count after removal; when it reaches 0 the
            // confirm button is hidden.
            if(event.count == 0)
            {
                confirmText.setVisibility(View.GONE);
            }
            // Unselecting also clears the original-image flag of the photo.
            photo.setIsOriginal(false);
            photo.setSelected(false);
            photoAdapter.selectedPhotos.remove(photo);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(OriginalIamgeEvent event)
    {
        // Sets or clears the original-image flag of the photo at the event's position in the
        // current list.
        List<Photo> photos = photoAdapter.getCurrentPhotos();
        Photo photo = photos.get(event.position);
        if(event.selected)
        {
            photo.setIsOriginal(true);
        }else
        {
            photo.setIsOriginal(false);
        }
    }

    @Override
    protected void onDestroy() {
        // Drops the photo list handed to the preview through the singleton so it is not kept after
        // the picker closes; unregistering matches the registration in onCreate.
        PhotoHolder.getInstance().setCurrentPhotos(null);
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
