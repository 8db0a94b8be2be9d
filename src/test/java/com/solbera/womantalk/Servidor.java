package com.solbera.womantalk;

import android.os.Looper;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.solbera.womantalk.stub.StubServer;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the tests: one stub backend per JVM on a free local port, the app pointed at it through
 * "womantalk.server", analytics in dry run, and a wait that runs the main looper until a condition holds.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class Servidor {

    @Before
    public void prepararServidor() {
        if (System.getProperty("womantalk.server") == null) {
            StubServer server = StubServer.start(0);
            System.setProperty("womantalk.server", "http://127.0.0.1:" + server.getPort());
        }
        GoogleAnalytics.getInstance(RuntimeEnvironment.getApplication()).setDryRun(true);
    }

    public static void esperar(Callable<Boolean> condicion) {
        long fin = System.currentTimeMillis() + 15000;
        try {
            while (!condicion.call()) {
                if (System.currentTimeMillis() > fin) fail("condition not reached in time");
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
