/*
 * Reads every image row from the MediaStore on a background thread, newest first, and groups the
 * rows into directories by bucket. An extra all-photos directory is placed at DEFAULT_DIR_INDEX.
 * getPhotoDirs stores the callback and starts the thread; buildPhotoDirs runs on that thread and
 * hands the finished list to the callback on the activity's UI thread. The activity is held
 * weakly, so once it is gone the query or the delivery is skipped.
 */
package com.dallelin.flowercare.view.photopicker;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.dallelin.flowercare.utils.ResourceHelper;
import com.dallelin.vegtrug.R;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class PhotoDirLoader {

    /**
     * Index of the all-photos directory in the delivered list; PhotoAdapter shows its camera tile
     * only there.
     */
    public static final int DEFAULT_DIR_INDEX = 0;

    public interface DirsCallback {
        void onResultCallback(List<PhotoDirectory> directories);
    }

    /**
     * Replaced on every getPhotoDirs call; each build delivers to whichever callback is set when
     * it finishes.
     */
    public DirsCallback callback;
    /**
     * Weak so that the loader and its thread do not keep a finished activity in memory.
     */
    private WeakReference<FragmentActivity> activityRef;

    public PhotoDirLoader(FragmentActivity activity) {
        activityRef = new WeakReference<>(activity);
    }

    public void getPhotoDirs(DirsCallback callback) {
        this.callback = callback;
        new Thread(new Runnable() {
            @Override
            public void run() {
                Uri images = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                String[] projection = new String[]{
                        MediaStore.Images.Media._ID,
                        MediaStore.Images.Media.BUCKET_ID,
                        MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
                        MediaStore.Images.Media.DATA,
                        MediaStore.Images.Media.DATE_ADDED};
                // Null once the activity has been collected, in which case nothing is queried and
                // the callback is never called.
                Context activity = getActivity();
                if (activity != null) {
                    Cursor cursor = activity.getContentResolver().query(images,
                            projection,
                            null, null,
                            MediaStore.Images.Media.DATE_ADDED + " DESC",
                            null);
                    buildPhotoDirs(cursor);
                }
            }
        }).start();
    }

    private void buildPhotoDirs(Cursor data) {

        // A failed query yields no callback at all, not an empty list.
        if (data == null) {
            return;
        }
        final List<PhotoDirectory> photoDirs = new ArrayList<>();
        // Aggregate directory holding every accepted image; its name comes from a string resource
        // and its id is the fixed "ALL".
        PhotoDirectory all = new PhotoDirectory();
        all.setName(ResourceHelper.getString(R.string.photopicker_title_photo));
        all.setId("ALL");

        while (data.moveToNext()) {

            int imageId = data.getInt(data.getColumnIndexOrThrow(MediaStore.Images.Media._ID));
            String bucketId = data.getString(data.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_ID));
            String bucketName = data.getString(data.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_DISPLAY_NAME));
            String path = data.getString(data.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));

            // Rows with no path, or whose file is missing or empty (length 0), are skipped and
            // appear in no directory, including the all-photos one.
            if (TextUtils.isEmpty(path)) continue;

            long size = new File(path).length();
            if (size <= 0) {
                continue;
            }

            // A temporary directory with only id and name is built per row; contains and indexOf
            // find an existing entry through PhotoDirectory.equals.
            PhotoDirectory photoDirectory = new PhotoDirectory();
            photoDirectory.setId(bucketId);
            photoDirectory.setName(bucketName);

            if (!photoDirs.contains(photoDirectory)) {
                // The first row seen for a bucket sets its cover and date, which under the
                // descending sort is its newest image.
                photoDirectory.setCoverPath(path);
                photoDirectory.addPhoto(imageId, path, size);
                photoDirectory.setDateAdded(data.getLong(data.getColumnIndexOrThrow(MediaStore.Images.Media.DATE_ADDED)));
                photoDirs.add(photoDirectory);
            } else {
                // Appends to the entry already in the list, keeping newest-first order inside each
                // bucket.
                photoDirs.get(photoDirs.indexOf(photoDirectory)).addPhoto(imageId, path, size);
            }
            all.addPhoto(imageId, path, size);
        }
        // Closed only on this path; the early return above happens just for a null cursor.
        data.close();
        // The cover is the newest accepted image overall; with no images the all-photos entry has
        // no cover set.
        if (all.getPhotoPaths().size() > 0) {
            all.setCoverPath(all.getPhotoPaths().get(0));
        }
        // Added last but inserted at index 0, shifting the buckets down by one, so a delivered
        // list always has at least one entry.
        photoDirs.add(DEFAULT_DIR_INDEX, all);

        if (callback != null) {
            FragmentActivity activity = getActivity();
            if (activity != null) {
                // The list is built on the worker thread and handed over on the UI thread, where
                // views and adapters can use it.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResultCallback(photoDirs);
                    }
                });
            }
        }
    }

    /**
     * Null when no reference is held or the activity has been collected.
     */
    private FragmentActivity getActivity() {
        if (activityRef != null) {
            return activityRef.get();
        }
        return null;
    }

}
