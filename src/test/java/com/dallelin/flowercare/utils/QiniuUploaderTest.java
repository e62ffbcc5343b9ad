/*
 * Checks QiniuUploader.uploadFile against the test backend. The static uploadManager is pointed at
 * the backend's host over plain http, and a temp file is uploaded under the key "diary-1.jpg". The
 * result comes back as a broadcast on the action passed to uploadFile, carrying an "isSuccess"
 * extra. The test waits for that broadcast, then compares the bytes the backend stored with the
 * bytes written.
 */
package com.dallelin.flowercare.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.dallelin.flowercare.AppTestBase;
import com.qiniu.android.common.FixedZone;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UploadManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class QiniuUploaderTest extends AppTestBase {

    @Test
    public void uploadsFileAndBroadcastsSuccess() throws Exception {
        // the upload host is the stand-in (QiniuUploader's manager is replaceable)
        QiniuUploader.uploadManager = new UploadManager(new Configuration.Builder()
                .zone(new FixedZone(new String[]{backend.getDomain().replaceFirst("^http://", "")}))
                .useHttps(false).build());
        Context context = RuntimeEnvironment.getApplication();
        final List<Boolean> results = new ArrayList<>();
        // The receiver is registered before the upload starts so the broadcast cannot be missed; a
        // missing extra reads as false.
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                results.add(intent.getBooleanExtra("isSuccess", false));
            }
        }, new IntentFilter("upload.test"));
        File photo = File.createTempFile("photo", ".jpg");
        byte[] bytes = "jpeg bytes".getBytes(StandardCharsets.UTF_8);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(bytes);
        }
        // The deadline is ten minutes ahead in epoch seconds, e.g. a clock of 5,000,000 ms gives
        // 5,000 + 600 = 5,600; returnBody asks for a JSON reply with status 201 and the uploaded
        // key.
        String policy = "{\"scope\":\"diary\",\"deadline\":" + (System.currentTimeMillis() / 1000 + 600)
                + ",\"returnBody\":\"{\\\"status\\\":201,\\\"key\\\":\\\"$(key)\\\"}\"}";
        // The policy, url-safe Base64 encoded, forms the third colon-separated field of the token,
        // the layout of a Qiniu upload token.
        String token = "ak:sign:" + Base64.getUrlEncoder().encodeToString(policy.getBytes(StandardCharsets.UTF_8));

        QiniuUploader.uploadFile(context, photo, "diary-1.jpg", token, "upload.test");
        await(() -> !results.isEmpty());
        assertEquals(Boolean.TRUE, results.get(0));
        assertArrayEquals(bytes, backend.uploaded("diary-1.jpg"));
    }
}
