/*
 * Extends the library's result codes with two product-mismatch codes and gives those two readable
 * names, leaving every other code to the inherited Code.toString.
 */
package com.dallelin.blesdk;

import com.inuker.bluetooth.library.Code;

public class BleCode extends Code {

    public static final int PRODUCT_TYPE_ERROR = -12;//产品类型不对
    public static final int PRODUCT_ID_ERROR = -13;//产品编号不对

    public static String toString(int code) {
        if (code == PRODUCT_TYPE_ERROR) {
            return "PRODUCT_TYPE_ERROR";
        } else if (code == PRODUCT_ID_ERROR) {
            return "PRODUCT_ID_ERROR";
        } else {
            return Code.toString(code);
        }

    }
}
