/*
 * Reads a photo's EXIF orientation as a rotation in degrees, resolves a file or media-store Uri to
 * a File, and closes streams while ignoring close errors. Caught read or query failures are logged
 * through Logger2 and answered with 0 or null, so callers check for those values rather than catch
 * exceptions.
 */
package com.dallelin.hhcc_common.base.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.media.ExifInterface;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;

/**
 * Files behind image Uris and their EXIF rotation.
 */
public class ImageFileUtils {

    /**
     * The clockwise rotation in degrees (0, 90, 180 or 270) that shows the image upright; 0 when
     * the file is null or has no EXIF orientation.
     */
    public static int getExifRotation(File imageFile) {
        if (imageFile == null) {
            return 0;
        }
        try {
            ExifInterface exif = new ExifInterface(imageFile.getAbsolutePath());
            // A missing tag reads as ORIENTATION_UNDEFINED and falls to the default branch, as do
            // the mirrored orientations, so all of these give 0.
            switch (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            // An unreadable or non-image file ends up here, and its caller gets the same 0 as for
            // an upright photo.
            Logger2.e("getExifRotation: " + e.getMessage());
            return 0;
        }
    }

    /**
     * The file behind a file:// Uri or a media-store content:// Uri, or null when there is none.
     */
    public static File getFromMediaUri(Context context, ContentResolver resolver, Uri uri) {
        if (uri == null) {
            return null;
        }
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return new File(uri.getPath());
        }
        if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            Cursor cursor = null;
            try {
                // Only the DATA column is asked for, so the path is at column index 0, and only
                // the first row is read.
                cursor = resolver.query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    String path = cursor.getString(0);
                    if (path != null) {
                        return new File(path);
                    }
                }
            } catch (RuntimeException e) {
                // A provider that refuses the query or lacks the column throws a RuntimeException,
                // which is logged, after which the method falls through to return null.
                Logger2.e("getFromMediaUri: " + e.getMessage());
            } finally {
                // The finally block closes the cursor on every path, including the early return of
                // a found file.
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return null;
    }

    /**
     * A null stream is a no-op, and an IOException from close is dropped, so this can run in
     * finally blocks without hiding an earlier result.
     */
    public static void closeSilently(Closeable c) {
        if (c == null) {
            return;
        }
        try {
            c.close();
        } catch (IOException ignored) {
            // nothing to do
        }
    }
}
