/*
 * A post carries the reader's flags (isMine, liked) and counters for likes, visits, comments and
 * recommendation. It also holds an options string, its author, creation and update times as text,
 * content, image URLs, a cover and a title. The author is a ByEntity, an empty subclass of
 * CommentEntity.AuthorBean, so it offers that class's image URL and name. Every member is a plain
 * getter or setter with no checks.
 */
package com.dallelin.flowercare.entity.community;

import java.util.List;

/**
 * A community post.
 */
public class PostEntity implements java.io.Serializable {

    /**
     * The boolean getters are named getIsMine and getLiked rather than isX, so the bean properties
     * keep the names isMine and liked.
     */
    private boolean isMine;
    private boolean liked;
    /**
     * The counters are ints and read 0 for a post whose values were never set.
     */
    private int like_count;
    private int recommend_value;
    /**
     * Options stay one string; this class does not split or parse them.
     */
    private String options;
    private ByEntity by;
    private String create_at;
    private String update_at;
    private String content;
    /**
     * Null until set, so code that reads it must handle a missing list.
     */
    private List<String> img_urls;
    private int visit_count;
    private int comment_count;
    private String cover;
    private String title;

    public boolean getIsMine() {
        return isMine;
    }

    public void setIsMine(boolean isMine) {
        this.isMine = isMine;
    }

    public boolean getLiked() {
        return liked;
    }

    public void setLiked(boolean liked) {
        this.liked = liked;
    }

    public int getLike_count() {
        return like_count;
    }

    public void setLike_count(int like_count) {
        this.like_count = like_count;
    }

    public int getRecommend_value() {
        return recommend_value;
    }

    public void setRecommend_value(int recommend_value) {
        this.recommend_value = recommend_value;
    }

    public String getOptions() {
        return options;
    }

    public void setOptions(String options) {
        this.options = options;
    }

    public ByEntity getBy() {
        return by;
    }

    public void setBy(ByEntity by) {
        this.by = by;
    }

    public String getCreate_at() {
        return create_at;
    }

    public void setCreate_at(String create_at) {
        this.create_at = create_at;
    }

    public String getUpdate_at() {
        return update_at;
    }

    public void setUpdate_at(String update_at) {
        this.update_at = update_at;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public List<String> getImg_urls() {
        return img_urls;
    }

    public void setImg_urls(List<String> img_urls) {
        this.img_urls = img_urls;
    }

    public int getVisit_count() {
        return visit_count;
    }

    public void setVisit_count(int visit_count) {
        this.visit_count = visit_count;
    }

    public int getComment_count() {
        return comment_count;
    }

    public void setComment_count(int comment_count) {
        this.comment_count = comment_count;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * The author of a post.
     */
    public static class ByEntity extends CommentEntity.AuthorBean {
    }
}
