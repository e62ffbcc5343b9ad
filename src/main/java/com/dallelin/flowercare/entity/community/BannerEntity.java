/*
 * A banner pairs an image URL with an OnClickEntity that describes the tap. The getters and
 * setters keep the snake_case field names, so the bean property is on_click.
 */
package com.dallelin.flowercare.entity.community;

/**
 * A banner of the device list.
 */
public class BannerEntity implements java.io.Serializable {

    private String image;
    private OnClickEntity on_click;

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public OnClickEntity getOn_click() {
        return on_click;
    }

    public void setOn_click(OnClickEntity on_click) {
        this.on_click = on_click;
    }

    /**
     * What a tap does: action 200 opens a post, 201 a web page.
     */
    public static class OnClickEntity implements java.io.Serializable {

        /**
         * The action code is an int, so it reads 0 while unset, a value that is neither of the two
         * codes listed above.
         */
        private int action;
        private String target;

        public int getAction() {
            return action;
        }

        public void setAction(int action) {
            this.action = action;
        }

        public String getTarget() {
            return target;
        }

        public void setTarget(String target) {
            this.target = target;
        }
    }
}
