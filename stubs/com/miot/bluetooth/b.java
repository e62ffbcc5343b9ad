package com.miot.bluetooth;

import android.os.Bundle;

/**
 * Stand-in for the Mi IoT SDK's secure-connect callback (obfuscated name com.miot.bluetooth.b, no
 * other name in the tree): the result code (0 = success) and the connection's data, such as
 * "key_token".
 */
public interface b {
    void onResponse(int code, Bundle data);
}
