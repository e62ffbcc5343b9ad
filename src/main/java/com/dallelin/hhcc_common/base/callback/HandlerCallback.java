/*
 * Turns each OkHttp result into success, fail and finish messages and posts the matching listener
 * method to a Handler bound to one Looper, so onSuccess, onFail and onFinish run on that looper
 * instead of OkHttp's thread. Subclasses override onResponse to change the result payload and
 * handleMessage to route their own codes, falling back to this class for the rest.
 */
package com.dallelin.hhcc_common.base.callback;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

abstract class HandlerCallback implements Callback {
    final int MSG_SUCCESS = 1;
    final int MSG_FAIL = 2;
    final int MSG_FINISH = 3;
    private Looper looper = null;
    private Handler handlerCallBack;

    HandlerCallback(){
        this(null);
    }

    HandlerCallback(Looper looper){
        // With no looper given, the looper of the constructing thread is used, so listeners run on
        // the thread that created the callback.
        this.looper = looper == null ? Looper.myLooper() : looper;
        if(handlerCallBack == null){
            handlerCallBack = new Handler(this.looper);
        }
    }

    @Override
    public void onFailure(final Call call, final IOException exception) {
        handleMessage(MSG_FAIL, new Object[]{call, exception});
        handleMessage(MSG_FINISH, null);
    }

    @Override
    public void onResponse(Call call, Response response) {
        if (response.isSuccessful()) {
            // On success the open Response goes to onSuccess, which then owns closing it.
            handleMessage(MSG_SUCCESS, new Object[]{call, response});
        }else{
            handleMessage(MSG_FAIL, new Object[]{call, new IOException("response.isSuccessful() == false")});
            response.close();
        }
        // Finish is posted after success or fail, and the handler runs posts in the order made, so
        // onFinish comes last.
        handleMessage(MSG_FINISH, null);
    }

    /**
     * 成功执行此方法
     */
    public void onSuccess(Call call, Response response) {

    }

    /**
     * 失败执行此方法
     */
    public abstract void onFail(Call call, IOException exception);

    /**
     * 请求结束后执行此方法
     */
    public void onFinish(){

    }

    /**
     * 处理消息
     * @param objects 如果msg为MSG_SUCCESS和MSG_FAIL,objects必须有值，即非null。否则回调 onFail
     */
    protected void handleMessage(int msg, final Object[] objects){
        // 必须先判断Objects
        if(objects != null && objects.length == 2){
            if(msg == MSG_SUCCESS){
                postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        onSuccess((Call) objects[0], (Response) objects[1]);
                    }
                });
            }else if(msg == MSG_FAIL){
                postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        onFail((Call) objects[0], (IOException) objects[1]);
                    }
                });
            }
        }else if(msg == MSG_FINISH){
            postRunnable(new Runnable() {
                @Override
                public void run() {
                    onFinish();
                }
            });
        }else{
            // Reached when objects is null or not of length 2 for any code but finish, e.g.
            // handleMessage(MSG_SUCCESS, null) ends in onFail(null, ...); a length-2 array with an
            // unknown code posts nothing.
            postRunnable(new Runnable() {
                @Override
                public void run() {
                    onFail(null, new IOException("objects is null"));
                }
            });
        }
    }

    protected void postRunnable(Runnable runnable) {
        if (handlerCallBack != null) handlerCallBack.post(runnable);
    }
}
