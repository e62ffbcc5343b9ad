/*
 * Checks that IntentUtils builds intents for named screens. goMainActivity starts MainActivity
 * from the given activity, and the test reads the started intent back through Robolectric's
 * shadow. loadClass resolves a dotted class name and returns an intent either for that class or
 * for the fallback class passed as its third argument.
 */
package com.dallelin.flowercare.utils;

import android.app.Activity;
import android.content.Intent;

import com.dallelin.flowercare.MainActivity;
import com.dallelin.flowercare.activitys.login.LoginActivity;
import com.dallelin.flowercare.webview.WebActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class IntentUtilsTest {

    @Test
    public void startsTheScreensItNames() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        IntentUtils.goMainActivity(activity);
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // a name under the application id reaches the app's class; an unknown one takes the fallback
        Intent named = IntentUtils.loadClass(activity, ".webview.WebActivity", LoginActivity.class);
        assertEquals(WebActivity.class.getName(), named.getComponent().getClassName());
        // No CustomLoginActivity class is expected to exist, so the intent names LoginActivity,
        // the fallback.
        Intent fallback = IntentUtils.loadClass(activity, ".activitys.login.CustomLoginActivity", LoginActivity.class);
        assertEquals(LoginActivity.class.getName(), fallback.getComponent().getClassName());
    }
}
