/*
 * Checks that other apps can open WXPayEntryActivity by its class name, because it is declared
 * exported. Opened this way, it must answer RESULT_CANCELED and finish.
 */
package com.cyvitra.riskbird.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WXPayEntryActivityTest {

    @Test
    public void openedByNameAnswersUnpaidAndFinishes() {
        Intent intent = new Intent().setClassName("com.cyvitra.riskbird", "com.cyvitra.riskbird.wxapi.WXPayEntryActivity");
        // resolveActivity returns null when the activity is not declared, so an undeclared
        // activity fails here with an exception.
        ActivityInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0).activityInfo;
        assertTrue(info.exported);

        WXPayEntryActivity activity = Robolectric.buildActivity(WXPayEntryActivity.class, intent).setup().get();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }
}
