/*
 * Lets the app be walked by hand against a live server rather than checked by assertions: the
 * screens' visible texts are printed to standard output. The server address is set as a system
 * property before anything is built, Analytics is put in dry run, and the storage and account
 * permissions are granted up front so no permission prompt blocks the flow. After the start click,
 * whichever activity the splash launches is loaded by class name and built with the same intent.
 */
package com.solbera.womantalk;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.solbera.womantalk.activities.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app in its host (Robolectric) against the API at $WOMANTALK_SERVER (default
 * http://127.0.0.1:8080): builds the launcher SplashActivity, prints its screen, grants the permissions it asks for, presses "comienza"
 * and prints the screen that opens. Run as README says; it is not part of the test suite.
 */
@RunWith(RobolectricTestRunner.class)
public class Lanzador {

    @Test
    public void lanzar() throws Exception {
        String servidor = System.getenv("WOMANTALK_SERVER");
        // Set before the splash is built, so the app reads the chosen address from the first
        // request on.
        System.setProperty("womantalk.server", servidor != null ? servidor : "http://127.0.0.1:8080");
        // setDryRun keeps GoogleAnalytics from sending hits while the app runs.
        GoogleAnalytics.getInstance(RuntimeEnvironment.getApplication()).setDryRun(true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.GET_ACCOUNTS);
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        imprimir(splash);
        splash.findViewById(R.id.comienza).performClick();
        // peek leaves the intent in the queue, so getNextStartedActivity can take it next.
        Servidor.esperar(() -> shadowOf(splash).peekNextStartedActivity() != null);
        Intent siguiente = shadowOf(splash).getNextStartedActivity();
        // The class is loaded from the intent's component name and built with that same intent, so
        // it gets the extras the splash passed.
        imprimir(Robolectric.buildActivity(Class.forName(siguiente.getComponent().getClassName())
                .asSubclass(Activity.class), siguiente).setup().get());
    }

    private static void imprimir(Activity activity) {
        System.out.println("== " + activity.getClass().getSimpleName());
        imprimir(activity.getWindow().getDecorView(), "  ");
    }

    private static void imprimir(View view, String margen) {
        // A view that is not visible hides its whole subtree, so the walk stops there; only
        // TextViews with text are printed, all at one indent.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            System.out.println(margen + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                imprimir(((ViewGroup) view).getChildAt(i), margen);
    }
}
