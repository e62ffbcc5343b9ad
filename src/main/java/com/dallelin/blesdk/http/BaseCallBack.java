/*
 * Adapts OkHttp's Callback so results reach a chosen Looper's thread. onFailure and onResponse run
 * on OkHttp's thread and turn each outcome into a message type plus a two-element array.
 * handleMessage then posts a Runnable through the Handler that calls onSuccess, onFail or
 * onFinish. Both entry points send a finish message after the result, and posts on one Handler run
 * in order, so onFinish follows onSuccess or onFail. Subclasses override onResponse and
 * handleMessage to deliver other result types.
 */
package com.dallelin.blesdk.http;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;

import okhttp3.Response;
import okhttp3.Call;
import okhttp3.Callback;

abstract class BaseCallBack implements Callback {
    /**
     * Message types 1 to 3; FileCallBack adds 4 for progress, so the values must stay distinct.
     */
    final int MSG_SUCCESS = 1;
    final int MSG_FAIL = 2;
    final int MSG_FINISH = 3;
    private Looper looper = null;
    private Handler handlerCallBack;

    /**
     * Without an explicit Looper this falls back to the constructing thread's Looper, so the
     * callback must be built on a thread that has one unless a Looper is passed.
     */
    BaseCallBack(Looper looper){
        this.looper = looper == null ? Looper.myLooper() : looper;
        if (handlerCallBack == null){
            handlerCallBack = new Handler(this.looper);
        }
    }

    BaseCallBack() {
        this(null);
    }

    @Override
    public void onFailure(Call call, IOException e) {
        handleMessage(MSG_FAIL, new Object[]{call, e});
        handleMessage(MSG_FINISH, null);
    }

    @Override
    public void onResponse(Call call, Response response) {
        if (response.isSuccessful()) {
            handleMessage(MSG_SUCCESS, new Object[]{call, response});
        }else {
            // The unsuccessful response is closed here because onFail receives only an
            // IOException, not the response.
            response.close();
            handleMessage(MSG_FAIL, new Object[]{call, new IOException("response.isSuccessful() == false")});
        }
        handleMessage(MSG_FINISH, null);
    }

    /**
     * A two-element array with MSG_SUCCESS or MSG_FAIL posts onSuccess or onFail, and any array
     * other than two elements with MSG_FINISH posts onFinish. Any other type with a missing or
     * wrong-size array posts onFail with an "objects is null" error. A two-element array with
     * MSG_FINISH posts nothing.
     */
    protected void handleMessage(int type, final Object[] objects){
        if(objects != null && objects.length == 2) {
            if (type == MSG_SUCCESS){
                postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        onSuccess((Call) objects[0], (Response) objects[1]);
                    }
                });
            }else if (type == MSG_FAIL){
                postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        onFail((Call) objects[0], (IOException)objects[1]);
                    }
                });
            }

        }else if (type == MSG_FINISH){
            postRunnable(new Runnable() {
                @Override
                public void run() {
                    onFinish();
                }
            });
        }else{
            postRunnable(new Runnable() {
                @Override
                public void run() {
                    onFail(null, new IOException("objects is null"));
                }
            });
        }
    }

    protected void postRunnable(Runnable runnable){
        if (handlerCallBack == null) {
            return;
        }
        handlerCallBack.post(runnable);
    }

    /**
     * No-op by default; only this base onResponse delivers a Response here, while subclasses
     * deliver their own types.
     */
    public void onSuccess(Call call, Response response){}

    public abstract void onFail(Call call, IOException e);

    public void onFinish(){}
}
