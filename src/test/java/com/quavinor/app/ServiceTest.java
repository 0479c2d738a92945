/*
 * JUnit base class that gives every test a fresh BrandService and points api.host at it, plus a
 * polling helper for asynchronous results. Subclasses read the service's logged requests through
 * the protected service field and use app for Prefs and shadows.
 */
package com.quavinor.app;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.quavinor.stub.BrandService;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Runs each test against the brand service stand-in on a free port, as the app reaches it through api.host. */
@RunWith(RobolectricTestRunner.class)
public abstract class ServiceTest {

    protected BrandService service;
    protected Application app;

    @Before
    public void startService() throws Exception {
        // Port 0 lets the OS choose a free port, and address() reports the port it chose.
        service = new BrandService(0);
        // Set again for every test, because each test gets a new port.
        System.setProperty("api.host", service.address());
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void stopService() {
        service.stop();
    }

    /** Idles the main looper until the condition holds: the service's answers arrive there. */
    protected static void await(BooleanSupplier condition) throws InterruptedException {
        // Up to 200 rounds of idling plus a 20 ms sleep gives about four seconds before the final
        // assertion fails.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }
}
