// Stand-in for Twitter Kit (TwitterException): only what the app calls. There is no Twitter account on this
// device, so an authorization fails and nothing is tweeted.
package com.twitter.sdk.android.core;

public class TwitterException extends RuntimeException {
    public TwitterException(String message) {
        super(message);
    }
}
