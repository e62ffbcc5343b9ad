/*
 * Streams a successful OkHttp response body into the given file on the network callback thread,
 * reporting written bytes as progress and then success or failure, followed by finish. Every
 * outcome goes through handleMessage, which posts onProgress and onSuccess to the looper's handler
 * itself and hands fail and finish messages to HandlerCallback, so all listener methods run on
 * that looper in the order they were queued.
 */
package com.dallelin.hhcc_common.base.callback;

import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Response;

public abstract class FileCallback extends HandlerCallback {
    /**
     * Each read copies at most 4096 bytes, so if every read fills the buffer a 10000-byte body
     * arrives as 4096, 4096 and 1808 bytes, giving three progress messages.
     */
    private static final int BUFFER_SIZE = 1024 * 4;
    private File file;
    /**
     * Value 4 follows the success, fail and finish codes 1 to 3, so handleMessage can tell
     * progress apart from them.
     */
    private final int MSG_PROGRESS = 4;
    public FileCallback(File file){
        this(file, null);
    }
    public FileCallback(File file, Looper looper){
        super(looper);
        this.file = file;
    }
    @Override
    public void onResponse(Call call, Response response) {
        if (response.isSuccessful()) {
            try {
                InputStream is = null;
                byte[] buf = new byte[BUFFER_SIZE];
                int len = 0;
                FileOutputStream fos = null;
                is = response.body().byteStream();
                // OkHttp reports -1 when the length is unknown, and that value is passed on to
                // onProgress as total unchanged.
                long total = response.body().contentLength();
                long current = 0;
                fos = new FileOutputStream(file);
                if (is != null) {
                    try {
                        while ((len = is.read(buf)) != -1) {
                            // Interrupting the thread stops copying before the next write.
                            if(Thread.currentThread().isInterrupted()){
                                break;
                            }
                            current += len;
                            fos.write(buf, 0, len);
                            handleMessage(MSG_PROGRESS, new Object[]{Long.valueOf(current), Long.valueOf(total)});
                        }
                    }finally {
                        if (is != null) {
                            is.close();
                        }
                        fos.flush();
                        fos.close();
                    }

                }
                handleMessage(MSG_SUCCESS, new Object[]{call, file});
            } catch (IOException e) {
                handleMessage(MSG_FAIL, new Object[]{call, e});
            }
        }else{
            handleMessage(MSG_FAIL, new Object[]{call, new IOException("response.isSuccessful() == false")});
        }
        // The body is closed after both the success and the failure branches, before finish is
        // queued, so onFinish still follows onSuccess or onFail.
        response.body().close();
        handleMessage(MSG_FINISH, null);
    }

    public abstract void onSuccess(Call call, File response);
    public abstract void onProgress(long current, long total);


    @Override
    protected void handleMessage(int msg, final Object[] objects) {
        // 必须先判断Objects
        if(objects != null && objects.length == 2){
            if(msg == MSG_SUCCESS){
                postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        onSuccess((Call) objects[0], (File) objects[1]);
                    }
                });
            }else if(msg == MSG_PROGRESS){
                postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        onProgress((Long) objects[0], (Long) objects[1]);
                    }
                });
            }else{
                super.handleMessage(msg, objects);
            }
        }else{
            super.handleMessage(msg, objects);
        }
    }

}
