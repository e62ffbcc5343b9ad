/*
 * Shows one picker photo full screen. GIFs go to a GifImageView; other images go to a zoomable
 * SubsamplingScaleImageView. newInstance stores the Photo serialized in the fragment arguments,
 * and initData reads it back and needs initView to have looked up both views first. Taps on either
 * view post a ViewPagerImageClickEvent to the default EventBus. Once a tall image's size is known,
 * the image event listener switches it to fit-width scaling.
 */
package com.dallelin.flowercare.view.photopicker;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.dallelin.flowercare.eventbus.ViewPagerImageClickEvent;
import com.dallelin.hhcc_common.base.BaseFragment;
import com.dallelin.hhcc_common.base.utils.DisplayUtils;
import com.dallelin.hhcc_common.base.utils.Logger2;
import com.dallelin.vegtrug.R;

import org.greenrobot.eventbus.EventBus;

import java.io.File;

import pl.droidsonroids.gif.GifImageView;

public class PhotoViewFragment extends BaseFragment {

    private SubsamplingScaleImageView photoView;
    private GifImageView gifView;
    private Photo photo;
    private Bitmap thumbnail;
    private ProgressBar loadingBar;

    /**
     * Only onReady does any work; the other image events are ignored.
     */
    private SubsamplingScaleImageView.OnImageEventListener imageEventListener = new SubsamplingScaleImageView.OnImageEventListener() {
        @Override
        public void onReady() {
            int fullWidth = photoView.getSWidth();
            int fullHeight = photoView.getSHeight();
            int viewWidth = photoView.getWidth();
            int viewHeight = photoView.getHeight();

            // A source or view size of 0 means the image or layout is not measured yet; returning
            // also avoids dividing by a zero width.
            if (fullWidth == 0 || fullHeight == 0 ||
                    viewWidth == 0 || viewHeight == 0) {
                return;
            }

            // Long images: fit to width and start at the top
            if (fullHeight >= viewHeight && fullHeight / ((float) fullWidth) > 1.5f) {
                // Example: a 1000 x 3000 source in a 1080 x 1920 view passes both tests (3000 >=
                // 1920, and 3000/1000 = 3 > 1.5). That gives scale = 1080/1000 = 1.08, centered on
                // x = 500 at the top edge, with double tap zooming to 1.48. A 1000 x 1200 image
                // fails the ratio test and keeps the default scaling.
                float scale = viewWidth / (float) fullWidth;
                photoView.setMinimumScaleType(SubsamplingScaleImageView.SCALE_TYPE_CUSTOM);
                photoView.setMinScale(scale);
                // fullWidth / 2 is integer division, so a 1001 px wide image is centered on x =
                // 500.
                photoView.setScaleAndCenter(scale, new PointF(fullWidth / 2, 0));
                photoView.setDoubleTapZoomScale(scale + 0.4f);
            }
        }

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
    };

    /**
     * The Photo must be Serializable to go into the Bundle; initData reads it back under the same
     * "photo" key.
     */
    public static PhotoViewFragment newInstance(Photo photo) {
        PhotoViewFragment responseFragment = new PhotoViewFragment();
        Bundle args = new Bundle();
        args.putSerializable("photo", photo);
        responseFragment.setArguments(args);
        return responseFragment;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_photo_preview, container, false);
        return view;
    }

    @Override
    protected void initBeforeView() {

    }

    @Override
    protected void initView() {
        photoView = mView.findViewById(R.id.singlephoto_iv_photo);
        gifView = mView.findViewById(R.id.photo_preview_gif_photo);

        // EXIF orientation is honored, double-tap zoom lasts 300 ms and zoom is capped at 4x.
        photoView.setDoubleTapZoomDuration(300);
        photoView.setOrientation(SubsamplingScaleImageView.ORIENTATION_USE_EXIF);
        photoView.setDoubleTapZoomStyle(SubsamplingScaleImageView.ZOOM_FOCUS_CENTER_IMMEDIATE);
        photoView.setMinimumWidth(DisplayUtils.getDisplaySize(hostActivity).x);
        photoView.setMaxScale(4f);
        photoView.setMaximumDpi((int)DisplayUtils.getDensityDpi(hostActivity));
        photoView.setMinimumTileDpi(160);
        photoView.setOnImageEventListener(imageEventListener);

        loadingBar = mView.findViewById(R.id.singlephoto_pb_loading);
    }

    @Override
    protected void initAfterView() {
        // Both views post the same event, so taps are handled the same way for GIFs and still
        // images.
        photoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EventBus.getDefault().post(new ViewPagerImageClickEvent());
            }
        });
        gifView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EventBus.getDefault().post(new ViewPagerImageClickEvent());
            }
        });
    }

    @Override
    protected void initData() {
        Bundle arguments = getArguments();
        // newInstance always supplies arguments holding the photo.
        if (arguments != null) {
            photo = (Photo) arguments.getSerializable("photo");
        } else {
            photo = null;
        }

        Logger2.d("targetPhotoUrl:" + photo.getPath());
        // GIFs bypass the tiled view entirely; the GIF view is made visible and given a file URI.
        if (photo.getIsGif()) {
            photoView.setVisibility(View.GONE);
            gifView.setVisibility(View.VISIBLE);
            Uri gifUri = Uri.fromFile(new File(photo.getPath()));
            gifView.setImageURI(gifUri);
        } else {
            // Still images load in a posted Runnable, which runs later on the UI thread, after the
            // current setup has returned.
            photoView.post(new Runnable() {
                @Override
                public void run() {
                    loadImage(photo.getPath());
                }
            });
        }
    }


    /**
     * Takes a local file path, wraps it as a file URI and hands it to the tiled view as its image
     * source.
     */
    private void loadImage(final String targetPhotoUrl) {
        Uri uri = Uri.fromFile(new File(targetPhotoUrl));
        photoView.setImage(ImageSource.uri(uri));
    }



    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

}
