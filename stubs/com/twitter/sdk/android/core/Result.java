// Stand-in for Twitter Kit (Result): only what the app calls. There is no Twitter account on this
// device, so an authorization fails and nothing is tweeted.
package com.twitter.sdk.android.core;

public class Result<T> {
    public final T data;

    public Result(T data) {
        this.data = data;
    }
}
