// Stand-in for Twitter Kit (Callback): only what the app calls. There is no Twitter account on this
// device, so an authorization fails and nothing is tweeted.
package com.twitter.sdk.android.core;

public abstract class Callback<T> {
    public abstract void success(Result<T> result);

    public abstract void failure(TwitterException exception);
}
