package com.dallelin.flowercare;

import android.bluetooth.BluetoothAdapter;
import android.os.Looper;

import com.dallelin.backend.BackendServer;
import com.dallelin.blesdk.http.SdkHttp;
import com.dallelin.flowercare.application.MyApplication;
import com.dallelin.flowercare.net.AppHttp;
import com.dallelin.flowercare.utils.ResourceHelper;
import com.dallelin.flowercare.utils.PlantDataUtils;
import com.dallelin.sensor.SimulatedSensor;

import org.junit.AfterClass;
import org.junit.Before;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Shared base of the app's Robolectric tests: before each test the backend stand-in
 * (com.dallelin.backend.BackendServer, stubs/) runs on a free 127.0.0.1 port with empty state, and
 * the app's default-domain setting (system property AppHttp.DOMAIN_PROPERTY, "flowercare.domain")
 * points at it, as does the BLE SDK's server setting (SdkHttp.SERVER_PROPERTY, "blesdk.server");
 * the app starts with no region chosen and nobody signed in.
 *
 * Use:
 * <pre>
 * &#64;RunWith(RobolectricTestRunner.class)
 * public class FooTest extends AppTestBase {
 *     &#64;Test
 *     public void showsMyDevices() throws Exception {
 *         signIn("ann@example.org", "secret1");       // an account on the backend, token stored, region "eu"
 *         ... start a screen, click ...
 *         await(() -> backend.requests().size() > 0);  // runs the main looper while OkHttp answers
 *     }
 * }
 * </pre>
 * {@code backend} is the running server: {@code backend.sentCode("register", email)} reads an
 * e-mail code, {@code backend.requests()} the requests received, {@code backend.uploaded(key)} an
 * uploaded photo. Answers from OkHttp's threads reach the callbacks through the main looper, so
 * wait with {@link #await} (or {@link #idle}) instead of sleeping.
 */
public abstract class AppTestBase {
    protected BackendServer backend;
    protected List<SimulatedSensor> sensors;

    @Before
    public void startBackend() throws IOException {
        backend = BackendServer.running();
        if (backend == null) {
            backend = BackendServer.start(0);
        }
        backend.reset();
        System.setProperty(AppHttp.DOMAIN_PROPERTY, backend.getDomain());
        System.setProperty(SdkHttp.SERVER_PROPERTY, backend.getDomain() + "/api");
        // a fresh install: no region, the default domain
        AppHttp.addRegion("");
        AppHttp.resetDomain();
        sensors = SimulatedSensor.start();
        // ResourceHelper keeps the first application's resources, as a process has one application;
        // Robolectric makes one per test in the same class loader, so it gets this test's
        ReflectionHelpers.setStaticField(ResourceHelper.class, "resources", MyApplication.getAppContext().getResources());
        BluetoothAdapter.getDefaultAdapter().enable();
    }

    @AfterClass
    public static void stopBackend() {
        BackendServer.stopRunning();
        SimulatedSensor.stop();
    }

    /**
     * Signs a new e-mail account in as the app does: its token where the app keeps it, its region
     * ("eu") chosen, the domain that region names. Returns the token.
     */
    protected String signIn(String email, String password) {
        String token = backend.createAccount(email, password, "eu");
        PlantDataUtils.getDataKeeperUser(MyApplication.getAppContext(), "user").put("token", token);
        AppHttp.addRegion("eu");
        AppHttp.setDomain(backend.getDomain());
        return token;
    }

    /** Runs the main looper until the condition holds; fails after 10 s. */
    protected void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("condition not met within 10 s");
            }
            Thread.sleep(10);
        }
    }

    /** Runs what is due on the main looper. */
    protected void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
