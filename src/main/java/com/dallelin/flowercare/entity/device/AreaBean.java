/*
 * One entry of the region list. The flag is the kind of value AppHttp.addRegion keeps under
 * "region", and the domain is what AppHttp.setDomain keeps under "domain". checked is screen state
 * only; AppHttp never reads this class.
 */
package com.dallelin.flowercare.entity.device;

/**
 * A server region: its name, flag (region id) and domain; checked marks the chosen one.
 */
public class AreaBean implements java.io.Serializable {

    private String name;
    private String flag;
    private String domain;
    private boolean checked;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
