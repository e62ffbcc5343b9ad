/*
 * Reads a successful response body fully as a String on OkHttp's thread and delivers it to
 * onSuccess on the constructor's Looper. Failures and the final onFinish go through the base
 * dispatch. SdkHttp.post takes this type as its callback.
 */
package com.dallelin.blesdk.http;

import android.os.Looper;

import java.io.IOException;

import okhttp3.Response;
import okhttp3.Call;

public abstract class StringCallBack extends BaseCallBack{
    public StringCallBack(){
        this(null);
    }

    public StringCallBack(Looper looper){
        super(looper);
    }

    @Override
    public void onResponse(Call call, Response response) {
        if (response.isSuccessful()) {
              try {
                  // string() reads the whole body and closes it, so a read error becomes MSG_FAIL
                  // instead of a success.
                  handleMessage(MSG_SUCCESS, new Object[]{call, response.body().string()});
              } catch (final IOException e) {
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
        // A two-element MSG_SUCCESS carries the String body. Every other message goes to
        // BaseCallBack, which turns a malformed success into onFail.
        if (type == MSG_SUCCESS) {
            if(objects != null && objects.length == 2) {
                postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        onSuccess((Call) objects[0], (String) objects[1]);
                    }
                });
            }else {
                super.handleMessage(type, objects);
            }
        }else {
            super.handleMessage(type, objects);
        }
    }

    public abstract void onSuccess(Call call, String body);
}
