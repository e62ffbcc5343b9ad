/*
 * Reads a successful response body fully into a String and delivers it through onSuccess on the
 * callback's looper, with fail and finish left to HandlerCallback.
 */
package com.dallelin.hhcc_common.base.callback;

import android.os.Looper;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;

public abstract class StringCallback extends HandlerCallback {
    public StringCallback(){
        this(null);
    }
    public StringCallback(Looper looper){
        super(looper);
    }
    @Override
    public void onResponse(Call call, Response response) {
        if (response.isSuccessful()) {
            try{
                // string()方法只能执行一次
                handleMessage(MSG_SUCCESS, new Object[]{call, response.body().string()});
            }catch (IOException e){
                handleMessage(MSG_FAIL, new Object[]{call, e});
            }
        }else{
            // The body is closed before reporting failure because string() is never called on this
            // path.
            response.body().close();
            handleMessage(MSG_FAIL, new Object[]{call, new IOException("response.isSuccessful() == false")});
        }
        handleMessage(MSG_FINISH, null);
    }

    public abstract void onSuccess(Call call, String response);

    @Override
    protected void handleMessage(int msg, final Object[] objects) {
        // Success must be handled here because the base class would cast the String payload to
        // Response; a malformed success message still falls back to the base, which reports
        // onFail.
        if (msg == MSG_SUCCESS) {
            if(objects != null && objects.length == 2){
                postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        onSuccess((Call) objects[0], (String) objects[1]);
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
