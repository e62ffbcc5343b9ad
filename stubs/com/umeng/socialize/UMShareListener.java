// Stand-in for the Umeng share SDK (UMShareListener), which no registry serves: only what the app calls.
// No share client (QQ, WeChat, Weibo) is installed here, so a share fails.
package com.umeng.socialize;

import com.umeng.socialize.bean.SHARE_MEDIA;

public interface UMShareListener {
    void onStart(SHARE_MEDIA platform);

    void onResult(SHARE_MEDIA platform);

    void onError(SHARE_MEDIA platform, Throwable t);

    void onCancel(SHARE_MEDIA platform);
}
