/*
 * Shared helpers for the Robolectric tests. backend starts the local server on the port of the
 * app's api_url, and startApp runs the launcher through to MainActivity. next turns an activity's
 * started intent into a built activity, and waitFor polls a condition while running queued
 * main-thread work.
 */
package ir.turboclub.app.android;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import backend.Backend;

import com.sytelor.app.charsoogh.activity.MainActivity;
import com.sytelor.app.charsoogh.activity.SplashActivity;

import java.net.URI;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Starts the backend stand-in where the app's api_url points, and pumps the main looper. */
public final class TestHelper {
    private TestHelper() {
    }

    public static Backend backend() throws Exception {
        String api = RuntimeEnvironment.getApplication().getString(R.string.api_url);
        // Only the port is taken from api_url, so the server listens where the app sends its
        // requests.
        return Backend.start(URI.create(api).getPort());
    }

    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 1000; i++) {
            // Main-thread work posted from background calls, such as handling a network answer,
            // runs only when the looper is idled here.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            // The 10 ms sleep gives background threads time to work; 1000 rounds make up the
            // roughly 10 s limit named in the failure message.
            Thread.sleep(10);
        }
        fail("condition not met in 10 s");
    }

    /** Builds and resumes the activity that the given one started last. */
    public static <T extends Activity> T next(Activity from, Class<T> expected) {
        // getNextStartedActivity removes the intent it returns, so a later call will not see the
        // same start again.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no activity started", intent);
        if (!expected.getName().equals(intent.getComponent().getClassName())) {
            fail("started " + intent.getComponent().getClassName());
        }
        // The started intent is passed on so the new activity gets its extras; setup takes the
        // activity through create, start and resume.
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    /** The launcher, followed to the home screen once the settings have arrived. */
    public static MainActivity startApp() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // SplashActivity finishing is the signal that it has launched the next screen.
        waitFor(splash::isFinishing);
        return next(splash, MainActivity.class);
    }
}
