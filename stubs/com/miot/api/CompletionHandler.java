package com.miot.api;

/** Stand-in for the Mi IoT SDK's com.miot.api.CompletionHandler. */
public interface CompletionHandler {
    void onSucceed();

    void onFailed(int errorCode, String errorMessage);
}
