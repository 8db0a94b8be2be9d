package com.solbera.womantalk;

import android.os.Looper;
import android.support.v4.content.FileProvider;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.solbera.womantalk.stub.StubServer;
import com.squareup.picasso.Picasso;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Map;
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
        // The property is set only once per JVM, so later tests reuse the first stub server; port
        // 0 lets the system pick a free port.
        if (System.getProperty("womantalk.server") == null) {
            StubServer server = StubServer.start(0);
            System.setProperty("womantalk.server", "http://127.0.0.1:" + server.getPort());
        }
        GoogleAnalytics.getInstance(RuntimeEnvironment.getApplication()).setDryRun(true);
    }

    /**
     * Static caches outlive Robolectric's reset between tests: FileProvider's roots point at the last
     * test's folders, and Picasso's threads lose messages when their loopers are reset (its stats
     * thread then dies on a division by zero). Each test starts without them.
     */
    @Before
    public void olvidarCaches() throws Exception {
        Field raices = FileProvider.class.getDeclaredField("sCache");
        raices.setAccessible(true);
        ((Map<?, ?>) raices.get(null)).clear();
        Field picasso = Picasso.class.getDeclaredField("singleton");
        picasso.setAccessible(true);
        picasso.set(null, null);
    }

    public static void esperar(Callable<Boolean> condicion) {
        // Waits up to 15 s of wall time. fail throws an AssertionError, which is not an Exception,
        // so the catch below lets it through.
        long fin = System.currentTimeMillis() + 15000;
        try {
            while (!condicion.call()) {
                if (System.currentTimeMillis() > fin) fail("condition not reached in time");
                // Main-thread work runs only when the looper is idled, so a condition set from a
                // callback needs this.
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        // Runs what the last pass posted before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
