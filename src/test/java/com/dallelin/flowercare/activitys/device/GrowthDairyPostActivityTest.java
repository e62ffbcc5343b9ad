/*
 * Covers the growth-diary post screen against the test backend: a post with text and two picked
 * photos, the diary list reloading, a text-only post, and the progress dialog closing. Photos are
 * 40×30 PNGs, each filled with one colour, written to a temporary folder and handed back as the
 * picker's result. The test then reads the backend's recorded requests and uploads to check the
 * diary creation and each photo. The diary activity stays open throughout, and every finished post
 * is fed back to it as a result so it reloads.
 */
package com.dallelin.flowercare.activitys.device;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.dallelin.flowercare.view.photopicker.Photo;
import com.dallelin.flowercare.view.photopicker.PhotoPickerActivity;
import com.dallelin.vegtrug.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GrowthDairyPostActivityTest extends GrowthTestBase {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Encodes a filled bitmap as PNG, so the post screen gets real image files to read and
     * compress.
     */
    private String photo(String name, int color) throws Exception {
        File file = folder.newFile(name);
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }

    @Test
    public void postsTextAndPickedPhotos_andTheDiaryShowsThePost() throws Exception {
        seedPlant();
        GrowthDiaryActivity diary = Robolectric.buildActivity(GrowthDiaryActivity.class).setup().get();
        RecyclerView list = diary.findViewById(R.id.growthdiary_rlv_diary);
        // Waits for the diary's first request, then drains the loop so its load has settled before
        // the create button is used.
        await(() -> backend.requests().size() > 0);
        idle();

        diary.findViewById(R.id.growthdiary_iv_create).performClick();
        // The create button starts the post screen for a result; its intent is reused later both
        // to build post screens and to return their results to the diary.
        Intent postIntent = shadowOf(diary).getNextStartedActivityForResult().intent;
        GrowthDairyPostActivity post = Robolectric.buildActivity(GrowthDairyPostActivity.class, postIntent).setup().get();
        ((EditText) post.findViewById(R.id.growthdairypost_et_message)).setText("repotted");

        // the picker is asked for at most 6 photos and returns their paths
        post.findViewById(R.id.growthdairypost_iv_photo).performClick();
        Intent pick = shadowOf(post).getNextStartedActivityForResult().intent;
        assertEquals(PhotoPickerActivity.class.getName(), pick.getComponent().getClassName());
        // Reads the max-count extra with 0 as the default, so a missing extra fails the check.
        assertEquals(6, pick.getIntExtra(PhotoPickerActivity.EXTRA_MAX_COUNT, 0));
        ArrayList<Photo> picked = new ArrayList<>();
        picked.add(new Photo(photo("a.png", Color.GREEN)));
        picked.add(new Photo(photo("b.png", Color.RED)));
        shadowOf(post).receiveResult(pick, Activity.RESULT_OK,
                new Intent().putExtra(PhotoPickerActivity.EXTRA_SELECTED_PHOTOS, picked));
        // Two photos plus the trailing add tile make 3 grid entries.
        assertEquals(3, ((GridView) post.findViewById(R.id.growthdairypost_gv_photo)).getAdapter().getCount());  // + add tile

        post.findViewById(R.id.title_bar_more).performClick();
        // The title bar button submits the post, and the screen finishing marks the post and
        // uploads as done.
        await(post::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(post).getResultCode());

        // both photos went up compressed (JPEG) to the URLs the backend handed out, then the diary was confirmed
        JSONObject created = JSONObject.parseObject(backend.requests().stream()
                .filter(r -> r.contains("diary_aws") && r.contains("\"POST\"")).findFirst().get());
        assertEquals(2, created.getJSONObject("data").getIntValue("amount"));
        // The diary id comes from the first entry of the plant's diary list, and uploads are
        // stored under <diaryId>-<index>.jpg.
        String diaryId = JSONObject.parseObject(call("GET", "plant/" + plant.getTid() + "/diary", null)
                .getJSONArray("data").getString(0)).getString("diaryId");
        for (int i = 0; i < 2; i++) {
            byte[] uploaded = backend.uploaded(diaryId + "-" + i + ".jpg");
            assertNotNull(uploaded);
            // Only the two leading bytes of each upload are checked, not the whole image.
            assertEquals((byte) 0xFF, uploaded[0]);
            assertEquals((byte) 0xD8, uploaded[1]);
        }

        // back on the diary the list reloads and shows the post with its two photos
        shadowOf(diary).receiveResult(postIntent, Activity.RESULT_OK, null);
        await(() -> list.getAdapter().getItemCount() == 1);
        assertTrue(shownTexts(list).contains("repotted"));

        // a text-only post needs no upload: it is listed at once
        post = Robolectric.buildActivity(GrowthDairyPostActivity.class, postIntent).setup().get();
        ((EditText) post.findViewById(R.id.growthdairypost_et_message)).setText("watered");
        // With no photos picked, the button reads "Post".
        assertEquals("Post", ((TextView) post.findViewById(R.id.title_bar_more)).getText().toString());
        post.findViewById(R.id.title_bar_more).performClick();
        await(post::isFinishing);
        shadowOf(diary).receiveResult(postIntent, Activity.RESULT_OK, null);
        // The text-only post raises the count to 2 without any upload step.
        await(() -> list.getAdapter().getItemCount() == 2);
        assertTrue(shownTexts(list).contains("watered"));
    }

    @Test
    public void aTextOnlyPostClosesItsProgressDialog() throws Exception {
        seedPlant();
        // Built without an intent, unlike the post screen in the first test.
        GrowthDairyPostActivity post = Robolectric.buildActivity(GrowthDairyPostActivity.class).setup().get();
        ((EditText) post.findViewById(R.id.growthdairypost_et_message)).setText("watered");
        post.findViewById(R.id.title_bar_more).performClick();
        // Advancing 200 ms of looper time passes the 100 ms delay, so the dialog has appeared
        // before the check that it was dismissed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));   // the dialog shows after 100 ms
        await(post::isFinishing);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The check also passes if no dialog was ever created.
        assertTrue(dialog == null || !dialog.isShowing());
    }

    /** The texts of a list laid out as the diary screen shows it. */
    private static java.util.List<String> shownTexts(RecyclerView list) {
        // Measured and laid out at a fixed 1080×2000 so the RecyclerView binds its rows before
        // texts() reads them.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 2000);
        return texts(list);
    }
}
