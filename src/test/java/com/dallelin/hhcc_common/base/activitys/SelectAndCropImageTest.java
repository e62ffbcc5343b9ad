/*
 * Robolectric tests drive the image-selection flow end to end. ImageUtils builds the intent that
 * opens SelectImageActivity, which checks or requests a permission, starts a picker or the camera,
 * can route the photo through CropImageActivity, and finishes with the image's Uri. Tests grant
 * permissions on the shadow application before building the activity. They feed results back with
 * receiveResult and read what the activity set through getResultCode and getResultIntent. Native
 * graphics mode lets the crop test draw and decode real pixels.
 */
package com.dallelin.hhcc_common.base.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.provider.MediaStore;

import com.dallelin.hhcc_common.R;
import com.dallelin.hhcc_common.base.utils.ImageUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SelectAndCropImageTest {

    /**
     * which picks the source (0 leads to the camera and 1 to the album, as the intents these tests
     * expect show) and crop asks for the crop step. The builder activity is only created, never
     * set up, because it serves just as the Context. The assertion catches ImageUtils aiming at
     * any other screen.
     */
    private static Intent selectIntent(int which, boolean crop) {
        Intent intent = ImageUtils.getIntentFromSelectImage(Robolectric.buildActivity(Activity.class).get(), which, crop);
        assertEquals(SelectImageActivity.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /**
     * Grants on the application shadow, so the activity built afterwards finds the permission
     * already held. It must be called before buildActivity.
     */
    private static void grant(String permission) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permission);
    }

    /** Album: the picker opens, and the picked image's Uri comes back as the result. */
    @Test
    public void albumPickReturnsThePickedUri() {
        grant(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        SelectImageActivity activity = Robolectric.buildActivity(SelectImageActivity.class, selectIntent(1, false)).setup().get();
        ShadowActivity shadow = shadowOf(activity);
        Intent pick = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals("image/*", pick.getType());

        // The Uri is never resolved here. The test only checks that it comes back unchanged as the
        // result's data.
        Uri picked = Uri.parse("content://media/external/images/media/7");
        shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals(picked, shadow.getResultIntent().getData());
    }

    /** Camera with crop: the photo goes to a cache file, then to CropImageActivity, whose file comes back. */
    @Test
    public void cameraPhotoGoesThroughCrop() {
        grant(Manifest.permission.CAMERA);
        SelectImageActivity activity = Robolectric.buildActivity(SelectImageActivity.class, selectIntent(0, true)).setup().get();
        ShadowActivity shadow = shadowOf(activity);
        Intent camera = shadow.getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        assertEquals("content", ((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getScheme());

        // RESULT_OK with null data is how a camera reports a photo written to EXTRA_OUTPUT, so the
        // activity must not depend on the data intent.
        shadow.receiveResult(camera, Activity.RESULT_OK, null);
        Intent crop = shadow.getNextStartedActivity();
        assertEquals(CropImageActivity.class.getName(), crop.getComponent().getClassName());
        // The crop input is the same cache file the camera wrote to, at ImageUtils.imgCachePath.
        assertEquals(Uri.fromFile(new File(ImageUtils.imgCachePath)), crop.getParcelableExtra("uri"));
        // The output size defaults to ImageUtils.CROP_SIZE, and the crop test below overrides it.
        assertEquals(ImageUtils.CROP_SIZE, crop.getIntExtra("outputX", 0));

        Uri cropped = Uri.fromFile(new File("/cropped.jpg"));
        // CropImageActivity returns its file under the "url" extra, and SelectImageActivity passes
        // it on as the data Uri of its own result.
        shadow.receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("url", cropped));
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals(cropped, shadow.getResultIntent().getData());
    }

    /** A refused permission shows its tip and closes without a result; a cancelled picker cancels. */
    @Test
    public void refusalAndCancelEndTheFlow() {
        // Built without the CAMERA grant, and the denial is then delivered by hand as if the user
        // had refused the system dialog.
        SelectImageActivity refused = Robolectric.buildActivity(SelectImageActivity.class, selectIntent(0, false)).setup().get();
        refused.onRequestPermissionsResult(SelectImageActivity.REQUEST_PERMISSION_CAMERA,
                new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(refused.isFinishing());
        assertEquals(refused.getString(R.string.permission_request_camera_tip), ShadowToast.getTextOfLatestToast());

        grant(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Even with crop requested, a cancelled pick ends the flow with RESULT_CANCELED and starts
        // no crop.
        SelectImageActivity cancelled = Robolectric.buildActivity(SelectImageActivity.class, selectIntent(1, true)).setup().get();
        ShadowActivity shadow = shadowOf(cancelled);
        shadow.receiveResult(shadow.getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        assertTrue(cancelled.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadow.getResultCode());
    }

    /** With no app to pick an image, the flow ends at once instead of leaving an empty screen. */
    @Test
    public void noPickerAppEndsTheFlow() {
        grant(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // checkActivities(true) makes startActivity throw ActivityNotFoundException when nothing
        // resolves the intent, as on a device with no gallery app.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        SelectImageActivity activity = Robolectric.buildActivity(SelectImageActivity.class, selectIntent(1, false)).setup().get();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }

    /** Crop: a 600x400 image (left half red, right half blue) gives its centre square, scaled to the output size, in a new file. */
    @Test
    public void cropWritesTheFramedSquareToAFile() throws Exception {
        // Worked example: the centre square of 600x400 spans x 100 to 500, with red on 100 to 300
        // and blue on 300 to 500. Scaling 400 down to 100 divides by 4, so red lands on columns 0
        // to 50 and blue on 50 to 100. x=10 maps back to 140 (red) and x=90 to 460 (blue), both
        // well away from the blended edge.
        Bitmap source = Bitmap.createBitmap(600, 400, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(source);
        Paint paint = new Paint();
        paint.setColor(Color.RED);
        canvas.drawRect(0, 0, 300, 400, paint);
        paint.setColor(Color.BLUE);
        canvas.drawRect(300, 0, 600, 400, paint);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "source.png");
        FileOutputStream out = new FileOutputStream(file);
        // PNG is lossless, so the source file holds exactly the drawn colours.
        source.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();

        Intent intent = ImageUtils.getIntentFromPhotoZoom(RuntimeEnvironment.getApplication(), Uri.fromFile(file));
        // Overrides the default output size so that the expected size and sample points below stay
        // fixed.
        intent.putExtra("outputX", 100).putExtra("outputY", 100);
        // visible() attaches the window, so the crop view has been laid out before the click.
        CropImageActivity activity = Robolectric.buildActivity(CropImageActivity.class, intent).setup().visible().get();
        // In this activity, the title bar's more button confirms the crop.
        activity.findViewById(R.id.title_bar_more).performClick();

        ShadowActivity shadow = shadowOf(activity);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        Uri url = shadow.getResultIntent().getParcelableExtra("url");
        // The file is read through the Uri's path, so the returned Uri must be a file Uri.
        byte[] bytes = Files.readAllBytes(new File(url.getPath()).toPath());
        Bitmap cropped = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        assertEquals(100, cropped.getWidth());
        assertEquals(100, cropped.getHeight());
        assertColorNear(Color.RED, cropped.getPixel(10, 50));
        assertColorNear(Color.BLUE, cropped.getPixel(90, 50));
        assertTrue(activity.isFinishing());
    }

    /**
     * Compares only the red and blue channels, each within 40 of 255, to allow for scaling and
     * compression. The failure message shows the actual ARGB value in hex.
     */
    private static void assertColorNear(int expected, int actual) {
        assertTrue(Integer.toHexString(actual), Math.abs(Color.red(expected) - Color.red(actual)) < 40
                && Math.abs(Color.blue(expected) - Color.blue(actual)) < 40);
    }
}
