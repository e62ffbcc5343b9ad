package com.dallelin.blesdk.config;

import java.util.UUID;

/**
 * The services and characteristics the SDK talks to. The device's own ones carry ids chosen for
 * this build (the simulated sensor in stubs/ serves the same ones); the device information ones are
 * the Bluetooth SIG's, the SPOTA ones those of the SUOTA firmware-update service.
 */
public class UUIDConfig {

    private static UUID sig(int id) {
        return UUID.fromString(String.format("0000%04x-0000-1000-8000-00805f9b34fb", id));
    }

    public static class Services {
        public static final UUID UUID_REALTIME_DATA_SERVICE = sig(0xa100);
        public static final UUID UUID_HISTORY_DATA_SERVICE = sig(0xa200);
        public static final UUID UUID_DEVICE_INFOMATION_SERVICE = sig(0x180a);
        public static final UUID SPOTA_SERVICE_UUID = sig(0xfef5);
    }

    public static class Characteristic {
        /** Commands: A0 1F / C0 1F realtime on/off, B0 FF serial number, FD FF find device. */
        public static final UUID UUID_REALTIME_DATA_CHAR = sig(0xa101);
        /** Realtime frames and the serial number (read, notify); thresholds and quiet hours (write). */
        public static final UUID UUID_REALTIME_CONFIG_CHAR = sig(0xa102);
        public static final UUID UUID_BATTERY_CHAR = sig(0xa103);
        public static final UUID UUID_FIRMWAREE_VERSION_CHAR = sig(0x2a26);
        /** History commands (A0 header, A1 block, A2/A3 result) and their notifications. */
        public static final UUID UUID_HISTORYDATA_NOTIFY_CHAR = sig(0xa201);
        public static final UUID UUID_HISTORYDATA_BLOCK_CHAR = sig(0xa202);
        public static final UUID UUID_RTC_CHAR = sig(0xa203);
        public static final UUID SPOTA_SERV_STATUS_UUID = UUID.fromString("5f78df94-798c-46f5-990a-b3eb6a065c88");
        public static final UUID SPOTA_MEM_DEV_UUID = UUID.fromString("8082caa8-41a6-4021-91c6-56f9b954cc34");
        public static final UUID SPOTA_GPIO_MAP_UUID = UUID.fromString("724249f0-5ec3-4b5f-8804-42345af08651");
        public static final UUID SPOTA_PATCH_LEN_UUID = UUID.fromString("9d84b9a3-000c-49d8-9183-855b673fda31");
        public static final UUID SPOTA_PATCH_DATA_UUID = UUID.fromString("457871e8-d516-4ca1-9116-57d0b17b9cb2");
    }
}
