/*
 * Launches the app's launcher activity under Robolectric with the simulated sensor running and
 * Bluetooth enabled, follows the intent that the splash starts, and builds the screen it names.
 * After about two seconds of idling, it walks the reached window's view tree to print each visible
 * text, or a hint where the text is blank. It then renders the decor view into a PNG under target.
 * The test fails if the splash has started no activity.
 */
package com.dallelin.flowercare;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dallelin.flowercare.activitys.login.WelcomeActivity;
import com.dallelin.sensor.SimulatedSensor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start command (mvn -B -Pstart test): with the backend and sensor stand-ins running,
 * launches WelcomeActivity as the launcher does, lets the splash route, then prints the screen
 * reached with its visible text and saves a PNG of it (target/start-screen.png).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartRunner extends AppTestBase {

    @Test
    public void start() throws Exception {
        // The sensor is started before any activity is built, so the screens reached after routing
        // can find it.
        SimulatedSensor.start();
        BluetoothAdapter.getDefaultAdapter().enable();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        Activity splash = Robolectric.buildActivity(WelcomeActivity.class, launcher).setup().get();
        // Advances the main looper's clock by 1.5 s so the splash's posted routing runs; without
        // it getNextStartedActivity would return null.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertNotNull("the splash routed nowhere", next);
        // The started intent names its target only by class name, so the class is loaded and
        // narrowed to Activity before Robolectric can build it.
        Class<? extends Activity> screen = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
        Activity reached = Robolectric.buildActivity(screen, next).setup().get();
        // This wait runs in real time, unlike the looper jump above, so network replies on other
        // threads can reach the new screen.
        idleFor(2000);

        View decor = reached.getWindow().getDecorView();
        StringBuilder text = new StringBuilder();
        collectText(decor, text);
        System.out.println("Screen reached: " + screen.getSimpleName());
        System.out.println(text);

        // The bitmap takes the decor's laid-out size; a zero width or height would make
        // createBitmap throw, so this relies on setup() having laid the window out.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File png = new File("target/start-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved " + png.getAbsolutePath());
        SimulatedSensor.stop();
    }

    /** Lets OkHttp answers and delayed messages arrive for a while. */
    private void idleFor(long millis) throws Exception {
        // Polls in real time: every 20 ms it drains pending work through idle() until the given
        // time has passed, so 2000 ms gives roughly 100 rounds.
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            idle();
            Thread.sleep(20);
        }
    }

    /**
     * Walks the tree depth first, parents before children. A view that is INVISIBLE or GONE is
     * skipped together with its whole subtree. A TextView adds its trimmed text on an indented
     * line, or, when that text is blank, its hint in brackets. A TextView that is also a ViewGroup
     * would be both reported and descended.
     */
    private static void collectText(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence s = ((TextView) view).getText();
            CharSequence hint = ((TextView) view).getHint();
            if (s != null && s.toString().trim().length() > 0) {
                out.append("  ").append(s.toString().trim()).append('\n');
            } else if (hint != null && hint.length() > 0) {
                out.append("  [").append(hint).append("]\n");
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectText(group.getChildAt(i), out);
            }
        }
    }
}
