/*
 * Serializable record of one device bound to the current user. It carries did and token strings,
 * bind and sync times as strings, model, name, plant details, a do-not-disturb list, a sync state
 * and two flags. Every field has a plain getter and setter with no validation. Only syncState gets
 * an explicit start value; the others begin as null or false.
 */
package com.dallelin.flowercare.entity;

import java.io.Serializable;
import java.util.List;

public class BindDevicesEntity implements Serializable{
    private String did;//设备did
    private String token;//设备token
    private String ctime;//被绑定的时间
    private String stime;//上次同步时间
    private String model;//设备类型
    private String name;//设备名称
    private PlantEntity plant;//植物详情
    /**
     * Kept as a raw integer list; this class attaches no meaning to its positions or values.
     */
    private List<Integer> disturbance;//勿扰设置
    private int syncState = 0;//设备同步状态
    /**
     * Defaults to false, so an entity built without setObserver reads as owned by the current
     * user.
     */
    private boolean observer;//当前用户是否为观察者，false代表是主人
    /**
     * Not tied to any other field; it changes only through setChecked.
     */
    private boolean checked;//是否被选中

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public String getCtime() {
        return ctime;
    }

    public void setCtime(String ctime) {
        this.ctime = ctime;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public PlantEntity getPlant() {
        return plant;
    }

    public void setPlant(PlantEntity plant) {
        this.plant = plant;
    }

    public String getStime() {
        return stime;
    }

    public void setStime(String stime) {
        this.stime = stime;
    }

    public String getDid() {
        return did;
    }

    public void setDid(String did) {
        this.did = did;
    }

    public boolean isObserver() {
        return observer;
    }

    public void setObserver(boolean observer) {
        this.observer = observer;
    }

    public int getSyncState() {
        return syncState;
    }

    public void setSyncState(int syncState) {
        this.syncState = syncState;
    }

    public List<Integer> getDisturbance() {
        return disturbance;
    }

    public void setDisturbance(List<Integer> disturbance) {
        this.disturbance = disturbance;
    }
}
