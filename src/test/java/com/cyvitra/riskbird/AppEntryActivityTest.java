/*
 * Runs the launcher's splash screen under Robolectric and checks both ways it can end. In one test
 * the countdown runs out, and in the other the skip button is pressed. Each way must start
 * PandoraEntry and finish the splash. launch() builds the screen from the manifest's launch
 * intent, and assertOpensMainEntry() holds the checks both tests share.
 */
package com.cyvitra.riskbird;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import io.dcloud.PandoraEntry;

@RunWith(RobolectricTestRunner.class)
public class AppEntryActivityTest {

    // Launches the app as the launcher does and lets the delayed ad request and its answer run.
    private AppEntryActivity launch() {
        Application app = RuntimeEnvironment.getApplication();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // getLaunchIntentForPackage returns null when no activity is declared as launcher, so this
        // line fails with an exception rather than an assertion in that case.
        assertEquals(AppEntryActivity.class.getName(), launcher.getComponent().getClassName());
        AppEntryActivity activity = Robolectric.buildActivity(AppEntryActivity.class, launcher).setup().get();
        // idleFor moves the paused main looper's clock 100 ms forward and runs every task that
        // falls due within that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return activity;
    }

    // Checks that the splash opened the main entry, declared in the manifest, and finished.
    private void assertOpensMainEntry(AppEntryActivity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(PandoraEntry.class.getName(), next.getComponent().getClassName());
        // resolveActivity returns null unless the manifest declares PandoraEntry.
        assertNotNull(activity.getPackageManager().resolveActivity(next, 0));
        assertTrue(activity.isFinishing());
        // Building PandoraEntry from the same intent shows that it can actually be created from
        // it.
        Robolectric.buildActivity(PandoraEntry.class, next).setup();
    }

    @Test
    public void splashAdShowsThenCountdownEndOpensMainEntry() {
        AppEntryActivity activity = launch();
        ViewGroup container = activity.findViewById(R.id.ad_container);
        // Child 0 is the ad view and child 1 is the skip button, in the order SplashAdLoader adds
        // them.
        assertEquals("广告", ((TextView) container.getChildAt(0)).getText().toString());
        assertTrue(!activity.isFinishing());

        // SplashAdLoader posts its time-over callback 5000 ms after showing the ad, so 5 more
        // seconds is enough for it to fire.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertOpensMainEntry(activity);
    }

    @Test
    public void skipOpensMainEntryAtOnce() {
        AppEntryActivity activity = launch();
        ViewGroup container = activity.findViewById(R.id.ad_container);
        Button skip = (Button) container.getChildAt(1);
        assertEquals("跳过", skip.getText().toString());

        // No looper idle follows the click, so the start and finish must happen inside the click
        // handler itself.
        skip.performClick();
        assertOpensMainEntry(activity);
    }
}
