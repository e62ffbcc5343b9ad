// Stand-in for the Umeng share SDK (UMWeb), which no registry serves: only what the app calls.
// No share client (QQ, WeChat, Weibo) is installed here, so a share fails.
package com.umeng.socialize.media;

public class UMWeb {
    public UMWeb(String url) {
    }

    public void setTitle(String title) {
    }

    public void setThumb(UMImage thumb) {
    }

    public void setDescription(String description) {
    }
}
