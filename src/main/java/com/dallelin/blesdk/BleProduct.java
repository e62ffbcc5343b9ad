/*
 * Constants for four device kinds: numeric product IDs, a ProductType enum and model strings.
 * HhccBleClient.connect maps each of the four IDs onto one enum value and rejects any other ID.
 */
package com.dallelin.blesdk;

public class BleProduct {

    public static final int PRODUCT_ID_FLOWERCARE_V1 = 152;

    public static final int PRODUCT_ID_FLOWERPOT_V2 = 349;

    public static final int PRODUCT_ID_GROWCAREGARDEN = 956;

    public static final int PRODUCT_ID_GROWCARETEMP = 957;

    public static enum ProductType {
        FLOWERCARE_V1,
        FLOWERPOT_V2,
        FLOWERCARE_L1,
        THERMOMETER_V1
    }

    public static final String PRODUCT_MODEL_FLOWERCARE_V1 = "hhcc.plantmonitor.v1";

    public static final String PRODUCT_MODEL_FLOWERPOT_V2 = "hhcc.bleflowerpot.v2";

    public static final String PRODUCT_MODEL_GROWCAREHOME = "hhcc.plantmonitor.l1";

    public static final String PRODUCT_MODEL_GROWCARETEMP = "hhcc.thermometer.v1";

}
