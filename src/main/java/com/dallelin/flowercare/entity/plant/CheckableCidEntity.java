/*
 * Holds a cid value, a separate display_cid string and a checked flag that starts false. It has
 * plain getters and setters and no validation.
 */
package com.dallelin.flowercare.entity.plant;

public class CheckableCidEntity {

    private String display_cid;

    public String getDisplay_cid() {
        return display_cid;
    }

    public void setDisplay_cid(String display_cid) {
        this.display_cid = display_cid;
    }

    private String cid;

    private boolean checked;

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
