/*
 * Lets the user crop an image passed in by content Uri and returns the cropped result to the
 * caller. initData reads the target size and the source Uri from the launching Intent. It measures
 * the image with a bounds-only decode to pick a power-of-two sample size under the GL texture
 * limit, decodes it, applies the EXIF rotation through RotatedBitmap and hands it to
 * ClipImageLayout, along with paddings computed from the screen size. The Save button clips,
 * scales to outputX by outputY, writes the bitmap to the cache dir and returns its Uri under the
 * "url" extra. initData reads titleBar and clipImageLayout, so it must run after initBeforeView
 * and initView.
 */
package com.dallelin.hhcc_common.base.activitys;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.net.Uri;
import android.opengl.GLES10;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dallelin.hhcc_common.R;
import com.dallelin.hhcc_common.base.BaseActivity;
import com.dallelin.hhcc_common.base.utils.ImageFileUtils;
import com.dallelin.hhcc_common.base.utils.DisplayUtils;
import com.dallelin.hhcc_common.base.utils.ImageUtils;
import com.dallelin.hhcc_common.base.utils.ToastUtils;
import com.dallelin.hhcc_common.base.utils.Logger2;
import com.dallelin.hhcc_common.base.view.ClipImageLayout;
import com.dallelin.hhcc_common.base.view.RotatedBitmap;

import java.io.IOException;
import java.io.InputStream;

/**
 * 功能：裁剪图片页面
 */
public class CropImageActivity extends BaseActivity {

    /**
     * Fallback texture limit, used when the GL query reports zero.
     */
    private static final int SIZE_DEFAULT = 2048;

    /**
     * Caps the limit used by calculateSampleSize at 4096, even when the device reports a larger
     * texture size.
     */
    private static final int MAX_TEXTURE_SIZE = 4096;

    /**
     * Owns the decoded source bitmap, which is recycled in onDestroy.
     */
    private RotatedBitmap rotatedBitmap;

    private ClipImageLayout clipImageLayout;

    /**
     * Target size of the saved image, read from the outputX and outputY extras;
     * Bitmap.createScaledBitmap needs both to be above zero.
     */
    private int outputWidth = 0;

    private int outputHeight = 0;

    private int sampleSize;

    private int imageRotation;

    private View titleBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop_image);
    }

    @Override
    protected void initBeforeView() {
        titleBar = findViewById(R.id.title_bar);
        applyTitleBarPadding(titleBar);

        ImageView titlebarLeftView = findViewById(R.id.title_bar_return);
        titlebarLeftView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        TextView titleBarTitleTv = findViewById(R.id.title_bar_title);
        titleBarTitleTv.setText(R.string.activity_cropimage_page_title);

        TextView titlebarRightView = findViewById(R.id.title_bar_more);
        titlebarRightView.setText(R.string.common_button_save);
        titlebarRightView.setVisibility(View.VISIBLE);
        titlebarRightView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clipping, scaling and saving all happen before either bitmap is recycled.
                // createScaledBitmap can return the source bitmap itself when the sizes already
                // match, so the second isRecycled check keeps that same bitmap from being recycled
                // twice.
                Bitmap bitmap = clipImageLayout.clip();
                Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, outputWidth, outputHeight, true);
                String urlString = ImageUtils.saveBitmapToCacheDir(getApplicationContext(), scaledBitmap, 80);

                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }

                if (scaledBitmap != null && !scaledBitmap.isRecycled()) {
                    scaledBitmap.recycle();
                }

                Logger2.d("urlString:" + urlString);

                Intent intent = new Intent();
                // The caller reads this Uri back from the "url" extra.
                intent.putExtra("url", ImageUtils.getUriByUrl(urlString));
                mActivity.setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });
    }

    @Override
    protected void initView() {
        clipImageLayout = findViewById(R.id.id_clipImageLayout);
    }

    @Override
    protected void initData() {
        Bundle bundle = getIntent().getExtras();
        // Without extras nothing is loaded, and the paddings below are never set.
        if (bundle == null) {
            Logger2.e("CropImageActivity bundle is null");
            return;
        }

        outputWidth = bundle.getInt("outputX", 0);
        outputHeight = bundle.getInt("outputY", 0);

        Logger2.d("outputX:" + outputWidth + "outputY:" + outputHeight);

        Uri uri = (Uri) bundle.get("uri");
        Logger2.d("load image url:" + uri);
        if (uri != null) {
            // The EXIF rotation is read from the media file behind the Uri, so the bitmap can be
            // turned upright before cropping.
            int exifRotation = ImageFileUtils.getExifRotation(ImageFileUtils.getFromMediaUri(this, getContentResolver(), uri));
            imageRotation = exifRotation;

            InputStream inputStream = null;
            try {
                sampleSize = calculateSampleSize(uri);

                // A fresh stream is opened here because calculateSampleSize has already consumed
                // and closed the one it used for the bounds pass.
                inputStream = getContentResolver().openInputStream(uri);
                BitmapFactory.Options option = new BitmapFactory.Options();
                option.inSampleSize = sampleSize;
                Bitmap bitmap = BitmapFactory.decodeStream(inputStream, null, option);
                rotatedBitmap = new RotatedBitmap(bitmap, imageRotation);
                Bitmap rotateBitmap = rotatedBitmap.getRotateBitmap();
                if (rotateBitmap != null) {
                    clipImageLayout.setImage(rotateBitmap);
                } else {
                    ToastUtils.showLongToast(this, getString(R.string.common_image_load_error));
                }
            } catch (IOException e) {
                Logger2.e("Error reading image: " + e.getMessage());
                ToastUtils.showLongToast(this, getString(R.string.common_image_load_error));
            } catch (OutOfMemoryError e) {
                Logger2.e("OOM reading image: " + e.getMessage());
                ToastUtils.showLongToast(this, getString(R.string.common_image_load_error));
            } finally {
                ImageFileUtils.closeSilently(inputStream);
            }
        }

        // 设置水平和垂直padding
        Point point = DisplayUtils.getDisplaySize(mActivity);
        int width = point.x;
        int height = point.y;

        int titleBarHeight = titleBar.getLayoutParams().height;
        // Example: a 1080x1920 screen with a 144-pixel title bar, where 10dp is 30px, gives a
        // vertical padding of (1920 - 144 - 1080) / 2 + 30 = 378. That value splits the height
        // left over below the title bar after a screen-wide square, then adds the side padding.
        int paddingWidth = (int) DisplayUtils.dpToPx(mActivity, 10.0F);
        // 上下padding
        int paddingHeight = (height - titleBarHeight - width) / 2 + paddingWidth;

        Logger2.d("CropImageActivity width:" + width + " height:" + height + " titlebarHeight:" + titleBarHeight + " paddingWidth:" + paddingWidth + " paddingHeight:" + paddingHeight);

        // 左右padding
        clipImageLayout.setmHorizontalPadding(paddingWidth);

        clipImageLayout.setmVerticalPadding(paddingHeight);
    }

    @Override
    protected void initAfterView() {

    }

    /**
     * 根据图片uri计算SampleSize
     */
    private int calculateSampleSize(Uri uri) throws IOException {
        InputStream inputStream = null;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Only the dimensions are read here; no pixel memory is allocated.
            options.inJustDecodeBounds = true;
            inputStream = getContentResolver().openInputStream(uri);
            BitmapFactory.decodeStream(inputStream, null, options);

            int sampleSize = 1;
            int maxTextureSize = getMaxTextureSize();
            // Doubles the sample size until both sides fit within the limit. For a 6000x4000 image
            // and a 4096 limit, 6000 > 4096 moves the size to 2; then 3000 and 2000 both fit, so 2
            // is returned. If the bounds decode fails, outWidth and outHeight are -1 and the size
            // stays at 1.
            while ((options.outHeight / sampleSize) > maxTextureSize || (options.outWidth / sampleSize) > maxTextureSize) {
                sampleSize *= 2;
            }
            return sampleSize;
        } finally {
            ImageFileUtils.closeSilently(inputStream);
        }
    }

    /**
     * 获取最大纹理
     */
    private int getMaxTextureSize() {
        final int maxTextureSize = queryMaxTextureSize();
        if (maxTextureSize == 0)
            return SIZE_DEFAULT;
        return Math.min(maxTextureSize, MAX_TEXTURE_SIZE);
    }

    private int queryMaxTextureSize() {
        // The array starts at zero, so if the query writes nothing, getMaxTextureSize falls back
        // to SIZE_DEFAULT.
        final int[] maxSize = new int[1];
        GLES10.glGetIntegerv(GLES10.GL_MAX_TEXTURE_SIZE, maxSize, 0);
        return maxSize[0];
    }

    @Override
    public void onDestroy() {
        // Releases the pixels of the decoded source bitmap; the clipped and scaled bitmaps were
        // already recycled on save.
        if (rotatedBitmap != null) {
            rotatedBitmap.recycle();
        }

        System.gc();
        super.onDestroy();
    }
}
