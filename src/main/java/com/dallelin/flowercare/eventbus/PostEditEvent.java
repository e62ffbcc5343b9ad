/*
 * Holds a post's liked and commented flags and its like, comment and share counts, keyed by
 * postId. The constructor overwrites all the field defaults.
 */
package com.dallelin.flowercare.eventbus;

public class PostEditEvent {

    public PostEditEvent(boolean liked, boolean commented, int likeCount, int commentCount, int shareCount,String postId) {
        this.liked = liked;
        this.commented = commented;
        this.likeCount = likeCount;
        this.commentCount = commentCount;
        this.shareCount = shareCount;
        this.postId = postId;
    }


    public String postId;

    public boolean liked = false;
    public boolean commented = false;

    public int likeCount = 0;
    public int commentCount = 0;
    public int shareCount = 0;
}
