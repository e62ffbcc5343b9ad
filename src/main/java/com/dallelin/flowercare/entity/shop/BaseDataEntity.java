package com.dallelin.flowercare.entity.shop;

/**
 * The envelope of every backend answer: status 100 is success; data is the payload as JSON text
 * (fastjson keeps a nested object or array here as its text).
 */
public class BaseDataEntity implements java.io.Serializable {

    private int status;
    private String data;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
