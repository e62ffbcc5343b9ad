/*
 * Covers the growth diary screen: its paged list, deleting an entry, opening the photo viewer and
 * sharing one photo. open() builds the diary and waits until a new backend request was made and
 * the refresh layout has stopped loading more. row() lays the list out and returns a bound row's
 * view. Entries are seeded through postDiary, with or without photo bytes. The file provider's
 * static root cache is cleared before the share and after each test, since the share test moves
 * external storage.
 */
package com.dallelin.flowercare.activitys.device;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.dallelin.flowercare.activitys.common.PhotoPagerActivity;
import com.dallelin.flowercare.view.dialogs.ShareDialog2;
import com.dallelin.vegtrug.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import android.support.v4.content.FileProvider;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Map;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GrowthDiaryActivityTest extends GrowthTestBase {
    /**
     * Kept as a constant so the shared image saved to Pictures can be compared with the entry's
     * first photo.
     */
    private static final byte[] PHOTO = {(byte) 0xFF, (byte) 0xD8, 1, 2, 3, (byte) 0xFF, (byte) 0xD9};

    private GrowthDiaryActivity diary;
    private RecyclerView list;

    private void open() throws Exception {
        // Counting requests first lets open() wait for this screen's own load rather than for
        // requests made while seeding.
        int before = backend.requests().size();
        diary = Robolectric.buildActivity(GrowthDiaryActivity.class).setup().get();
        list = diary.findViewById(R.id.growthdiary_rlv_diary);
        await(() -> backend.requests().size() > before && !((BGARefreshLayout) diary.findViewById(R.id.growthdiary_rel_lv)).isLoadingMore());
    }

    /**
     * Lays the list out at a tall fixed size so the wanted position has a view holder;
     * findViewHolderForAdapterPosition returns null for rows that are not laid out.
     */
    private View row(int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void listsTheDiaryPageByPage_andDeletesAnEntry() throws Exception {
        seedPlant();
        List<String> ids = new java.util.ArrayList<>();
        // Eleven entries, one more than the 10 on the first page, so the second page holds 1.
        for (int i = 1; i <= 11; i++) {
            ids.add(postDiary("day " + i));
        }
        open();
        assertEquals(10, list.getAdapter().getItemCount());
        assertTrue(texts(row(0)).contains("day 11"));   // newest first

        // the next page starts after the last diary shown
        BGARefreshLayout refresh = diary.findViewById(R.id.growthdiary_rel_lv);
        refresh.beginLoadingMore();
        await(() -> list.getAdapter().getItemCount() == 11);
        // The next-page request carries the diaryId of the last entry shown, day 2, which is
        // ids.get(1) because ids is zero-based and day 1 sits at index 0.
        assertTrue(backend.requests().get(backend.requests().size() - 1).contains("\"diaryId\":\"" + ids.get(1) + "\""));
        assertTrue(texts(row(10)).contains("day 1"));
        // a short page was the last one: no more requests
        int requests = backend.requests().size();
        refresh.beginLoadingMore();
        idle();
        assertEquals(requests, backend.requests().size());

        row(0).findViewById(R.id.growthdiary_item_iv_delete).performClick();
        MaterialDialog ask = (MaterialDialog) ShadowDialog.getLatestDialog();
        ask.getActionButton(DialogAction.POSITIVE).performClick();
        await(() -> list.getAdapter().getItemCount() == 10);
        // Deleting row 0 removes day 11, the last id in ids (index 10), through diary_aws/<id>.
        assertTrue(backend.requests().get(backend.requests().size() - 1).contains("diary_aws/" + ids.get(10) + "\""));
        assertFalse(texts(row(0)).contains("day 11"));
        assertEquals(10, call("GET", "plant/" + plant.getTid() + "/diary", null).getJSONArray("data").size());
    }

    @Test
    public void opensAnEntrysPhotos_andSharesOneToTwitter() throws Exception {
        seedPlant();
        // The first photo is PHOTO; the second has different bytes, so a saved copy of the first
        // can be told apart from it.
        postDiary("first leaf", PHOTO, new byte[]{(byte) 0xFF, (byte) 0xD8, 9, (byte) 0xFF, (byte) 0xD9});
        open();
        View item = row(0);

        // the second photo of the grid opens the viewer on it
        View images = item.findViewById(R.id.growthdiary_item_miv_imglist);
        List<View> photos = new java.util.ArrayList<>();
        // Collects the grid's clickable views, which are its photos; clicking the second opens the
        // viewer at index 1 with both URLs.
        collectClickable(images, photos);
        assertEquals(2, photos.size());
        photos.get(1).performClick();
        Intent viewer = shadowOf(diary).getNextStartedActivity();
        assertEquals(PhotoPagerActivity.class.getName(), viewer.getComponent().getClassName());
        assertEquals(1, viewer.getIntExtra(PhotoPagerActivity.EXTRA_PHOTO_INDEX, -1));
        List<String> urls = viewer.getStringArrayListExtra(PhotoPagerActivity.EXTRA_PHOTO_URL_LIST);
        assertEquals(2, urls.size());
        // The URL is passed as the failure message, so a mismatch shows the actual value.
        assertTrue(urls.get(0), urls.get(0).startsWith(backend.getDomain() + "/photos/"));

        // share: with the Twitter app installed, the checked photo is saved, then the tweet is composed
        ResolveInfo twitter = new ResolveInfo();
        twitter.activityInfo = new ActivityInfo();
        twitter.activityInfo.packageName = "com.twitter.android";
        twitter.activityInfo.name = "com.twitter.android.StartActivity";
        shadowOf(diary.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.twitter.android"), twitter);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        item.findViewById(R.id.growthdiary_item_iv_share).performClick();
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        popup.findViewById(R.id.share_popup_img_twitter).performClick();
        ShareDialog2 share = (ShareDialog2) ShadowDialog.getLatestDialog();
        assertTrue(share.isShowing());
        assertTrue(texts(share.getWindow().getDecorView()).contains("first leaf"));
        GridView grid = share.findViewById(R.id.share_dialog_gv_photo);
        // Lays the grid out so the first photo's item view exists and can be clicked; once it is
        // checked the dialog shows 1/1.
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 1000);
        grid.getChildAt(0).findViewById(R.id.lv_share_photo_item_iv_img).performClick();
        assertTrue(texts(share.getWindow().getDecorView()).contains("1/1"));
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // Counted first because the directory may not exist yet or may already hold files.
        int before = pictures.exists() ? pictures.list().length : 0;
        // as on a device, public Pictures lies in external storage (which the file provider shares)
        ShadowEnvironment.setExternalStorageDirectory(pictures.getParentFile().toPath());
        // Clears the cached roots so the provider reads the external storage directory just set.
        forgetProviderRoots();
        share.findViewById(R.id.share_dialog_btn_submit).performClick();
        await(() -> !share.isShowing());
        File[] saved = pictures.listFiles();
        assertEquals(before + 1, saved.length);
        // The last listed file must hold the first photo's exact bytes.
        assertArrayEquals(PHOTO, Files.readAllBytes(saved[saved.length - 1].toPath()));
    }

    /** The file provider keeps the storage roots it first saw in a static cache: each test has its own. */
    @After
    public void forgetProviderRoots() throws Exception {
        // Reads FileProvider's private static sCache map by reflection; emptying it makes the
        // provider rebuild its roots from the current storage.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }

    /**
     * Collects every view that has a click listener, depth first and parents before children, so
     * the list follows layout order.
     */
    private static void collectClickable(View view, List<View> out) {
        if (view.hasOnClickListeners()) {
            out.add(view);
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                collectClickable(((android.view.ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
