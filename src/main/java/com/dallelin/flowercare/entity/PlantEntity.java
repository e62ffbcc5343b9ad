/*
 * Serializable description of one plant: its pid, display_pid and tid strings, a bind flag, a
 * creation time string, an alias, a url and the ParameterEntity holding its growth bounds.
 * Accessors store and return references as given, with no validation.
 */
package com.dallelin.flowercare.entity;

import java.io.Serializable;

public class PlantEntity implements Serializable {
    private String pid;
    private String display_pid;
    private String tid;
    /**
     * Defaults to false until setBind is called.
     */
    private boolean bind;
    private String ctime;
    private String alias;//植物别名
    private String url;
    private ParameterEntity parameter;
    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getDisplay_pid() {
        return display_pid;
    }

    public void setDisplay_pid(String display_pid) {
        this.display_pid = display_pid;
    }

    public String getTid() {
        return tid;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }
    public boolean isBind() {
        return bind;
    }
    public void setBind(boolean bind) {
        this.bind = bind;
    }
    public String getCtime() {
        return ctime;
    }
    public void setCtime(String ctime) {
        this.ctime = ctime;
    }
    public String getAlias() {
        return alias;
    }
    public void setAlias(String alias) {
        this.alias = alias;
    }
    public String getUrl() {
        return url;
    }
    public void setUrl(String url) {
        this.url = url;
    }
    public ParameterEntity getParameter() {
        return parameter;
    }
    public void setParameter(ParameterEntity parameter) {
        this.parameter = parameter;
    }

    /**
     * Lists every field except parameter, so log output never shows the bounds. String fields sit
     * in single quotes and a null one prints as 'null', e.g. alias='null'.
     */
    @Override
    public String toString() {
        return "PlantEntity{" +
                "pid='" + pid + '\'' +
                ", display_pid='" + display_pid + '\'' +
                ", tid='" + tid + '\'' +
                ", bind=" + bind +
                ", ctime='" + ctime + '\'' +
                ", alias='" + alias + '\'' +
                ", url='" + url + '\'' +
                '}';
    }
}
