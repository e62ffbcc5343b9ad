package com.miot.bluetooth;

/**
 * Stand-in for the Mi IoT SDK's callback of binding a device to the Mi cloud (obfuscated name
 * com.miot.bluetooth.a, kept as a_2 like the tree): nothing in the tree uses its members.
 */
public interface a_2 {
}
