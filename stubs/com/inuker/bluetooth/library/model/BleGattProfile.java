package com.inuker.bluetooth.library.model;

import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for BluetoothKit's model.BleGattProfile: the services of a connected device and their
 * characteristics.
 */
public class BleGattProfile {
    private final Map<UUID, List<UUID>> mServices;

    public BleGattProfile(Map<UUID, List<UUID>> services) {
        mServices = services;
    }

    public boolean containsCharacter(UUID service, UUID character) {
        List<UUID> characters = mServices.get(service);
        return characters != null && characters.contains(character);
    }
}
