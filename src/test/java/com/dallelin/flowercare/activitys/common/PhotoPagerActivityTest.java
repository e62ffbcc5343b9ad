/*
 * Opens the photo viewer on two photos written to a temporary folder and checks that paging moves
 * the "n/total" indicator. It then long-presses the shown photo, picks the first item of the
 * dialog that appears, and expects the photo's bytes to land unchanged in the public Pictures
 * directory. The photo() helper writes raw bytes to a fresh temp file and returns its path, and
 * these paths form the viewer's URL list.
 */
package com.dallelin.flowercare.activitys.common;

import android.Manifest;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.dallelin.flowercare.AppTestBase;
import com.dallelin.vegtrug.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The photo viewer over local photos (Fresco's cache does not fill under Robolectric). */
@RunWith(RobolectricTestRunner.class)
public class PhotoPagerActivityTest extends AppTestBase {
    /**
     * The rule gives each test its own folder and deletes it afterwards, so names like a.jpg do
     * not clash between tests.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private String photo(String name, byte[] bytes) throws Exception {
        File file = folder.newFile(name);
        Files.write(file.toPath(), bytes);
        return file.getPath();
    }

    @Test
    public void swipesBetweenPhotosWithTheIndex_andSavesOneOnALongPress() throws Exception {
        // Kept in a variable because the saved copy is compared byte for byte with it; it becomes
        // b.jpg, the second photo, which index 1 shows.
        byte[] first = {(byte) 0xFF, (byte) 0xD8, 4, 5, 6, (byte) 0xFF, (byte) 0xD9};
        ArrayList<String> photos = new ArrayList<>();
        photos.add(photo("a.jpg", new byte[]{(byte) 0xFF, (byte) 0xD8, 1, (byte) 0xFF, (byte) 0xD9}));
        photos.add(photo("b.jpg", first));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhotoPagerActivity.class)
                .putStringArrayListExtra(PhotoPagerActivity.EXTRA_PHOTO_URL_LIST, photos)
                .putExtra(PhotoPagerActivity.EXTRA_PHOTO_INDEX, 1);
        PhotoPagerActivity pager = Robolectric.buildActivity(PhotoPagerActivity.class, intent).setup().get();
        ViewPager pages = pager.findViewById(R.id.photopager_hvp);
        TextView indicator = pager.findViewById(R.id.photopager_tv_indicator);
        assertEquals(1, pages.getCurrentItem());
        assertEquals("2/2", indicator.getText().toString());
        // The indicator is checked straight after setCurrentItem with no idling, so the page
        // change must update it synchronously.
        pages.setCurrentItem(0);
        assertEquals("1/2", indicator.getText().toString());
        pages.setCurrentItem(1);
        assertEquals("2/2", indicator.getText().toString());
        idle();

        // a long press on the shown photo offers to save it to the gallery
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        View photo = null;
        // Each page fragment carries its position in the "pos" argument. Neighbouring pages can be
        // alive too, so the pages are searched for position 1 instead of taking the first
        // fragment.
        for (Fragment page : pager.getSupportFragmentManager().getFragments()) {
            if (page.getArguments().getInt("pos") == 1) {
                photo = page.getView().findViewById(R.id.singlephoto_iv_photo);
            }
        }
        // Only ACTION_DOWN is sent, with equal down and event times; the second of looper time
        // that follows lets the press count as a long press.
        long t = SystemClock.uptimeMillis();
        photo.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        MaterialDialog menu = (MaterialDialog) ShadowDialog.getLatestDialog();
        // Calls the dialog's item callback for position 0, as a tap on the first entry would.
        menu.onItemSelected(menu, new View(pager), 0, menu.getItems().get(0), false);
        // The toast is awaited because the save completes asynchronously.
        await(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));
        File[] saved = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).listFiles();
        // Exactly one file is expected, so the Pictures directory must start empty in this test's
        // environment.
        assertEquals(1, saved.length);
        assertArrayEquals(first, Files.readAllBytes(saved[0].toPath()));
    }
}
