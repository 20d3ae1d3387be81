/*
 * Tests AdModule's interstitial ads: preloading an ad, showing a ready ad as a dialog, reloading
 * after close, and dropping the ad on destroy. The loader in use answers on the main looper, so
 * each step idles it before checking. setUp builds the module from the class named in
 * assets/dcloud_uniplugins.json, so a wrong registration fails every test.
 */
package com.cyvitra.riskbird.plugin;

import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.InputStreamReader;

import io.dcloud.feature.uniapp.common.UniModule;

@RunWith(RobolectricTestRunner.class)
public class AdModuleTest {
    private Activity activity;
    private AdModule module;

    // Does the runtime's part: creates the module its registration names and hands it the page's Activity.
    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Reads the first plugin of the first native plugin entry. The cast below fails if that
        // entry names a class other than AdModule.
        JsonObject plugin = JsonParser.parseReader(new InputStreamReader(activity.getAssets().open("dcloud_uniplugins.json")))
                .getAsJsonObject().getAsJsonArray("nativePlugins").get(0).getAsJsonObject()
                .getAsJsonArray("plugins").get(0).getAsJsonObject();
        module = (AdModule) Class.forName(plugin.get("class").getAsString()).getDeclaredConstructor().newInstance();
        module.mUniSDKInstance = new UniModule.Instance(activity);
    }

    private AlertDialog showAndIdle(String adUnitId) {
        // Clearing the latest dialog means a null result shows that this call opened nothing.
        ShadowAlertDialog.reset();
        module.showInterstitialAd(adUnitId);
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    @Test
    public void preloadedAdShowsAtOnceAndIsReloadedAfterClose() {
        module.preloadInterstitialAd("6001");
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog first = showAndIdle("6001");
        assertTrue(first != null);

        // The positive button dismisses the dialog. The idle then lets the reload started on close
        // answer, so a second, different dialog can be shown.
        first.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog second = showAndIdle("6001");
        assertTrue(second != null);
        assertNotSame(first, second);
    }

    @Test
    public void preloadWhileLoadingIsIgnoredAndShowWithoutReadyAdOnlyLoads() {
        module.preloadInterstitialAd("6001");
        // This preload arrives while the first is still loading. The show below succeeds, so the
        // empty id did not replace the pending "6001" load.
        module.preloadInterstitialAd("");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(showAndIdle("6001") != null);

        module = new AdModule();
        module.mUniSDKInstance = new UniModule.Instance(activity);
        module.preloadInterstitialAd("");
        shadowOf(Looper.getMainLooper()).idle();
        // Without a ready ad, the show opens nothing but starts a load. The idle in showAndIdle
        // lets that load answer, so the next show finds an ad.
        assertNull(showAndIdle("6001"));
        assertTrue(showAndIdle("6001") != null);
    }

    @Test
    public void withoutActivityContextNothingLoads() {
        // An Application context is not an Activity, so neither the preload nor either show loads
        // anything.
        module.mUniSDKInstance = new UniModule.Instance(RuntimeEnvironment.getApplication());
        module.preloadInterstitialAd("6001");
        assertNull(showAndIdle("6001"));
        assertNull(showAndIdle("6001"));

        // A null instance must not throw, and nothing is shown.
        module.mUniSDKInstance = null;
        assertNull(showAndIdle("6001"));
        assertNull(showAndIdle("6001"));
    }

    @Test
    public void activityDestroyDropsReadyAd() {
        module.preloadInterstitialAd("6001");
        shadowOf(Looper.getMainLooper()).idle();
        // Dropping the ready ad on destroy leaves the next show with nothing to open.
        module.onActivityDestroy();
        assertNull(showAndIdle("6001"));
    }
}
