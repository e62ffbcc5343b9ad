/*
 * Holds the check-in count, two flags and a URL. The flags use getIsSign and getIsSurprise rather
 * than isX getters, so the bean properties keep the names isSign and isSurprise. hit_count reads 0
 * until set.
 */
package com.dallelin.flowercare.entity.community;

/**
 * The daily check-in state.
 */
public class SignInfo implements java.io.Serializable {

    private int hit_count;
    private boolean isSign;
    private boolean isSurprise;
    private String url;

    public int getHit_count() {
        return hit_count;
    }

    public void setHit_count(int hit_count) {
        this.hit_count = hit_count;
    }

    public boolean getIsSign() {
        return isSign;
    }

    public void setIsSign(boolean isSign) {
        this.isSign = isSign;
    }

    public boolean getIsSurprise() {
        return isSurprise;
    }

    public void setIsSurprise(boolean isSurprise) {
        this.isSurprise = isSurprise;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
