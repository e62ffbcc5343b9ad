/*
 * Calls getView on two diary photo grid adapters directly, with a bare FrameLayout as parent, and
 * clicks inside the views it returns. PhotoAdapter's listener writes each callback into one
 * string, so a single comparison checks both the order and the arguments. The entry with path
 * "add_image" is the add tile. SharePhotoAdapter keeps its choice in the PhotoItem objects, which
 * are checked after each tap in single mode and then in multi mode.
 */
package com.dallelin.flowercare.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.FrameLayout;

import com.dallelin.flowercare.entity.PhotoItem;
import com.dallelin.flowercare.view.photopicker.Photo;
import com.dallelin.vegtrug.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

/** The photo grids of the diary: the post screen's picked photos and the share dialog's choice. */
@RunWith(RobolectricTestRunner.class)
public class PhotoGridAdaptersTest {

    private final FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());

    @Test
    public void thePostGridAddsOnTheAddTileAndOpensOrDeletesAPhoto() {
        final StringBuilder calls = new StringBuilder();
        PhotoAdapter adapter = new PhotoAdapter(RuntimeEnvironment.getApplication(),
                Arrays.asList(new Photo("/photos/a.jpg"), new Photo("/photos/b.jpg"), new Photo("add_image")), 3);
        adapter.setOnItemClickListener(new PhotoAdapter.PhotoItemListener() {
            @Override
            public void onItemClick(int position) {
                calls.append("open ").append(position).append(' ');
            }

            @Override
            public void onItemDelete(int index) {
                calls.append("delete ").append(index).append(' ');
            }

            @Override
            public void onAddClick() {
                calls.append("add");
            }
        });
        // Position 1 is a photo: tapping its image calls onItemClick(1) and tapping its delete
        // icon calls onItemDelete(1).
        View photo = adapter.getView(1, null, parent);
        photo.findViewById(R.id.lv_add_photo_item_iv_img).performClick();
        photo.findViewById(R.id.lv_add_photo_item_iv_del).performClick();
        // Position 2 is the add tile: it shows no delete icon, and tapping it calls onAddClick
        // with no position.
        View add = adapter.getView(2, null, parent);
        assertEquals(View.GONE, add.findViewById(R.id.lv_add_photo_item_iv_del).getVisibility());
        add.findViewById(R.id.lv_add_photo_item_iv_img).performClick();
        // Each callback appends a trailing space except "add", which is last.
        assertEquals("open 1 delete 1 add", calls.toString());
    }

    @Test
    public void theShareGridKeepsOnePhotoInSingleModeAndManyOtherwise() {
        List<PhotoItem> items = Arrays.asList(new PhotoItem("http://x/1.jpg", false), new PhotoItem("http://x/2.jpg", false));
        SharePhotoAdapter adapter = new SharePhotoAdapter(RuntimeEnvironment.getApplication(), items, 3);
        adapter.setSingle(true);
        tap(adapter, 0);
        // In single mode, choosing photo 1 after photo 0 clears photo 0.
        tap(adapter, 1);
        assertFalse(items.get(0).isCheck());
        assertTrue(items.get(1).isCheck());
        // tapping the chosen one again leaves none
        tap(adapter, 1);
        assertFalse(items.get(1).isCheck());

        // Multi mode starts from what single mode left, which is none chosen, and each tap adds to
        // the choice.
        adapter.setSingle(false);
        tap(adapter, 0);
        tap(adapter, 1);
        assertTrue(items.get(0).isCheck() && items.get(1).isCheck());
    }

    private void tap(SharePhotoAdapter adapter, int position) {
        // Each tap builds a fresh view, so the choice must persist in the items and not in the
        // views.
        adapter.getView(position, null, parent).findViewById(R.id.lv_share_photo_item_iv_img).performClick();
    }
}
