package com.miot.bluetooth;

/**
 * Stand-in for the Mi IoT SDK's BLE device config (obfuscated name com.miot.bluetooth.h, no other
 * name in the tree): the bind style, model and product id that MiotBleClient's secure connect and
 * login use. bindStyle() is the bind style of the config last given to MiotBleClient.
 */
public class h {
    static h sCurrent;

    private int mBindStyle;
    private String mModel;
    private int mProductId;

    public static int bindStyle() {
        return sCurrent == null ? 0 : sCurrent.mBindStyle;
    }

    public void setBindStyle(int bindStyle) {
        mBindStyle = bindStyle;
    }

    public void setModel(String model) {
        mModel = model;
    }

    public void setProductId(int productId) {
        mProductId = productId;
    }

    int getProductId() {
        return mProductId;
    }
}
