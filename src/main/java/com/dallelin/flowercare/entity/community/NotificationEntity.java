/*
 * A notification holds its time as text, a read flag, the action string, and three nested parts:
 * the sender, the target and the content. Sender and target both extend CommentEntity.AuthorBean,
 * so each already has an image URL and a name. The sender adds an id and an admin flag, and the
 * target adds a content string. NotificationContent carries its own image URL and data text,
 * separate from the target's content.
 */
package com.dallelin.flowercare.entity.community;

/**
 * A notification; action is "comment", "warning" or another kind.
 */
public class NotificationEntity implements java.io.Serializable {

    private String ts;
    /**
     * Read through getHas_read rather than isHas_read, so the bean property keeps the name
     * has_read; it is false until set.
     */
    private boolean has_read;
    private String action;
    private NotificationSender sender;
    private NotificationTarget target;
    private NotificationContent content;

    public String getTs() {
        return ts;
    }

    public void setTs(String ts) {
        this.ts = ts;
    }

    public boolean getHas_read() {
        return has_read;
    }

    public void setHas_read(boolean has_read) {
        this.has_read = has_read;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public NotificationSender getSender() {
        return sender;
    }

    public void setSender(NotificationSender sender) {
        this.sender = sender;
    }

    public NotificationTarget getTarget() {
        return target;
    }

    public void setTarget(NotificationTarget target) {
        this.target = target;
    }

    public NotificationContent getContent() {
        return content;
    }

    public void setContent(NotificationContent content) {
        this.content = content;
    }

    public static class NotificationSender extends CommentEntity.AuthorBean {
        private String id;
        /**
         * Read through getAdmin, which keeps the property name admin; false until set.
         */
        private boolean admin;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public boolean getAdmin() {
            return admin;
        }

        public void setAdmin(boolean admin) {
            this.admin = admin;
        }
    }

    public static class NotificationTarget extends CommentEntity.AuthorBean {
        /**
         * This content belongs to the target and is distinct from the notification's own
         * NotificationContent.
         */
        private String content;

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }
    }

    public static class NotificationContent implements java.io.Serializable {

        private String img_url;
        private String data;

        public String getImg_url() {
            return img_url;
        }

        public void setImg_url(String img_url) {
            this.img_url = img_url;
        }

        public String getData() {
            return data;
        }

        public void setData(String data) {
            this.data = data;
        }
    }
}
