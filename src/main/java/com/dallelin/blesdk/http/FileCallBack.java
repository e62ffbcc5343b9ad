/*
 * Streams a successful HTTP response body into a given File on OkHttp's thread, reporting progress
 * as it goes, with every callback posted to the Looper chosen at construction. onResponse copies
 * the body in 4 KB reads and sends MSG_PROGRESS with bytes so far and the Content-Length after
 * each one. It then sends MSG_SUCCESS with the File, or MSG_FAIL on an IOException or a non-2xx
 * status, followed by MSG_FINISH. handleMessage adds the progress and File-success cases and
 * passes everything else to the base dispatch.
 */
package com.dallelin.blesdk.http;

import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Response;
import okhttp3.Call;

public abstract class FileCallBack extends BaseCallBack{
    /**
     * Each read posts one progress update, so a 1 MiB body (1048576 / 4096) produces at least 256
     * of them.
     */
    private static final int BUFFER_SIZE = 1024 * 4;
    private File file;
    /**
     * Value 4 sits beside the base types 1 to 3 so it never collides with them in handleMessage.
     */
    private final int MSG_PROGRESS = 4;

    public FileCallBack(File file, Looper looper) {
        super(looper);
        this.file = file;
    }

    public FileCallBack(File file) {
        this(file, null);
    }

    @Override
    public void onResponse(Call call, Response response) {
        if (response.isSuccessful()){
            FileOutputStream fos;
            InputStream inputStream;
            try {
                inputStream = response.body().byteStream();
                // contentLength() is -1 when the server sends no length, and that value reaches
                // onProgress unchanged.
                final long total = response.body().contentLength();
                long current = 0;
                fos = new FileOutputStream(file);
                if (inputStream != null){
                    byte[] buf = new byte[BUFFER_SIZE];
                    int len;
                    try {
                        while ((len = inputStream.read(buf)) != -1){
                            // An interrupted thread stops the copy loop; the finally block still
                            // closes both streams, and the code below still posts MSG_SUCCESS with
                            // whatever was written.
                            if (Thread.currentThread().isInterrupted()){
                                break;
                            }
                            current += len;
                            fos.write(buf, 0, len);
                            // For a 10000-byte body read in full chunks, onProgress sees 4096,
                            // 8192 and then 10000, each with total 10000.
                            final long finalCurrent = current;
                            handleMessage(MSG_PROGRESS, new Object[]{finalCurrent, total});
                        }
                    }finally {
                        if (inputStream != null){
                            inputStream.close();
                        }
                        fos.flush();
                        fos.close();
                    }
                }
                handleMessage(MSG_SUCCESS, new Object[]{call, file});
            } catch (final IOException e) {
                // The body is closed so the connection is released before the error is reported.
                response.body().close();
                handleMessage(MSG_FAIL, new Object[]{call, e});
            }
        }else {
            response.body().close();
            handleMessage(MSG_FAIL, new Object[]{call, new IOException("response.isSuccessful() == false")});
        }
        handleMessage(MSG_FINISH, null);
    }

    @Override
    protected void handleMessage(int type, final Object[] objects) {
        // Only two-element arrays reach the progress and File-success cases; MSG_FAIL, MSG_FINISH
        // and malformed messages go to BaseCallBack.
        if(objects != null && objects.length == 2) {
            if (type == MSG_SUCCESS) {
                postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        onSuccess((Call) objects[0], (File) objects[1]);
                    }
                });
            }else if (type == MSG_PROGRESS){
                postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        onProgress((Long)objects[0], (Long)objects[1]);
                    }
                });
            }else {
                super.handleMessage(type, objects);
            }
        }else {
            super.handleMessage(type, objects);
        }
    }

    /**
     *
     * @param limit the current bytes read
     * @param total the total field of the content-length
     */
    public abstract void onProgress(long limit, long total);

    /**
     * Takes the place of the base onSuccess(Call, Response), which this class never triggers.
     */
    public abstract void onSuccess(Call call, File file);
}
