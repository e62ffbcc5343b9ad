package com.dallelin.flowercare;

public final class Permissions {

  public static final class MiPush {
    /**
     * Passed to registerReceiver in MainActivity. Senders must hold this permission.
     */
    public static final String mipushReceivePermission = "com.dallelin.vegtrug.permission.MIPUSH_RECEIVE";
  }
}
