package com.dallelin.hhcc_common.base.utils;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import com.dallelin.hhcc_common.base.activitys.CropImageActivity;
import com.dallelin.hhcc_common.base.activitys.SelectImageActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Picking, cropping, compressing and saving images.
 */
public class ImageUtils {

    /**
     * The side in pixels of a cropped image.
     */
    public static final int CROP_SIZE = 300;

    /**
     * compressBitmapWithSize samples large images down until their longer side is at most this.
     */
    public static final int MAX_COMPRESSED_SIDE = 1280;

    /**
     * The path of the last file made by getImgExternalCacheFile (where the camera writes its photo).
     */
    public static String imgCachePath;

    /**
     * The intent that opens SelectImageActivity: which 0 takes a photo, any other value picks one
     * from the album; crop sends it through CropImageActivity first.
     */
    public static Intent getIntentFromSelectImage(Activity activity, int which, boolean crop) {
        Intent intent = new Intent(activity, SelectImageActivity.class);
        intent.putExtra("isSelect0", which);
        intent.putExtra("isCrop", crop);
        return intent;
    }

    /**
     * A new file in the app's cache for a camera photo; its path goes to imgCachePath.
     */
    public static File getImgExternalCacheFile(Context context) {
        File dir = context.getExternalCacheDir();
        if (dir == null) {
            dir = context.getCacheDir();
        }
        File file = new File(dir, "img_" + System.currentTimeMillis() + ".jpg");
        imgCachePath = file.getAbsolutePath();
        return file;
    }

    public static Intent getIntentFromCamera(Context context, Uri output) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        return intent;
    }

    /**
     * The intent that picks one image from the album.
     */
    public static Intent getIntentFromCapture() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        return intent;
    }

    public static Uri getUriByUrl(String path) {
        return path == null ? null : Uri.fromFile(new File(path));
    }

    /**
     * The intent that crops uri to a CROP_SIZE square in CropImageActivity.
     */
    public static Intent getIntentFromPhotoZoom(Context context, Uri uri) {
        Intent intent = new Intent(context, CropImageActivity.class);
        intent.putExtra("uri", uri);
        intent.putExtra("outputX", CROP_SIZE);
        intent.putExtra("outputY", CROP_SIZE);
        return intent;
    }

    /**
     * Saves a bitmap as JPEG in the app's cache; its path, or null when it cannot be written.
     */
    public static String saveBitmapToCacheDir(Context context, Bitmap bitmap, int quality) {
        File dir = context.getExternalCacheDir();
        if (dir == null) {
            dir = context.getCacheDir();
        }
        File file = new File(dir, "crop_" + System.currentTimeMillis() + ".jpg");
        return writeJpeg(bitmap, file.getAbsolutePath(), quality) ? file.getAbsolutePath() : null;
    }

    /**
     * Re-encodes an image as JPEG at quality, sampled down (by powers of two) until its longer side
     * is at most MAX_COMPRESSED_SIDE.
     */
    public static boolean compressBitmapWithSize(String srcPath, String destPath, int quality) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(srcPath, options);
        int sample = 1;
        while (Math.max(options.outWidth, options.outHeight) / sample > MAX_COMPRESSED_SIDE) {
            sample *= 2;
        }
        options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        return compress(BitmapFactory.decodeFile(srcPath, options), destPath, quality);
    }

    /**
     * Re-encodes an image as JPEG at quality, at its own size.
     */
    public static boolean compressBitmap(String srcPath, String destPath, int quality) {
        return compress(BitmapFactory.decodeFile(srcPath), destPath, quality);
    }

    private static boolean compress(Bitmap bitmap, String destPath, int quality) {
        if (bitmap == null) {
            return false;
        }
        boolean ok = writeJpeg(bitmap, destPath, quality);
        bitmap.recycle();
        return ok;
    }

    private static boolean writeJpeg(Bitmap bitmap, String path, int quality) {
        OutputStream out = null;
        try {
            out = new FileOutputStream(path);
            return bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        } catch (IOException e) {
            Logger2.e("writeJpeg: " + e.getMessage());
            return false;
        } finally {
            ImageFileUtils.closeSilently(out);
        }
    }

    /**
     * A Uri other apps can read for a local image: a FileProvider Uri from Android 7 on.
     */
    public static Uri getImgUri(Context context, String path) {
        File file = new File(path);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return FileProvider.getUriForFile(context, context.getPackageName() + ".fileProvider", file);
        }
        return Uri.fromFile(file);
    }

    private static File getPictureDir() {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        return dir;
    }

    /**
     * The path of the picture saved under name by saveImageToPicturePath, or null when there is none.
     */
    public static String findSavedImagePath(String name) {
        File file = new File(getPictureDir(), name + ".jpg");
        return file.exists() ? file.getAbsolutePath() : null;
    }

    /**
     * Downloads an image into the pictures folder under name (blocking: call it off the main
     * thread); its path, or null when the download fails.
     */
    public static String saveImageToPicturePath(Context context, String name, String url) {
        File file = new File(getPictureDir(), name + ".jpg");
        Response response = null;
        try {
            response = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute();
            if (!response.isSuccessful() || response.body() == null) {
                return null;
            }
            if (!copy(response.body().byteStream(), file)) {
                return null;
            }
            addToMediaStore(context, file);
            return file.getAbsolutePath();
        } catch (IOException | IllegalArgumentException e) {
            Logger2.e("saveImageToPicturePath: " + e.getMessage());
            return null;
        } finally {
            if (response != null) {
                response.close();
            }
        }
    }

    /**
     * The type of an image file from its first bytes: "gif", "png", "webp" or "jpg" (also for
     * anything else).
     */
    public static String getImageType(String path) {
        byte[] head = new byte[12];
        InputStream in = null;
        try {
            in = new FileInputStream(path);
            int n = in.read(head);
            if (n >= 3 && head[0] == 'G' && head[1] == 'I' && head[2] == 'F') {
                return "gif";
            }
            if (n >= 4 && (head[0] & 0xFF) == 0x89 && head[1] == 'P' && head[2] == 'N' && head[3] == 'G') {
                return "png";
            }
            if (n >= 12 && head[0] == 'R' && head[1] == 'I' && head[2] == 'F' && head[3] == 'F'
                    && head[8] == 'W' && head[9] == 'E' && head[10] == 'B' && head[11] == 'P') {
                return "webp";
            }
        } catch (IOException e) {
            Logger2.e("getImageType: " + e.getMessage());
        } finally {
            ImageFileUtils.closeSilently(in);
        }
        return "jpg";
    }

    /**
     * Copies a local image into the pictures folder as fileName and adds it to the gallery.
     */
    public static boolean saveImageToGallery(Context context, String imagePath, String fileName) {
        File file = new File(getPictureDir(), fileName);
        try {
            if (!copy(new FileInputStream(imagePath), file)) {
                return false;
            }
        } catch (IOException e) {
            Logger2.e("saveImageToGallery: " + e.getMessage());
            return false;
        }
        addToMediaStore(context, file);
        return true;
    }

    private static boolean copy(InputStream in, File dest) {
        OutputStream out = null;
        try {
            out = new FileOutputStream(dest);
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return true;
        } catch (IOException e) {
            Logger2.e("copy: " + e.getMessage());
            dest.delete();
            return false;
        } finally {
            ImageFileUtils.closeSilently(in);
            ImageFileUtils.closeSilently(out);
        }
    }

    private static void addToMediaStore(Context context, File file) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
        values.put(MediaStore.Images.Media.DISPLAY_NAME, file.getName());
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/" + getImageType(file.getAbsolutePath()).replace("jpg", "jpeg"));
        try {
            context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        } catch (RuntimeException e) {
            Logger2.e("addToMediaStore: " + e.getMessage());
        }
    }
}
