package ir.turboclub.app.android;

import static org.junit.Assert.assertFalse;

import com.sytelor.app.charsoogh.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    @Test
    public void launcherStarts() {
        SplashActivity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertFalse(activity.isFinishing());
    }
}
