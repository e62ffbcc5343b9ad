// Stand-in for the Xiaomi push SDK (MiPushMessage): only what the app calls. No push service runs here,
// so nothing is registered and no message arrives by itself.
package com.xiaomi.mipush.sdk;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class MiPushMessage implements Serializable {
    private String description;
    private Map<String, String> extra = new HashMap<>();

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Map<String, String> getExtra() {
        return extra;
    }

    public void setExtra(Map<String, String> extra) {
        this.extra = extra;
    }

    @Override
    public String toString() {
        return "MiPushMessage{description=" + description + ", extra=" + extra + "}";
    }
}
