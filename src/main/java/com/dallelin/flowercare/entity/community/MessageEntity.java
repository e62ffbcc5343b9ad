/*
 * A private message is a sender, a timestamp kept as text, and a content wrapper. The sender
 * subclass adds nothing to CommentEntity.AuthorBean, so it is just an image URL and a name; the
 * message text sits in MessageContent's data.
 */
package com.dallelin.flowercare.entity.community;

/**
 * A private message.
 */
public class MessageEntity implements java.io.Serializable {

    private MessageSender sender;
    private String ts;
    private MessageContent content;

    public MessageSender getSender() {
        return sender;
    }

    public void setSender(MessageSender sender) {
        this.sender = sender;
    }

    public String getTs() {
        return ts;
    }

    public void setTs(String ts) {
        this.ts = ts;
    }

    public MessageContent getContent() {
        return content;
    }

    public void setContent(MessageContent content) {
        this.content = content;
    }

    public static class MessageSender extends CommentEntity.AuthorBean {
    }

    public static class MessageContent implements java.io.Serializable {

        private String data;

        public String getData() {
            return data;
        }

        public void setData(String data) {
            this.data = data;
        }
    }
}
