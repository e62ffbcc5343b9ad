package miot.bluetooth.security;

import com.miot.bluetooth.b;

/**
 * Stand-in for the Mi IoT SDK's miot.bluetooth.security.BleSecurityConnector: the connector a
 * BleSecurityLauncher subclass supplies.
 */
public abstract class BleSecurityConnector {
    public abstract boolean checkBindAbility();

    public abstract void connect(b response);

    public abstract void cancel();

    public abstract void disconnect();
}
