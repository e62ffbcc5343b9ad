/*
 * Static per-MAC maps under the class lock; nothing fills dids or beacon keys, so their getters
 * return null.
 */
package miot.bluetooth.security.cache;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Mi IoT SDK's miot.bluetooth.security.cache.BluetoothCache: per-device values
 * (token, did, beacon key, bound status) kept in memory for this process.
 */
public class BluetoothCache {
    private static final Map<String, byte[]> sTokens = new HashMap<>();
    private static final Map<String, String> sDids = new HashMap<>();
    private static final Map<String, String> sBeaconKeys = new HashMap<>();
    private static final Map<String, Integer> sBoundStatus = new HashMap<>();

    public static synchronized void setPropToken(String mac, byte[] token) {
        sTokens.put(mac, token);
    }

    public static synchronized byte[] getPropTokenBytes(String mac) {
        return sTokens.get(mac);
    }

    public static synchronized void removePropToken(String mac) {
        sTokens.remove(mac);
    }

    public static synchronized String getPropDid(String mac) {
        return sDids.get(mac);
    }

    public static synchronized String getPropBeaconKey(String mac) {
        return sBeaconKeys.get(mac);
    }

    public static synchronized void setPropBoundStatus(String mac, int status) {
        sBoundStatus.put(mac, status);
    }
}
