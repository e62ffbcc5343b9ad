/*
 * Holds a photo's URL and whether it is ticked. The two-argument constructor sets both, while the
 * empty one leaves url null and check false until the setters fill them.
 */
package com.dallelin.flowercare.entity;

/**
 * A photo offered for sharing and whether it is ticked.
 */
public class PhotoItem implements java.io.Serializable {

    public PhotoItem() {
    }

    public PhotoItem(String url, boolean check) {
        this.url = url;
        this.check = check;
    }

    private String url;
    private boolean check;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}
