/*
 * Exercises the photo picker and its preview screen against a media store registered as the
 * "media" content provider. Before each test, four image rows go through the content resolver into
 * MediaProvider: three with small files and one with an empty file, and paths records the three
 * real files newest first. openPicker starts PhotoPickerActivity with a photo limit, a camera tile
 * and three columns, waits for the grid to fill and lays it out so its view holders exist. Tests
 * read the chosen photos from the activity result, and closeScreens tears down every activity
 * started through start.
 */
package com.dallelin.flowercare.view.photopicker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;

import com.dallelin.flowercare.AppTestBase;
import com.dallelin.vegtrug.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The photo picker over images put in the device's media store. */
@RunWith(RobolectricTestRunner.class)
public class PhotoPickerActivityTest extends AppTestBase {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Controllers of every activity started through start, so closeScreens can take each through
     * pause, stop and destroy.
     */
    private final List<ActivityController<?>> controllers = new ArrayList<>();
    /**
     * Paths of the non-empty image files, newest first to match the provider's order; tests index
     * into it to name expected results.
     */
    private final List<String> paths = new ArrayList<>();
    private PhotoPickerActivity picker;
    private RecyclerView grid;

    /** The media store: rows inserted through MediaStore's images uri, newest first on query. */
    public static class MediaProvider extends ContentProvider {
        /**
         * Held newest first; query applies no selection, sort order or uri, so every row comes
         * back in this order.
         */
        private final List<ContentValues> rows = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Inserting at the front makes queries list the latest insert first, e.g. ids 1, 2, 3,
            // 4 come back as 4, 3, 2, 1.
            rows.add(0, values);
            return Uri.withAppendedPath(uri, values.getAsString(MediaStore.Images.Media._ID));
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Each row fills only the requested columns, in projection order; a column the row
            // lacks comes out null.
            MatrixCursor cursor = new MatrixCursor(projection);
            for (ContentValues row : rows) {
                Object[] values = new Object[projection.length];
                for (int i = 0; i < projection.length; i++) {
                    values[i] = row.get(projection[i]);
                }
                cursor.addRow(values);
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return "image/jpeg";
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Before
    public void putImagesInTheMediaStore() throws IOException {
        // Registers MediaProvider under "media", the authority of MediaStore's uris, so resolver
        // calls on EXTERNAL_CONTENT_URI reach it.
        Robolectric.buildContentProvider(MediaProvider.class).create("media");
        // Grants the storage permission to the application before any screen starts.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // oldest first: "garden" holds 1 and 2, "camera" holds 3; the media store lists 3, 2, 1
        addImage(1, "garden");
        addImage(2, "garden");
        addImage(3, "camera");
        // a row whose file is empty is left out
        ContentValues empty = row(4, "camera", folder.newFile("empty.jpg").getPath());
        // This row goes straight through the resolver rather than addImage, so its path never
        // enters paths.
        RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, empty);
    }

    private void addImage(int id, String bucket) throws IOException {
        // Each image gets its own file named by its id, e.g. "img2.jpg".
        File file = folder.newFile("img" + id + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Writes four fixed bytes so the file is non-empty, unlike the file the picker is
            // expected to skip.
            out.write(new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9});
        }
        RuntimeEnvironment.getApplication().getContentResolver()
                .insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row(id, bucket, file.getPath()));
        // Adding at the front keeps paths newest first, as the provider does: after ids 1, 2 and 3
        // it reads img3, img2, img1.
        paths.add(0, file.getPath());
    }

    /**
     * Builds one media-store row. The bucket id is the hashCode of the bucket name as a string, so
     * rows of the same bucket share an id, and DATE_ADDED grows with the id, e.g. 1003 for id 3.
     */
    private static ContentValues row(int id, String bucket, String path) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media._ID, id);
        values.put(MediaStore.Images.Media.BUCKET_ID, bucket.hashCode() + "");
        values.put(MediaStore.Images.Media.BUCKET_DISPLAY_NAME, bucket);
        values.put(MediaStore.Images.Media.DATA, path);
        values.put(MediaStore.Images.Media.DATE_ADDED, 1000L + id);
        return values;
    }

    @After
    public void closeScreens() {
        for (ActivityController<?> controller : controllers) {
            controller.pause().stop().destroy();
        }
    }

    /**
     * Runs the activity through setup (create, start, resume) and records its controller for
     * cleanup.
     */
    private <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        controllers.add(controller);
        return controller.get();
    }

    private void openPicker(int maxCount) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhotoPickerActivity.class);
        // The helper calls put the limit, the camera tile and the column count into the intent's
        // extras before the picker starts.
        PickerIntentHelper.setPhotoCount(intent, maxCount);
        PickerIntentHelper.setShowCamera(intent, true);
        PickerIntentHelper.setColumn(intent, 3);
        picker = start(PhotoPickerActivity.class, intent);
        grid = picker.findViewById(R.id.photopicker_rv_photos);
        // Waits for more than one item, since the camera tile alone gives a count of 1 before the
        // images load.
        await(() -> grid.getAdapter().getItemCount() > 1);
        layOut();
    }

    /**
     * A fixed 1080 x 1920 measure and layout makes the RecyclerView create and bind holders for
     * visible tiles; without it findViewHolderForAdapterPosition finds none.
     */
    private void layOut() {
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 1920);
    }

    private void click(int position, int viewId) {
        // Lays the grid out again before each tap, so the holders reflect any change made by
        // earlier clicks.
        layOut();
        grid.findViewHolderForAdapterPosition(position).itemView.findViewById(viewId).performClick();
    }

    @SuppressWarnings("unchecked")
    private List<String> returnedPaths() {
        ShadowActivity shadow = shadowOf(picker);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        List<String> returned = new ArrayList<>();
        for (Photo photo : (List<Photo>) shadow.getResultIntent().getSerializableExtra(PhotoPickerActivity.EXTRA_SELECTED_PHOTOS)) {
            returned.add(photo.getPath());
        }
        return returned;
    }

    @Test
    public void picksInTheGridAndThePreviewAndReturnsThePhotos() throws Exception {
        openPicker(9);
        // the camera tile, then the three images newest first (the empty file left out)
        assertEquals(4, grid.getAdapter().getItemCount());
        // Position 0 is the camera tile, so positions 1 and 3 are img3 and img1, the newest and
        // oldest images; v_selected is the tile's check mark.
        click(1, R.id.v_selected);
        click(3, R.id.v_selected);

        // tapping the middle photo previews it; checking it there picks it for the grid too
        click(2, R.id.iv_photo);
        // The preview index 1 is the tapped photo's place among the photos: grid position 2 minus
        // the camera tile.
        Intent previewIntent = shadowOf(picker).getNextStartedActivityForResult().intent;
        assertEquals(1, previewIntent.getBundleExtra("bundle").getInt(PhotoPreviewActivity.EXTRA_IMAGE_INDEX));
        // Robolectric records the started activity but does not launch it, so the preview is
        // started here with the picker's intent.
        PhotoPreviewActivity preview = start(PhotoPreviewActivity.class, previewIntent);
        // Checking the shown photo and pressing the title button finishes the preview.
        preview.findViewById(R.id.photo_preview_check_layout).performClick();
        preview.findViewById(R.id.photo_preview_title_btn).performClick();
        assertTrue(preview.isFinishing());
        // receiveResult calls the picker's onActivityResult for the preview request with RESULT_OK
        // and null data.
        shadowOf(picker).receiveResult(previewIntent, Activity.RESULT_OK, null);

        // The title bar's more button confirms the choice and finishes the picker with the picked
        // photos.
        picker.findViewById(R.id.title_bar_more).performClick();
        // in the order picked
        assertEquals(Arrays.asList(paths.get(0), paths.get(2), paths.get(1)), returnedPaths());
        assertTrue(picker.isFinishing());
    }

    @Test
    public void aPickPastTheMaximumIsRefused() throws Exception {
        // With a limit of 2, confirming is hidden until the first pick.
        openPicker(2);
        // confirming shows once a photo is picked
        assertEquals(View.GONE, picker.findViewById(R.id.title_bar_more).getVisibility());
        click(1, R.id.v_selected);
        assertEquals(View.VISIBLE, picker.findViewById(R.id.title_bar_more).getVisibility());
        click(2, R.id.v_selected);
        // With two photos picked, the third check is refused and a toast states the limit,
        // formatted with 2.
        click(3, R.id.v_selected);
        assertEquals(picker.getString(R.string.photopicker_select_limit, 2), ShadowToast.getTextOfLatestToast());

        picker.findViewById(R.id.title_bar_more).performClick();
        // Only the first two picks, img3 and img2, come back.
        assertEquals(paths.subList(0, 2), returnedPaths());
    }

    @Test
    public void aSinglePickSwapsToTheNewlyCheckedPhoto() throws Exception {
        // With a limit of 1, a new check replaces the current pick instead of being refused: img3,
        // then img2, then img3 again leaves img3 as the only pick.
        openPicker(1);
        click(1, R.id.v_selected);
        click(2, R.id.v_selected);
        click(1, R.id.v_selected);
        assertEquals(View.VISIBLE, picker.findViewById(R.id.title_bar_more).getVisibility());

        picker.findViewById(R.id.title_bar_more).performClick();
        assertEquals(Arrays.asList(paths.get(0)), returnedPaths());
    }

    @Test
    public void aBucketShowsItsOwnPhotosWithoutTheCameraTile() throws Exception {
        openPicker(9);
        // Opens the directory popup; its ListView is the content of the latest popup window.
        picker.findViewById(R.id.photopicker_btn_directory).performClick();
        ListView directories = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView();
        // "ALL" first, then the buckets in the order their newest image comes
        assertEquals(3, directories.getAdapter().getCount());
        assertEquals("camera", ((PhotoDirectory) directories.getAdapter().getItem(1)).getName());
        // Position 2 is "garden", listed after "camera" because camera's newest image, img3, is
        // newer than garden's img2.
        directories.performItemClick(null, 2, 2);

        // "garden": its two photos, and the first tile previews its first photo
        assertEquals(2, grid.getAdapter().getItemCount());
        // Without the camera tile, position 0 is the bucket's first photo, so the preview index is
        // 0 with no shift.
        click(0, R.id.iv_photo);
        Intent previewIntent = shadowOf(picker).getNextStartedActivityForResult().intent;
        assertEquals(0, previewIntent.getBundleExtra("bundle").getInt(PhotoPreviewActivity.EXTRA_IMAGE_INDEX));
    }
}
