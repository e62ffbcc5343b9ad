/*
 * A flat bean for one search hit or notice. It holds an image URL, content text, a name, like and
 * comment counts, a creation time as text and an int exp, each behind a plain getter and setter.
 * Fields that are never set stay at null or 0.
 */
package com.dallelin.flowercare.entity.community;

/**
 * A search hit or notice: a post or a user.
 */
public class CommunityMessageEntity implements java.io.Serializable {

    private String img_url;
    private String content;
    private String name;
    private int like_count;
    private int cmt_count;
    private String create_at;
    private int exp;

    public String getImg_url() {
        return img_url;
    }

    public void setImg_url(String img_url) {
        this.img_url = img_url;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getLike_count() {
        return like_count;
    }

    public void setLike_count(int like_count) {
        this.like_count = like_count;
    }

    public int getCmt_count() {
        return cmt_count;
    }

    public void setCmt_count(int cmt_count) {
        this.cmt_count = cmt_count;
    }

    public String getCreate_at() {
        return create_at;
    }

    public void setCreate_at(String create_at) {
        this.create_at = create_at;
    }

    public int getExp() {
        return exp;
    }

    public void setExp(int exp) {
        this.exp = exp;
    }
}
