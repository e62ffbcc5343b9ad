package com.dallelin.flowercare;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dallelin.blesdk.BleProduct;
import com.dallelin.blesdk.HhccBleClient;
import com.dallelin.blesdk.module.deviceversion.DeviceFirmwareVersionResponse;
import com.dallelin.flowercare.application.MyApplication;
import com.dallelin.flowercare.config.AppConfig;
import com.dallelin.flowercare.entity.BindDevicesEntity;
import com.dallelin.flowercare.entity.shop.BaseDataEntity;
import com.dallelin.flowercare.fragments.DeviceFragment;
import com.dallelin.flowercare.net.AppHttp;
import com.dallelin.vegtrug.R;
import com.dallelin.hhcc_common.base.callback.StringCallback;
import com.dallelin.sensor.SimulatedSensor;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.Call;

import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the device screens' tests: the backend stand-in (AppTestBase), a signed-in user, Bluetooth
 * on and the simulated sensor (C4:7C:8D:6A:10:01) and pot (C4:7C:8D:6A:20:02) of
 * stubs/sensor.properties in range. Screens started here are closed after each test.
 */
public abstract class DeviceTestBase extends AppTestBase {
    protected static final String SENSOR = "C4:7C:8D:6A:10:01";
    protected static final String POT = "C4:7C:8D:6A:20:02";
    protected static final String SENSOR_MODEL = "hhcc.plantmonitor.v1";
    protected static final String POT_MODEL = "hhcc.bleflowerpot.v2";

    private final List<ActivityController<?>> screens = new ArrayList<>();

    @Before
    public void devicesInRange() {
        SimulatedSensor.start();
        HhccBleClient.getInstance().openBluetooth();
        signIn("ann@example.org", "secret1");
        AppConfig.DEVICE_MAC = "";
        AppConfig.DEVICE_TOKEN = "";
        AppConfig.PLANT_TID = "";
        AppConfig.firmwareVersion = 0;
        AppConfig.batteryLevel = 0;
    }

    @After
    public void closeScreens() {
        Collections.reverse(screens);
        for (ActivityController<?> screen : screens) {
            try {
                screen.pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // already finished and destroyed
            }
        }
        SimulatedSensor.stop();
    }

    /** Starts the activity the intent names, as the system would, and returns it. */
    @SuppressWarnings("unchecked")
    protected <T extends Activity> T start(Intent intent) throws Exception {
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        ActivityController<T> screen = Robolectric.buildActivity(type, intent);
        screens.add(screen);
        screen.setup();
        idle();
        return screen.get();
    }

    /** Starts the screen that the given one opened last. */
    protected <T extends Activity> T startNext(Activity from) throws Exception {
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null) {
            throw new AssertionError("no screen started from " + from.getClass().getSimpleName());
        }
        return start(next);
    }

    /** Runs the main looper on for 50 ms, so the screens' and the devices' timers move on while a test waits. */
    @Override
    protected void idle() {
        advance(50);
    }

    /** Runs the main looper for the given time, as the device and the screen's timers would. */
    protected void advance(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Sends one request through AppHttp as the app does and returns the backend's answer. */
    protected BaseDataEntity call(String service, String method, String path, JSONObject data) throws Exception {
        final String[] answer = new String[1];
        final boolean[] done = new boolean[1];
        AppHttp.postDevice(service, method, path, data, new StringCallback() {
            @Override
            public void onFail(Call call, IOException e) {
                done[0] = true;
            }

            @Override
            public void onSuccess(Call call, String response) {
                answer[0] = response;
                done[0] = true;
            }
        });
        await(() -> done[0]);
        return answer[0] == null ? null : AppHttp.parseData(MyApplication.getAppContext(), answer[0]);
    }

    /**
     * Binds the device to the signed-in user as the add screen does and, given a plant id, gives it
     * a plant as the plant screens do; returns the device as the device list shows it.
     */
    protected BindDevicesEntity bind(String mac, String model, String pid) throws Exception {
        JSONObject device = new JSONObject();
        device.put("name", model.contains("pot") ? "Flower pot" : "Flower care");
        device.put("model", model);
        device.put("sn", "0123456789abcdef0123456789abcdef");
        device.put("h_v", 15);
        device.put("battery", 90);
        call("device", "POST", "ble/" + mac, device);
        if (pid != null) {
            JSONObject plant = new JSONObject();
            plant.put("pid", pid);
            plant.put("alias", "My " + pid);
            call("device", "POST", "ble/" + mac + "/plant", plant);
        }
        return device(mac);
    }

    /** The device as the backend gives it to the device list and home screens. */
    protected BindDevicesEntity device(String mac) throws Exception {
        return JSON.parseObject(call("device", "GET", "ble/" + mac, null).getData(), BindDevicesEntity.class);
    }

    /** Starts the app's main screen and returns its first page, the device list (DeviceFragment). */
    protected DeviceFragment openDeviceList() throws Exception {
        MainActivity main = start(new Intent(MyApplication.getAppContext(), MainActivity.class));
        for (Fragment page : main.getSupportFragmentManager().getFragments()) {
            if (page instanceof DeviceFragment) {
                return (DeviceFragment) page;
            }
        }
        throw new AssertionError("no device list");
    }

    /** Opens the home screen of the user's only device by a tap on its row in the device list. */
    protected <T extends Activity> T openHome() throws Exception {
        DeviceFragment devices = openDeviceList();
        RecyclerView list = devices.getView().findViewById(R.id.my_plant_rlv_bind_devices);
        await(() -> list.getAdapter().getItemCount() == 1);
        row(list, 0).performClick();
        return startNext(devices.getActivity());
    }

    /** Restarts the simulated devices with settings changed: key, value, key, value... */
    protected static void deviceSettings(String... keysAndValues) {
        for (int i = 0; i < keysAndValues.length; i += 2) {
            System.setProperty("sim.sensor." + keysAndValues[i], keysAndValues[i + 1]);
        }
        try {
            SimulatedSensor.start();
        } finally {
            for (int i = 0; i < keysAndValues.length; i += 2) {
                System.clearProperty("sim.sensor." + keysAndValues[i]);
            }
        }
    }

    /** Connects to the device as its home screen does and keeps it, as the device menu's screens expect. */
    protected void connectAsHome(BindDevicesEntity device) throws Exception {
        AppConfig.DEVICE_MAC = device.getDid();
        AppConfig.PLANT_TID = device.getPlant() != null ? device.getPlant().getTid() : "";
        AppConfig.MODEL = device.getModel();
        final int[] code = {-1};
        BleProduct.ProductType type = POT_MODEL.equals(device.getModel())
                ? BleProduct.ProductType.FLOWERPOT_V2 : BleProduct.ProductType.FLOWERCARE_V1;
        HhccBleClient.getInstance().connect(type, device.getDid(), null, (c, data) -> code[0] = c);
        await(() -> code[0] == 0);
        // the home screen keeps the firmware it read where the settings and update screens look
        HhccBleClient.getInstance().getDeviceFirmwareVersion(device.getDid(), new DeviceFirmwareVersionResponse() {
            @Override
            public void onSuccess(int version, String name) {
                AppConfig.firmwareVersion = version;
                AppConfig.firmwareVersionName = name;
            }

            @Override
            public void onFaild(String msg) {
            }
        });
        await(() -> AppConfig.firmwareVersion > 0);
    }

    /** The text of a TextView on a screen or dialog. */
    protected static String text(Object screen, int id) {
        android.view.View view = screen instanceof Activity ? ((Activity) screen).findViewById(id)
                : ((android.app.Dialog) screen).findViewById(id);
        return ((android.widget.TextView) view).getText().toString();
    }

    /** The row at the position of a list on screen, laid out as the screen would show it. */
    protected static android.view.View row(android.support.v7.widget.RecyclerView list, int position) {
        int exactly = android.view.View.MeasureSpec.EXACTLY;
        list.measure(android.view.View.MeasureSpec.makeMeasureSpec(1080, exactly),
                android.view.View.MeasureSpec.makeMeasureSpec(1920, exactly));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The last API request the backend received with this method and path (without its version). */
    protected JSONObject lastRequest(String method, String path) {
        List<String> requests = backend.requests();
        for (int i = requests.size() - 1; i >= 0; i--) {
            if (!requests.get(i).startsWith("{")) {
                continue;
            }
            JSONObject request = JSON.parseObject(requests.get(i));
            if (method.equals(request.getString("method"))
                    && request.getString("path").replaceFirst("^/?v\\d+/", "").equals(path)) {
                return request.getJSONObject("data") != null ? request.getJSONObject("data") : new JSONObject();
            }
        }
        return null;
    }
}
