// Stand-in for Twitter Kit (TweetComposer): only what the app calls. There is no Twitter account on this
// device, so an authorization fails and nothing is tweeted.
package com.twitter.sdk.android.tweetcomposer;

import android.content.Context;
import android.net.Uri;

public class TweetComposer {
    public static class Builder {
        public Builder(Context context) {
        }

        public Builder text(String text) {
            return this;
        }

        public Builder image(Uri image) {
            return this;
        }

        public void show() {
        }
    }
}
