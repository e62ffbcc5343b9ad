/*
 * A comment carries its author, timestamp text, content, an optional user being answered, a
 * legality flag and a list of image URLs. It extends EmptyEntity so that comments can share one
 * list with RelatePostEntity rows, both typed by that base. The nested AuthorBean, an image URL
 * and a name, is also the base of MessageEntity.MessageSender, of NotificationEntity's sender and
 * target, and of PostEntity.ByEntity.
 */
package com.dallelin.flowercare.entity.community;

import java.util.List;

/**
 * A comment on a post.
 */
public class CommentEntity extends EmptyEntity {

    private AuthorBean author;
    private String ts;
    private String content;
    private UserBean user;
    /**
     * The getter is getIslegal rather than isIslegal, which keeps the bean property name islegal.
     */
    private boolean islegal;
    /**
     * Stays null until set, so callers must allow a comment without images.
     */
    private List<String> img_urls;

    public AuthorBean getAuthor() {
        return author;
    }

    public void setAuthor(AuthorBean author) {
        this.author = author;
    }

    public String getTs() {
        return ts;
    }

    public void setTs(String ts) {
        this.ts = ts;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public UserBean getUser() {
        return user;
    }

    public void setUser(UserBean user) {
        this.user = user;
    }

    public boolean getIslegal() {
        return islegal;
    }

    public void setIslegal(boolean islegal) {
        this.islegal = islegal;
    }

    public List<String> getImg_urls() {
        return img_urls;
    }

    public void setImg_urls(List<String> img_urls) {
        this.img_urls = img_urls;
    }

    /**
     * Who wrote the comment.
     */
    public static class AuthorBean implements java.io.Serializable {

        private String img_url;
        private String name;

        public String getImg_url() {
            return img_url;
        }

        public void setImg_url(String img_url) {
            this.img_url = img_url;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }

    /**
     * The user a reply answers.
     */
    public static class UserBean implements java.io.Serializable {

        private String name;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
