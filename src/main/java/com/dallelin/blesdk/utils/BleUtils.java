/*
 * Wraps the shared MiotBleClient singleton in static calls for reading, writing, notifications,
 * search and disconnect, and adds two pieces of logic. Secure connect and secure login first map a
 * product type to a model string and product id, store that config on the client, and then start
 * the connection; unknown types are answered at once with code -12. getProductId pulls a product
 * id out of a scan result's advertising data and falls back to 0 on any parse failure.
 */
package com.dallelin.blesdk.utils;

import com.dallelin.blesdk.BleProduct;
import com.dallelin.blesdk.config.BleDeviceConfig;
import com.dallelin.blesdk.log.AppLog;
import com.dallelin.blesdk.response.NotifyBleResponse;
import com.dallelin.blesdk.response.ReadBleResponse;
import com.dallelin.blesdk.response.SearchBleResponse;
import com.dallelin.blesdk.response.SecurityConnectBleResponse;
import com.dallelin.blesdk.response.UnnotifyBleResponse;
import com.dallelin.blesdk.response.WriteBleResponse;
import com.dallelin.blesdk.search.SearchBleRequest;
import com.inuker.bluetooth.library.beacon.Beacon;
import com.inuker.bluetooth.library.beacon.BeaconItem;
import com.inuker.bluetooth.library.beacon.BeaconParser;
import com.inuker.bluetooth.library.utils.ByteUtils;
import com.inuker.bluetooth.library.search.SearchResult;
import com.miot.bluetooth.MiotBleClient;

import java.util.UUID;

public class BleUtils {
    /**
     * Read, write, notify and unnotify pass straight through, and results arrive only through the
     * given callback.
     */
    public static void read(String mac, UUID service, UUID character, ReadBleResponse response) {
        MiotBleClient.getInstance().read(mac, service, character, response);
    }
    public static void write(String mac, UUID service, UUID character, byte[] value, WriteBleResponse response) {
        MiotBleClient.getInstance().write(mac, service, character, value, response);
    }


    public static void writeNoRsp(String mac, UUID service, UUID character, byte[] value, WriteBleResponse response) {
        MiotBleClient.getInstance().writeNoRsp(mac, service, character, value, response);
    }
    public static void notify(String mac, UUID service, UUID character, NotifyBleResponse response) {
        MiotBleClient.getInstance().notify(mac, service, character, response);
    }
    public static void unnotify(String mac, UUID service, UUID character, UnnotifyBleResponse response) {
        MiotBleClient.getInstance().unnotify(mac, service, character, response);
    }
    /**
     * The product type chooses both the model and the product id, and bind style is always 0 here.
     * FLOWERCARE_L1 and THERMOMETER_V1 take ids named GROWCAREGARDEN and GROWCARETEMP, so the id
     * names do not follow the enum names.
     */
    public static void secureConnect(BleProduct.ProductType productType, String mac, SecurityConnectBleResponse response) {
        BleDeviceConfig config = new BleDeviceConfig();
        config.setBindStyle(0);
        if (BleProduct.ProductType.FLOWERCARE_V1 == productType) {
            config.setModel("hhcc.plantmonitor.v1");
            config.setProductId(BleProduct.PRODUCT_ID_FLOWERCARE_V1);
        } else if (BleProduct.ProductType.FLOWERPOT_V2 == productType) {
            config.setModel("hhcc.bleflowerpot.v2");
            config.setProductId(BleProduct.PRODUCT_ID_FLOWERPOT_V2);
        } else if (BleProduct.ProductType.FLOWERCARE_L1 == productType) {
            config.setModel("hhcc.plantmonitor.l1");
            config.setProductId(BleProduct.PRODUCT_ID_GROWCAREGARDEN);
        } else if (BleProduct.ProductType.THERMOMETER_V1 == productType) {
            config.setModel("hhcc.thermometer.v1");
            config.setProductId(BleProduct.PRODUCT_ID_GROWCARETEMP);
        }else {
            // unsupported product type
            response.onResponse(-12, null);
            return;
        }
        // The config has to be set before connecting, because secureConnect takes only the MAC and
        // callback and carries no product information.
        MiotBleClient.getInstance().setDeviceConfig(config);
        MiotBleClient.getInstance().secureConnect(mac, response);
    }

    /**
     * @param productType
     * @param mac
     * @param token       the device's login token
     * @param response
     */
    public static void secureLogin(BleProduct.ProductType productType, String mac, String token, SecurityConnectBleResponse response) {
        // Same product mapping as secureConnect, so a change to one must be made in the other; the
        // token string is converted with ByteUtils.stringToBytes before secureLogin.
        BleDeviceConfig config = new BleDeviceConfig();
        config.setBindStyle(0);
        if (BleProduct.ProductType.FLOWERCARE_V1 == productType) {
            config.setModel("hhcc.plantmonitor.v1");
            config.setProductId(BleProduct.PRODUCT_ID_FLOWERCARE_V1);
        } else if (BleProduct.ProductType.FLOWERPOT_V2 == productType) {
            config.setModel("hhcc.bleflowerpot.v2");
            config.setProductId(BleProduct.PRODUCT_ID_FLOWERPOT_V2);
        } else if (BleProduct.ProductType.FLOWERCARE_L1 == productType) {
            config.setModel("hhcc.plantmonitor.l1");
            config.setProductId(BleProduct.PRODUCT_ID_GROWCAREGARDEN);
        } else if (BleProduct.ProductType.THERMOMETER_V1 == productType) {
            config.setModel("hhcc.thermometer.v1");
            config.setProductId(BleProduct.PRODUCT_ID_GROWCARETEMP);
        }else {
            // unsupported product type
            response.onResponse(-12, null);
            return;
        }
        MiotBleClient.getInstance().setDeviceConfig(config);
        MiotBleClient.getInstance().secureLogin(mac, ByteUtils.stringToBytes(token), response);
    }

    public static void disconnect(String mac) {
        MiotBleClient.getInstance().disconnect(mac);
    }

    public static void setDeviceConfig(BleDeviceConfig config) {
        MiotBleClient.getInstance().setDeviceConfig(config);
    }

    /**
     * search ble for ble product
     */
    public static void search(SearchBleRequest request, final SearchBleResponse response) {
        // A null request or response returns silently with no callback, so the caller never hears
        // back.
        if (request == null || response == null) {
            return;
        }
        MiotBleClient.getInstance().search(request, response);
    }
    public static void stopSearch(){
        MiotBleClient.getInstance().stopSearch();
    }
    /**
     * get productId from advertise info
     *
     * @param result
     * @return
     */
    public static int getProductId(SearchResult result) {
        // 0 is returned whenever parsing fails, so callers cannot tell a failure from a real id of
        // 0.
        int productId = 0;
        try {
            Beacon advertiseData = new Beacon(result.scanRecord);
            // Takes the third advertising item; with fewer items, or with a null result, this
            // throws and falls into the catch.
            BeaconItem item = advertiseData.mItems.get(2);
            BeaconParser reader = new BeaconParser(item);
            // Starts reading at position 4 within that item and reads a short as the id.
            reader.setPosition(4);
            productId = reader.readShort();
        } catch (Exception e) {
            AppLog.w("getProductId error msg:" + e.getLocalizedMessage());
        }
        return productId;
    }
}
