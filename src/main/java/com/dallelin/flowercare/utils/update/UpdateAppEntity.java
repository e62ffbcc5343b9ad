/*
 * Plain holder for one version record, with a getter and a setter per field and no logic. Being
 * Serializable, it can be placed in an Intent or a Bundle.
 */
package com.dallelin.flowercare.utils.update;

/**
 * An available app or firmware version: code, name, download url, whether it is forced, release
 * time, rollout rate and change log.
 */
public class UpdateAppEntity implements java.io.Serializable {

    /**
     * Numeric version code. name holds the readable form.
     */
    private int code;
    private String name;
    private String url;
    /**
     * When true, the update is marked as required.
     */
    private boolean force;
    /**
     * Release time, kept as the string it was received as.
     */
    private String utime;
    /**
     * Rollout rate. Its scale is not fixed in this class.
     */
    private double rate;
    private String changelog;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public boolean isForce() {
        return force;
    }

    public void setForce(boolean force) {
        this.force = force;
    }

    public String getUtime() {
        return utime;
    }

    public void setUtime(String utime) {
        this.utime = utime;
    }

    public double getRate() {
        return rate;
    }

    public void setRate(double rate) {
        this.rate = rate;
    }

    public String getChangelog() {
        return changelog;
    }

    public void setChangelog(String changelog) {
        this.changelog = changelog;
    }
}
