package com.dallelin.sensor;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.dallelin.blesdk.config.UUIDConfig.Characteristic;
import com.dallelin.blesdk.config.UUIDConfig.Services;
import com.miot.bluetooth.MiotBleClient;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.UUID;

/**
 * Simulated plant sensor / flower pot: stands in for the vendor's BLE devices, which cannot be had
 * here. Each device advertises (product id in its 0xFE95 service data), takes a secure connection
 * (MiotBleClient's register/login), and answers the byte protocol of com.dallelin.blesdk: realtime
 * frames, battery, firmware version, serial number, find device, thresholds and quiet hours (pots,
 * product id 349, only), hourly history blocks with their CRC16 header and the SUOTA firmware
 * update.
 *
 * Usage: SimulatedSensor.start() reads the settings file named by the system property
 * "sim.sensor.settings" (default stubs/sensor.properties, read from the working directory; no file
 * means one sensor with default values); system properties "sim.sensor.KEY" override single keys;
 * start(Properties) takes the settings directly (tests). Each start replaces the devices "in
 * range". BluetoothKit's stand-in (com.inuker.bluetooth.library.BluetoothClient) finds them by
 * scanning and reaches them by MAC; Bluetooth must be on (Robolectric:
 * BluetoothAdapter.getDefaultAdapter().enable(), or HhccBleClient.openBluetooth()), and the app must
 * have called HhccBleClient.getInstance().init(context). Everything runs on the main looper
 * (Robolectric: shadowOf(getMainLooper()).idle()). Keys: devices=a,b names the devices; then per
 * device "a.KEY": mac, name, product_id (152 sensor, 349 pot, 956, 957), rssi, battery (%),
 * firmware_code, firmware_version (5 chars), sn (32 hex), token (24 hex: the token of an earlier
 * binding), temperature (deg C), light (lux), moisture (%), conductivity (uS/cm),
 * frame_length (bytes of a realtime frame, 16), realtime_interval_ms (frames repeat while realtime is
 * on; 0: one frame per start, for tests that run the looper to its end), rtc (device clock, s), and
 * history: hourly records, newest first, "temperature battery light moisture conductivity" each,
 * separated by ';'. A firmware image starting with "SIMFW", a code byte and 5 version characters
 * sets the firmware version after the update; the device then reboots (disconnects).
 */
public class SimulatedSensor {

    /** The phone's side of a connection: where notifications and a dropped connection go. */
    public interface Link {
        void onNotify(SimulatedSensor device, UUID service, UUID character, byte[] value);

        void onDisconnected(SimulatedSensor device);
    }

    private static final List<SimulatedSensor> sDevices = new ArrayList<>();
    private static final String PREFIX = "sim.sensor.";
    private static final int MODE_NONE = 0, MODE_REALTIME = 1, MODE_SN = 2;
    private static final int PRODUCT_ID_POT = 349;

    public static synchronized List<SimulatedSensor> start() {
        Properties settings = new Properties();
        File file = new File(System.getProperty(PREFIX + "settings", "stubs/sensor.properties"));
        if (file.isFile()) {
            try (Reader reader = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
                settings.load(reader);
            } catch (IOException e) {
                throw new IllegalStateException("cannot read " + file, e);
            }
        }
        for (String key : System.getProperties().stringPropertyNames()) {
            if (key.startsWith(PREFIX) && !key.equals(PREFIX + "settings")) {
                settings.setProperty(key.substring(PREFIX.length()), System.getProperty(key));
            }
        }
        return start(settings);
    }

    public static synchronized List<SimulatedSensor> start(Properties settings) {
        stop();
        String[] names = settings.getProperty("devices", "sensor").split(",");
        for (int i = 0; i < names.length; i++) {
            sDevices.add(new SimulatedSensor(names[i].trim(), i, settings));
        }
        return devices();
    }

    public static synchronized void stop() {
        for (SimulatedSensor device : sDevices) {
            device.dropConnection();
        }
        sDevices.clear();
    }

    public static synchronized List<SimulatedSensor> devices() {
        return new ArrayList<>(sDevices);
    }

    public static synchronized SimulatedSensor find(String mac) {
        for (SimulatedSensor device : sDevices) {
            if (device.mMac.equalsIgnoreCase(mac)) {
                return device;
            }
        }
        return null;
    }

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final String mMac;
    private final String mName;
    private final int mProductId;
    private final int mRssi;
    private final int mBattery;
    private int mFirmwareCode;
    private String mFirmwareVersion;
    private final byte[] mSn;
    private byte[] mToken;
    private final int mTemperature;
    private final int mLight;
    private final int mMoisture;
    private final int mConductivity;
    private final int mFrameLength;
    private final long mRealtimeInterval;
    private final long mRtcStart;
    private final long mElapsedStart = SystemClock.elapsedRealtime();
    private final List<int[]> mHistory = new ArrayList<>();

    private Link mLink;
    private final Set<UUID> mNotifying = new HashSet<>();
    private int mMode = MODE_NONE;
    private boolean mTokenReadable;
    private byte[] mBlock = new byte[0];
    private int mSyncedRecords;
    private int mFindCount;
    private int[] mThreshold;
    private int[] mQuietHours;
    private ByteArrayOutputStream mImage;
    private ByteArrayOutputStream mPatch;
    private int mPatchLength;
    private boolean mImageChecked;
    private byte[] mFirmwareImage;

    private final Runnable mRealtimeTick = new Runnable() {
        @Override
        public void run() {
            if (mMode == MODE_REALTIME && mLink != null) {
                emit(Services.UUID_REALTIME_DATA_SERVICE, Characteristic.UUID_REALTIME_CONFIG_CHAR, frame());
                if (mRealtimeInterval > 0) {
                    mHandler.postDelayed(this, mRealtimeInterval);
                }
            }
        }
    };

    private SimulatedSensor(String name, int index, Properties settings) {
        String p = name + ".";
        mProductId = Integer.parseInt(settings.getProperty(p + "product_id", "152"));
        mMac = settings.getProperty(p + "mac", String.format(Locale.US, "C4:7C:8D:00:00:%02X", index + 1)).toUpperCase(Locale.US);
        mName = settings.getProperty(p + "name", mProductId == PRODUCT_ID_POT ? "Flower pot" : "Flower care");
        mRssi = Integer.parseInt(settings.getProperty(p + "rssi", "-50"));
        mBattery = Integer.parseInt(settings.getProperty(p + "battery", "95"));
        mFirmwareCode = Integer.parseInt(settings.getProperty(p + "firmware_code", "15"));
        mFirmwareVersion = settings.getProperty(p + "firmware_version", "3.2.1");
        String sn = settings.getProperty(p + "sn");
        mSn = sn != null ? hex(sn) : uuidBytes(UUID.nameUUIDFromBytes(mMac.getBytes(StandardCharsets.UTF_8)));
        String token = settings.getProperty(p + "token");
        mToken = token != null && !token.isEmpty() ? hex(token) : null;
        mTemperature = Math.round(Float.parseFloat(settings.getProperty(p + "temperature", "22.5")) * 10);
        mLight = Integer.parseInt(settings.getProperty(p + "light", "1200"));
        mMoisture = Integer.parseInt(settings.getProperty(p + "moisture", "35"));
        mConductivity = Integer.parseInt(settings.getProperty(p + "conductivity", "450"));
        mFrameLength = Integer.parseInt(settings.getProperty(p + "frame_length", "16"));
        mRealtimeInterval = Long.parseLong(settings.getProperty(p + "realtime_interval_ms", "1000"));
        mRtcStart = Long.parseLong(settings.getProperty(p + "rtc", "86400"));
        for (String record : settings.getProperty(p + "history", "").split(";")) {
            String[] v = record.trim().split("[\\s,]+");
            if (v.length == 5) {
                mHistory.add(new int[]{Math.round(Float.parseFloat(v[0]) * 10), Integer.parseInt(v[1]),
                        Integer.parseInt(v[2]), Integer.parseInt(v[3]), Integer.parseInt(v[4])});
            }
        }
    }

    // ---- what a scan sees ----

    public String getMac() {
        return mMac;
    }

    public int getRssi() {
        return mRssi;
    }

    /** Flags, the 0xFE95 service list, 0xFE95 service data (frame control, product id, counter, MAC), name. */
    public byte[] advertisement() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{2, 0x01, 0x06, 3, 0x02, (byte) 0x95, (byte) 0xFE}, 0, 7);
        byte[] mac = hex(mMac.replace(":", ""));
        out.write(new byte[]{14, 0x16, (byte) 0x95, (byte) 0xFE, 0x20, 0x00,
                (byte) mProductId, (byte) (mProductId >> 8), 0}, 0, 9);
        for (int i = mac.length - 1; i >= 0; i--) {
            out.write(mac[i]);
        }
        byte[] name = mName.getBytes(StandardCharsets.UTF_8);
        out.write(name.length + 1);
        out.write(0x09);
        out.write(name, 0, name.length);
        return out.toByteArray();
    }

    // ---- the GATT server ----

    public Map<UUID, List<UUID>> services() {
        Map<UUID, List<UUID>> services = new HashMap<>();
        services.put(MiotBleClient.AUTH_SERVICE, Arrays.asList(MiotBleClient.AUTH_CHAR));
        services.put(Services.UUID_REALTIME_DATA_SERVICE, Arrays.asList(Characteristic.UUID_REALTIME_DATA_CHAR,
                Characteristic.UUID_REALTIME_CONFIG_CHAR, Characteristic.UUID_BATTERY_CHAR));
        services.put(Services.UUID_DEVICE_INFOMATION_SERVICE, Arrays.asList(Characteristic.UUID_FIRMWAREE_VERSION_CHAR));
        services.put(Services.UUID_HISTORY_DATA_SERVICE, Arrays.asList(Characteristic.UUID_HISTORYDATA_NOTIFY_CHAR,
                Characteristic.UUID_HISTORYDATA_BLOCK_CHAR, Characteristic.UUID_RTC_CHAR));
        services.put(Services.SPOTA_SERVICE_UUID, Arrays.asList(Characteristic.SPOTA_SERV_STATUS_UUID,
                Characteristic.SPOTA_MEM_DEV_UUID, Characteristic.SPOTA_GPIO_MAP_UUID,
                Characteristic.SPOTA_PATCH_LEN_UUID, Characteristic.SPOTA_PATCH_DATA_UUID));
        return services;
    }

    /** False when another phone holds the connection. */
    public boolean connect(Link link) {
        if (mLink != null && mLink != link) {
            return false;
        }
        mLink = link;
        return true;
    }

    public boolean isConnectedTo(Link link) {
        return link != null && mLink == link;
    }

    public void disconnect(Link link) {
        if (mLink == link) {
            resetConnection();
        }
    }

    /** The value of a readable characteristic, or null for any other. */
    public byte[] read(UUID service, UUID character) {
        if (character.equals(Characteristic.UUID_BATTERY_CHAR) && service.equals(Services.UUID_REALTIME_DATA_SERVICE)) {
            return concat(new byte[]{(byte) mBattery}, firmware());
        } else if (character.equals(Characteristic.UUID_FIRMWAREE_VERSION_CHAR)) {
            return firmware();
        } else if (character.equals(Characteristic.UUID_REALTIME_CONFIG_CHAR)) {
            return mMode == MODE_SN ? mSn.clone() : mMode == MODE_REALTIME ? frame() : new byte[0];
        } else if (character.equals(Characteristic.UUID_RTC_CHAR)) {
            long rtc = rtc();
            return new byte[]{(byte) rtc, (byte) (rtc >> 8), (byte) (rtc >> 16), (byte) (rtc >> 24)};
        } else if (character.equals(Characteristic.UUID_HISTORYDATA_BLOCK_CHAR)) {
            return mBlock.clone();
        } else if (character.equals(MiotBleClient.AUTH_CHAR)) {
            return mTokenReadable ? mToken.clone() : new byte[0];
        }
        return null;
    }

    /** Whether the device takes the write (a write with response gets this as its result). */
    public boolean write(UUID service, UUID character, byte[] value) {
        if (character.equals(MiotBleClient.AUTH_CHAR)) {
            return auth(value);
        } else if (character.equals(Characteristic.UUID_REALTIME_DATA_CHAR)) {
            return command(value);
        } else if (character.equals(Characteristic.UUID_REALTIME_CONFIG_CHAR)) {
            return configure(value);
        } else if (character.equals(Characteristic.UUID_HISTORYDATA_NOTIFY_CHAR)) {
            return history(value);
        } else if (service.equals(Services.SPOTA_SERVICE_UUID)) {
            return suota(character, value);
        }
        return false;
    }

    public boolean setNotify(UUID service, UUID character, boolean enable) {
        if (!character.equals(Characteristic.UUID_REALTIME_CONFIG_CHAR)
                && !character.equals(Characteristic.UUID_HISTORYDATA_NOTIFY_CHAR)
                && !character.equals(Characteristic.SPOTA_SERV_STATUS_UUID)) {
            return false;
        }
        if (enable) {
            mNotifying.add(character);
        } else {
            mNotifying.remove(character);
        }
        return true;
    }

    // ---- what the device did (for tests and runs) ----

    public int getFindCount() {
        return mFindCount;
    }

    /** {min moisture %, max moisture %, min EC, max EC}; null when unset or reset. */
    public int[] getThreshold() {
        return mThreshold;
    }

    /** {time of day set, quiet start, quiet end}, in seconds of the day; null when never set. */
    public int[] getQuietHours() {
        return mQuietHours;
    }

    public int getHistoryCount() {
        return mHistory.size();
    }

    public byte[] getToken() {
        return mToken;
    }

    /** The last firmware image installed by an update (without its checksum byte), or null. */
    public byte[] getFirmwareImage() {
        return mFirmwareImage;
    }

    public String getFirmwareVersion() {
        return mFirmwareVersion;
    }

    // ---- the protocol ----

    private boolean auth(byte[] v) {
        if (v.length < 3 || ((v[1] & 0xff) | (v[2] & 0xff) << 8) != mProductId) {
            return false;
        }
        if (v[0] == 1 && v.length == 3) {
            mToken = new byte[12];
            new SecureRandom().nextBytes(mToken);
            mTokenReadable = true;
            return true;
        }
        return v[0] == 2 && mToken != null && Arrays.equals(mToken, Arrays.copyOfRange(v, 3, v.length));
    }

    private boolean command(byte[] v) {
        int cmd = v.length == 2 ? (v[0] & 0xff) << 8 | (v[1] & 0xff) : -1;
        if (cmd == 0xFDFF) {
            mFindCount++;
            return true;
        } else if (cmd != 0xA01F && cmd != 0xC01F && cmd != 0xB0FF) {
            return false;
        }
        mHandler.removeCallbacks(mRealtimeTick);
        if (cmd == 0xA01F) {
            mMode = MODE_REALTIME;
            mRealtimeTick.run();
        } else if (cmd == 0xC01F) {
            mMode = MODE_NONE;
        } else {
            mMode = MODE_SN;
            emit(Services.UUID_REALTIME_DATA_SERVICE, Characteristic.UUID_REALTIME_CONFIG_CHAR, mSn.clone());
        }
        return true;
    }

    private boolean configure(byte[] v) {
        if (mProductId != PRODUCT_ID_POT) {
            return false;
        }
        if (v.length == 20) {
            boolean reset = true;
            for (byte b : v) {
                reset &= b == 0;
            }
            mThreshold = reset ? null : new int[]{v[14] & 0xff, v[15] & 0xff, u16(v, 16), u16(v, 18)};
            return true;
        } else if (v.length == 9) {
            mQuietHours = new int[]{u24(v, 0), u24(v, 3), u24(v, 6)};
            return true;
        }
        return false;
    }

    private boolean history(byte[] v) {
        if (v.length != 3) {
            return false;
        }
        int cmd = v[0] & 0xff;
        if (cmd == 0xA0) {
            mSyncedRecords = mHistory.size();
            byte[] data = new byte[mSyncedRecords * 16];
            for (int i = 0; i < mSyncedRecords; i++) {
                System.arraycopy(record(i), 0, data, i * 16, 16);
            }
            int crc = crc16(data);
            mBlock = new byte[16];
            mBlock[0] = (byte) mSyncedRecords;
            mBlock[1] = (byte) (mSyncedRecords >> 8);
            mBlock[2] = (byte) crc;
            mBlock[3] = (byte) (crc >> 8);
        } else if (cmd == 0xA1) {
            int index = u16(v, 1);
            mBlock = index < mSyncedRecords ? record(index) : new byte[0];
        } else if (cmd == 0xA2) {
            mHistory.subList(0, Math.min(mSyncedRecords, mHistory.size())).clear();
            mSyncedRecords = 0;
            return true;
        } else if (cmd == 0xA3) {
            mSyncedRecords = 0;
            return true;
        } else {
            return false;
        }
        emit(Services.UUID_HISTORY_DATA_SERVICE, Characteristic.UUID_HISTORYDATA_NOTIFY_CHAR, v.clone());
        return true;
    }

    private boolean suota(UUID character, byte[] v) {
        if (character.equals(Characteristic.SPOTA_MEM_DEV_UUID) && v.length == 4) {
            long signal = (v[0] & 0xff) | (v[1] & 0xff) << 8 | (v[2] & 0xff) << 16 | (long) (v[3] & 0xff) << 24;
            if (signal == 0x13000000L) {
                mImage = new ByteArrayOutputStream();
                mPatch = new ByteArrayOutputStream();
                mImageChecked = false;
                emit(Services.SPOTA_SERVICE_UUID, Characteristic.SPOTA_SERV_STATUS_UUID, new byte[]{0x10});
                return true;
            } else if (signal == 0xFE000000L && mImage != null) {
                byte xor = 0;
                for (byte b : mImage.toByteArray()) {
                    xor ^= b;
                }
                mImageChecked = mImage.size() > 1 && xor == 0;
                return mImageChecked;
            } else if (signal == 0xFD000000L && mImageChecked) {
                reboot();
                return true;
            }
            return false;
        } else if (character.equals(Characteristic.SPOTA_GPIO_MAP_UUID)) {
            return mImage != null && v.length == 4;
        } else if (character.equals(Characteristic.SPOTA_PATCH_LEN_UUID)) {
            mPatchLength = v.length == 2 ? u16(v, 0) : 0;
            return mImage != null && mPatchLength > 0;
        } else if (character.equals(Characteristic.SPOTA_PATCH_DATA_UUID) && mImage != null) {
            mPatch.write(v, 0, v.length);
            if (mPatch.size() >= mPatchLength) {
                boolean whole = mPatch.size() == mPatchLength;
                if (whole) {
                    mImage.write(mPatch.toByteArray(), 0, mPatchLength);
                }
                mPatch.reset();
                emit(Services.SPOTA_SERVICE_UUID, Characteristic.SPOTA_SERV_STATUS_UUID, new byte[]{(byte) (whole ? 0x02 : 0x07)});
            }
            return true;
        }
        return false;
    }

    /** Installs the checked image and restarts, which drops the connection. */
    private void reboot() {
        byte[] image = mImage.toByteArray();
        mFirmwareImage = Arrays.copyOf(image, image.length - 1);
        if (mFirmwareImage.length >= 11 && new String(mFirmwareImage, 0, 5, StandardCharsets.US_ASCII).equals("SIMFW")) {
            mFirmwareCode = mFirmwareImage[5] & 0xff;
            mFirmwareVersion = new String(mFirmwareImage, 6, 5, StandardCharsets.US_ASCII);
        }
        mHandler.post(this::dropConnection);
    }

    private void dropConnection() {
        final Link link = mLink;
        resetConnection();
        if (link != null) {
            link.onDisconnected(this);
        }
    }

    private void resetConnection() {
        mLink = null;
        mNotifying.clear();
        mMode = MODE_NONE;
        mHandler.removeCallbacks(mRealtimeTick);
        mTokenReadable = false;
        mImage = null;
        mPatch = null;
        mImageChecked = false;
    }

    /** Sends a notification after the current request has been answered. */
    private void emit(final UUID service, final UUID character, final byte[] value) {
        final Link link = mLink;
        if (link == null || !mNotifying.contains(character)) {
            return;
        }
        mHandler.post(() -> {
            if (mLink == link && mNotifying.contains(character)) {
                link.onNotify(this, service, character, value);
            }
        });
    }

    private byte[] firmware() {
        return concat(new byte[]{(byte) mFirmwareCode}, Arrays.copyOf(mFirmwareVersion.getBytes(StandardCharsets.US_ASCII), 5));
    }

    /** temperature x10 (int16), battery, light (24 bit), 0, moisture, conductivity (uint16); LE. */
    private byte[] frame() {
        return Arrays.copyOf(reading(mTemperature, mBattery, mLight, mMoisture, mConductivity), mFrameLength);
    }

    private static byte[] reading(int temperature, int battery, int light, int moisture, int conductivity) {
        return new byte[]{(byte) temperature, (byte) (temperature >> 8), (byte) battery,
                (byte) light, (byte) (light >> 8), (byte) (light >> 16), 0, (byte) moisture,
                (byte) conductivity, (byte) (conductivity >> 8), 0, 0, 0, 0, 0, 0};
    }

    /** Record i (0 = newest): its device time (uint32), then a realtime frame's first ten bytes. */
    private byte[] record(int i) {
        int[] r = mHistory.get(i);
        long rtc = rtc();
        long time = rtc - rtc % 3600 - i * 3600L;
        byte[] block = new byte[16];
        block[0] = (byte) time;
        block[1] = (byte) (time >> 8);
        block[2] = (byte) (time >> 16);
        block[3] = (byte) (time >> 24);
        System.arraycopy(reading(r[0], r[1], r[2], r[3], r[4]), 0, block, 4, 10);
        return block;
    }

    private long rtc() {
        return mRtcStart + (SystemClock.elapsedRealtime() - mElapsedStart) / 1000;
    }

    /** CRC16 (polynomial 0x1021, initial 0, MSB first) over the data, then two zero bytes. */
    private static int crc16(byte[] data) {
        int crc = 0;
        byte[] all = Arrays.copyOf(data, data.length + 2);
        for (byte b : all) {
            for (int bit = 7; bit >= 0; bit--) {
                boolean msb = (crc & 0x8000) != 0;
                crc = (crc << 1 | (b >> bit & 1)) & 0xffff;
                if (msb) {
                    crc ^= 0x1021;
                }
            }
        }
        return crc;
    }

    private static int u16(byte[] v, int i) {
        return (v[i] & 0xff) | (v[i + 1] & 0xff) << 8;
    }

    private static int u24(byte[] v, int i) {
        return u16(v, i) | (v[i + 2] & 0xff) << 16;
    }

    private static byte[] concat(byte[] a, byte[] b) {
        byte[] out = Arrays.copyOf(a, a.length + b.length);
        System.arraycopy(b, 0, out, a.length, b.length);
        return out;
    }

    private static byte[] hex(String text) {
        byte[] bytes = new byte[text.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(text.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }

    private static byte[] uuidBytes(UUID uuid) {
        byte[] bytes = new byte[16];
        for (int i = 0; i < 8; i++) {
            bytes[i] = (byte) (uuid.getMostSignificantBits() >> (56 - 8 * i));
            bytes[8 + i] = (byte) (uuid.getLeastSignificantBits() >> (56 - 8 * i));
        }
        return bytes;
    }
}
