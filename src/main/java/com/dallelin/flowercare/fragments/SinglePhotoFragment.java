/*
 * Shows one image full screen, from a local file path or, failing that, through the Fresco
 * pipeline. The result goes to a zoomable tile view, or to a GIF view when the file type is gif.
 * Each view update runs on the main thread through a Handler with integer codes: 1 shows the
 * thumbnail and progress bar, 2 hides them, 3 displays a file Uri, 4 stops loading, and 5 polls
 * Fresco's main disk cache. After a download succeeds, code 5 checks the cache every 200 ms, for a
 * bounded number of tries, until the encoded file appears, and then displays it. A long press
 * offers to save the shown file on a background thread, and a tap ends the viewer through a back
 * press.
 */
package com.dallelin.flowercare.fragments;

import android.Manifest;
import android.graphics.PointF;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.afollestad.materialdialogs.MaterialDialog;
import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.facebook.binaryresource.BinaryResource;
import com.facebook.binaryresource.FileBinaryResource;
import com.facebook.cache.common.CacheKey;
import com.facebook.cache.disk.FileCache;
import com.facebook.imagepipeline.cache.DefaultCacheKeyFactory;
import com.facebook.imagepipeline.common.Priority;
import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.facebook.imagepipeline.listener.BaseRequestListener;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.dallelin.flowercare.utils.FrescoImageUtils;
import com.dallelin.flowercare.utils.PhotoGridHelper;
import com.dallelin.flowercare.utils.permission.PermissionUtils;
import com.dallelin.flowercare.view.fresco.AppDraweeView;
import com.dallelin.hhcc_common.base.BaseFragment;
import com.dallelin.hhcc_common.base.utils.DisplayUtils;
import com.dallelin.hhcc_common.base.utils.ImageUtils;
import com.dallelin.hhcc_common.base.utils.Logger2;
import com.dallelin.vegtrug.R;

import java.io.File;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import pl.droidsonroids.gif.GifImageView;

public class SinglePhotoFragment extends BaseFragment {

    private SubsamplingScaleImageView photoView;
    private AppDraweeView thumbnailView;
    private GifImageView gifView;
    private GestureDetector gestureDetector;
    private ProgressBar loadingBar;
    private FrameLayout frameLayout;
    private Handler handler;

    /**
     * Replaced by ImageUtils.getImageType when code 3 displays a Uri, and used as the file
     * extension when saving.
     */
    private String imageType = "JPG";
    /**
     * Pixel size used to build the thumbnail URL; 0 or less means no thumbnail is shown while
     * downloading.
     */
    private int imageSize;
    private int position;
    private String imageUrl;
    private String imagePath;
    /**
     * Set only once code 3 receives a non-null Uri; showSaveDialog does nothing until then.
     */
    private boolean imageReady = false;
    /**
     * Start timestamp; each "cost" log line prints the milliseconds elapsed since it.
     */
    private long time;

    /**
     * Packs the arguments into a Bundle; initData reads back "url", "pos" and "imageWH".
     */
    public static SinglePhotoFragment newInstance(int position, String url, boolean canSave, int imageWH) {
        SinglePhotoFragment singlePhotoFragment = new SinglePhotoFragment();
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        bundle.putInt("pos", position);
        bundle.putInt("imageWH", imageWH);
        bundle.putBoolean("canSave", canSave);
        singlePhotoFragment.setArguments(bundle);

        return singlePhotoFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_single_photo, container, false);
    }

    @Override
    protected void initBeforeView() {
        time = System.currentTimeMillis();
        Logger2.d("-------------cost=" + (System.currentTimeMillis() - time));
    }

    @Override
    protected void initView() {
        frameLayout = mView.findViewById(R.id.singlephoto_framelayout);
        gifView = mView.findViewById(R.id.singlephoto_gif_photo);
        photoView = mView.findViewById(R.id.singlephoto_iv_photo);
        thumbnailView = mView.findViewById(R.id.singlephoto_iv_thumbnail);
        photoView.setDoubleTapZoomDuration(300);
        photoView.setOrientation(SubsamplingScaleImageView.ORIENTATION_USE_EXIF);
        photoView.setDoubleTapZoomStyle(SubsamplingScaleImageView.ZOOM_FOCUS_CENTER_IMMEDIATE);
        // The minimum width is the full screen width, taken from the display size.
        photoView.setMinimumWidth(DisplayUtils.getDisplaySize(hostActivity).x);
        photoView.setMaximumDpi((int) DisplayUtils.getDensityDpi(hostActivity));
        photoView.setMaxScale(4.0f);
        photoView.setMinimumTileDpi(160);
        photoView.setOnImageEventListener(imageEventListener);

        loadingBar = mView.findViewById(R.id.singlephoto_pb_loading);
        setUserVisibleHint(true);

        Logger2.d("--------initView-----cost=" + (System.currentTimeMillis() - time));
    }

    private SubsamplingScaleImageView.OnImageEventListener imageEventListener = new SubsamplingScaleImageView.OnImageEventListener() {

        @Override
        public void onImageLoaded() {
        }

        @Override
        public void onPreviewLoadError(Exception e) {

        }

        @Override
        public void onImageLoadError(Exception e) {
        }

        @Override
        public void onTileLoadError(Exception e) {
        }

        @Override
        public void onPreviewReleased() {
        }

        @Override
        public void onReady() {
            // Runs once the source size is known. It records the width/height ratio in the shared
            // PhotoGridHelper map under this page's position, so GIFs record 1 instead through
            // code 3.
            float sWidth = photoView.getSWidth();
            float sHeight = photoView.getSHeight();
            int width = photoView.getWidth();
            int height = photoView.getHeight();
            PhotoGridHelper.getInstance().getRatios().put(position, sWidth / sHeight);
            // True when any source or view dimension is still zero, in which case the tall-image
            // layout is skipped.
            boolean isVer = sWidth == 0 || sHeight == 0 || width == 0 || height == 0;
            if (!isVer) {
                // Tall images: fit to width and start at the top
                if (sHeight >= height && sHeight / sWidth > 1.5f) {
                    // Example: a 1000x3000 source in a 1080x1920 view gives 3000 >= 1920 and 3.0 >
                    // 1.5, so scale = 1.08. Centring on (500, 0) puts the top edge in view, and a
                    // double tap zooms to 1.48.
                    float scale = width / sWidth;
                    photoView.setMinimumScaleType(SubsamplingScaleImageView.SCALE_TYPE_CUSTOM);
                    photoView.setMinScale(scale);
                    photoView.setScaleAndCenter(scale, new PointF(sWidth / 2, 0));
                    photoView.setDoubleTapZoomScale(scale + 0.4f);
                }
            }
        }
    };

    @Override
    protected void initAfterView() {
        gestureDetector = new GestureDetector(hostActivity, new GestureListener());
        // The detector only watches events for long presses. Returning false leaves pan, zoom and
        // click handling to the view itself.
        photoView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                gestureDetector.onTouchEvent(event);
                return false;
            }
        });
        photoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resets the zoom before leaving, so the view is not left scaled while the back
                // press runs.
                photoView.resetScaleAndCenter();
                hostActivity.onBackPressed();
            }
        });
        gifView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hostActivity.onBackPressed();
            }
        });
        thumbnailView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hostActivity.onBackPressed();
            }
        });

        // The GIF view handles long presses directly, while the tile view reaches showSaveDialog
        // through GestureListener.
        gifView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                showSaveDialog();
                return true;
            }
        });

        Logger2.d("--------initEvent-----cost=" + (System.currentTimeMillis() - time));
    }

    @Override
    protected void initData() {
        // Without arguments the fragment falls back to position 0, a null URL and no thumbnail,
        // and loadImage then returns at once.
        position = getArguments() != null ? getArguments().getInt("pos") : 0;
        imageUrl = getArguments() != null ? getArguments().getString("url") : null;
        imageSize = getArguments() != null ? getArguments().getInt("imageWH") : 0;

        // All view changes from callbacks and polling go through this handler, which is built on
        // the main thread in initData.
        handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message message) {
                if (message.what == 1) {
                    thumbnailView.setVisibility(View.VISIBLE);
                    loadingBar.setVisibility(View.VISIBLE);
                } else if (message.what == 2) {
                    loadingBar.setVisibility(View.GONE);
                    thumbnailView.setVisibility(View.GONE);
                } else if (message.what == 3) {
                    Logger2.d("--------start3-----cost=" + (System.currentTimeMillis() - time));
                    Uri uri = (Uri) message.obj;
                    if (uri != null) {
                        imageReady = true;
                        imageType = ImageUtils.getImageType(uri.getPath());
                        if ("gif".equals(imageType)) {
                            PhotoGridHelper.getInstance().getRatios().put(position, 1f);
                            gifView.setVisibility(View.VISIBLE);
                            photoView.setVisibility(View.GONE);
                            gifView.setImageURI(uri);
                        } else {
                            gifView.setVisibility(View.GONE);
                            photoView.setVisibility(View.VISIBLE);
                            photoView.setImage(ImageSource.uri(uri));
                        }
                    }
                    Logger2.d("--------end3-----cost=" + (System.currentTimeMillis() - time));
                } else if (message.what == 4) {
                    // Clears the base class's dataInitialized flag and hides the progress bar,
                    // leaving any thumbnail as it is.
                    dataInitialized = false;
                    loadingBar.setVisibility(View.GONE);
                } else if (message.what == 5) {
                    // Cache poll: while showCacheFile returns false, the same request is reposted
                    // after 200 ms. The loop ends when the file shows up or the retry limit sends
                    // code 4.
                    ImageRequest request = (ImageRequest) message.obj;
                    if (request != null) {
                        boolean showCache = showCacheFile(request);
                        if (!showCache) {
                            Message msg = handler.obtainMessage();
                            msg.what = 5;
                            msg.obj = request;
                            handler.sendMessageDelayed(msg, 200);
                        }
                    } else {
                        handler.sendEmptyMessage(4);
                    }
                }
                return true;
            }
        });
        // Posting defers the load to the view's queue, so it runs after initData has returned and
        // the handler exists.
        photoView.post(new Runnable() {
            @Override
            public void run() {
                Logger2.d("--------initData---run--cost=" + (System.currentTimeMillis() - time));
                loadImage(imageUrl);
            }
        });


        Logger2.d("--------initData-----cost=" + (System.currentTimeMillis() - time));
    }

    private void loadImage(String url) {
        // An empty or null URL does nothing, leaving the views as they are.
        if (TextUtils.isEmpty(url))
            return;

        // The URL is tried as a local path first; a readable file skips Fresco entirely and goes
        // straight to codes 2 and 3.
        File file = new File(url);
        if (file.exists()) {
            imagePath = file.getAbsolutePath();
            handler.sendEmptyMessage(2);
            Uri uri = Uri.fromFile(file);
            Message msg = handler.obtainMessage(3);
            msg.obj = uri;
            handler.sendMessage(msg);
        } else {
            loadingBar.setVisibility(View.VISIBLE);
            // Remote path: FULL_FETCH lets the request go all the way to the network, and the
            // request listener reports the outcome through the handler.
            Uri uri = Uri.parse(FrescoImageUtils.formatUrl(url));
            ImageRequest request = ImageRequestBuilder.newBuilderWithSource(uri)
                    .setRequestPriority(Priority.HIGH)
                    .setLowestPermittedRequestLevel(ImageRequest.RequestLevel.FULL_FETCH)
                    .setCacheChoice(ImageRequest.CacheChoice.DEFAULT)
                    .setRequestListener(new BaseRequestListener() {
                        @Override
                        public void onRequestFailure(ImageRequest request, String requestId, Throwable t, boolean isPrefetch) {
                            handler.sendEmptyMessage(4);
                        }

                        // Success does not read the cache directly. It hands the request to code
                        // 5, which polls the disk cache for the encoded file.
                        @Override
                        public void onRequestSuccess(ImageRequest request, String requestId, boolean isPrefetch) {
                            Logger2.d("BaseRequestListener requestId:" + requestId + " isPrefetch:" + isPrefetch);
                            Message message = handler.obtainMessage(5);
                            message.obj = request;
                            handler.sendMessage(message);
                        }
                    }).build();

            // A cache hit shows the file at once and skips the download. This first check also
            // uses up one of the retries counted by showCacheFile.
            boolean showCache = showCacheFile(request);
            if (!showCache) {
                // The low-resolution thumbnail covers the wait for the full download only when a
                // size was given.
                if (imageSize > 0) {
                    thumbnailView.setVisibility(View.VISIBLE);
                    FrescoImageUtils.displayImage(FrescoImageUtils.getAbsUrlPX(imageUrl, imageSize), thumbnailView);
                }
                FrescoImageUtils.downloadImage(request);
            }
        }
    }

    /**
     * Shared by the first check in loadImage and every code 5 poll. Checks run while it is 0 to 5
     * (six in all); the seventh call sends code 4 and returns true, which stops the polling.
     */
    private int retryCount = 0;
    private boolean showCacheFile(ImageRequest request) {
        Logger2.d("==showCacheFile===retryCount:" + retryCount);
        if (retryCount > 5) {
            handler.sendEmptyMessage(4);
            return true;
        }
        retryCount++;
        File file = getCacheFile(request);
        if (file.exists()) {
            imagePath = file.getAbsolutePath();
            // Code 2 is queued before code 3, so the thumbnail and progress bar are hidden before
            // the full image is set.
            handler.sendEmptyMessage(2);
            // imagePath is assigned here (and for a local file in loadImage). saveImage hashes it to
            // build the file name.
            imagePath = file.getAbsolutePath();
            Uri uri = Uri.fromFile(file);
            Message msg = handler.obtainMessage(3);
            msg.obj = uri;
            handler.sendMessage(msg);
            return true;
        }
        return false;
    }

    /**
     * Looks up the encoded-image key in Fresco's main disk cache and returns the file behind it.
     * When there is no cached entry, it falls back to the request's source file.
     */
    private File getCacheFile(ImageRequest request) {
        FileCache cache = ImagePipelineFactory.getInstance().getMainFileCache();
        CacheKey key = DefaultCacheKeyFactory.getInstance().getEncodedCacheKey(request, false);
        File localFile = request.getSourceFile();
        if (cache.hasKey(key)) {
            BinaryResource resource = cache.getResource(key);
            if (resource != null) {
                // The cast assumes the main disk cache stores its entries as plain files.
                localFile = ((FileBinaryResource) resource).getFile();
            }
        }
        return localFile;
    }

    /**
     * Attached to the tile view through gestureDetector in initAfterView.
     */
    private class GestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public void onLongPress(MotionEvent e) {
            showSaveDialog();
        }
    }

    private void showSaveDialog() {
        // Nothing is offered until code 3 has shown an image, since imagePath and imageType are
        // only set by then.
        if (!imageReady)
            return;

        new MaterialDialog.Builder(hostActivity)
                .items("保存到手机")
                .itemsCallback(new MaterialDialog.ListCallback() {

                    @Override
                    public void onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
                        // Saving runs only with storage write permission; otherwise a dialog
                        // explains the permission that is needed.
                        if (PermissionUtils.checkSelfPermission(hostActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            saveImage();
                        } else {
                            PermissionUtils.showPermissionDialog(hostActivity, "保存图片到相册" + "需要[" + "读写手机存储" + "]权限\n请点击\"设置\"-\"权限管理\"-打开[" + "读写手机存储" + "]权限。");
                        }
                    }
                })
                .show();
    }

    private void saveImage() {
        // Hashing, the existence check and copying to the gallery run off the main thread, and
        // each result goes back through runOnUiThread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Hashes the path string, not the file contents. The same cached or local path
                // always gives the same name, which is what lets isImageSaved spot repeats.
                String md5 = md5(imagePath);
                if (TextUtils.isEmpty(md5)) {
                    showToast("保存失败");
                    return;
                }

                // The name is "hhcc_save_" followed by the hex hash, a dot and imageType, for
                // example the default extension "JPG".
                String saveFileName = "hhcc_save_" + md5 + "." + imageType;
                Logger2.d("saveFileName:" + saveFileName);
                // An existing file with this name is reported as already saved, and no copy is
                // made.
                if (isImageSaved(saveFileName)) {
                    showToast("图片已保存");
                    return;
                }

                final boolean saved = ImageUtils.saveImageToGallery(hostActivity.getApplicationContext(), imagePath, saveFileName);

                hostActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (saved) {
                            showToast("保存成功");
                        } else {
                            showToast("保存失败");
                        }
                    }
                });
            }
        }).start();
    }

    private boolean isImageSaved(String saveFileName) {
        // Only the public Pictures directory is checked. mkdir creates it if it is absent, and its
        // result is not examined.
        File appDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);

        if (!appDir.exists()) {
            appDir.mkdir();
        }
        String filePath = appDir.getAbsolutePath() + "/" + saveFileName;
        File file = new File(filePath);
        return file.exists();
    }

    /**
     * Returns "" for empty input or a missing algorithm, and saveImage treats that as a failure.
     */
    private String md5(String string) {
        if (TextUtils.isEmpty(string)) {
            return "";
        }
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            // String.getBytes encodes with the platform default charset.
            byte[] bytes = md5.digest(string.getBytes());
            BigInteger bigInteger = new BigInteger(1, bytes);
            // BigInteger.toString(16) drops leading zeros, so a digest starting with byte 0x0a
            // begins with "a" and the result can be shorter than 32 characters; it is still the
            // same for the same input.
            return bigInteger.toString(16);
        } catch (NoSuchAlgorithmException errMsg) {
            Logger2.d("md5 fail errMsg:" + errMsg.getLocalizedMessage());
        }
        return "";
    }

    /**
     * Safe to call from the save thread, since the toast is always posted to the UI thread.
     */
    private void showToast(final String msg) {
        hostActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showShortToast(msg);
            }
        });
    }

    @Override
    public void onDestroy() {
        if (handler != null) {
            // Drops pending messages, including a queued code 5 poll, so no handler callback
            // touches the views after destruction.
            handler.removeCallbacksAndMessages(null);
        }
        // Colour 0 is fully transparent.
        frameLayout.setBackgroundColor(0);
        super.onDestroy();
    }
}
