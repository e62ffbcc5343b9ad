package com.dallelin.blesdk.http;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;

import okhttp3.ad;
import okhttp3.e;
import okhttp3.f;

abstract class BaseCallBack implements f {
    final int MSG_SUCCESS = 1;
    final int MSG_FAIL = 2;
    final int MSG_FINISH = 3;
    private Looper looper = null;
    private Handler handlerCallBack;

    BaseCallBack(Looper looper){
        // With no looper given, callbacks run on the looper of the thread that constructs this
        // object.
        this.looper = looper == null ? Looper.myLooper() : looper;
        if (handlerCallBack == null){
            handlerCallBack = new Handler(this.looper);
        }
    }

    BaseCallBack() {
        this(null);
    }

    @Override
    public void onFailure(e call, IOException e) {
        // Fail is posted before finish on the same handler, so onFinish always runs after onFail.
        handleMessage(MSG_FAIL, new Object[]{call, e});
        handleMessage(MSG_FINISH, null);
    }

    @Override
    public void onResponse(e call, ad response) {
        if (response.isSuccessful()) {
            handleMessage(MSG_SUCCESS, new Object[]{call, response});
        }else {
            handleMessage(MSG_FAIL, new Object[]{call, new IOException("response.isSuccessful() == false")});
        }
        handleMessage(MSG_FINISH, null);
    }

    /**
     * Two-element arrays carry (call, payload). A null array with MSG_FINISH triggers onFinish.
     * Any other null or wrongly sized array is reported as onFail with a null call.
     */
    protected void handleMessage(int type, final Object[] objects){
        if(objects != null && objects.length == 2) {
            if (type == MSG_SUCCESS){
                postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        onSuccess((e) objects[0], (ad) objects[1]);
                    }
                });
            }else if (type == MSG_FAIL){
                postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        onFail((e) objects[0], (IOException)objects[1]);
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

    /**
     * Every callback goes through here, so all of them run on the handler's looper rather than the
     * thread that delivered the response.
     */
    protected void postRunnable(Runnable runnable){
        if (handlerCallBack == null) {
            return;
        }
        handlerCallBack.post(runnable);
    }

    public void onSuccess(e call, ad response){}

    /**
     * This is the only callback a subclass must implement; onSuccess and onFinish default to doing
     * nothing.
     */
    public abstract void onFail(e call, IOException e);

    public void onFinish(){}
}
