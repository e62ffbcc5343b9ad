/*
 * Has no setup of its own: Robolectric creates and starts the application before the test runs, so
 * the checks read the state its onCreate left behind.
 */
package com.dallelin.flowercare.application;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.facebook.drawee.backends.pipeline.Fresco;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MyApplicationTest {

    /** The manifest's application starts with the image pipeline up and getAppContext set to it. */
    @Test
    public void startsImagePipelineAndSharesItsContext() {
        Application app = RuntimeEnvironment.getApplication();
        // instanceof lets the test-mode subclass TestMyApplication pass as well.
        assertTrue(app instanceof MyApplication);
        assertSame(app, MyApplication.getAppContext());
        assertTrue(Fresco.hasBeenInitialized());
    }
}
