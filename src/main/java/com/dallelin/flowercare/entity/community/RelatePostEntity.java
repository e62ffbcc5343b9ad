/*
 * A linked post with an image URL, a title and content text. Extending EmptyEntity lets it sit in
 * the same list as CommentEntity rows.
 */
package com.dallelin.flowercare.entity.community;

/**
 * A post linked from a topic page.
 */
public class RelatePostEntity extends EmptyEntity {

    private String image;
    private String title;
    private String content;

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
