/*
 * Tests SplashAdOverlay against a MockWebServer, using a plain Activity whose decor view receives
 * the ad container. The tests pass the second argument of show() as cold versus hot start and the
 * third as a pending protocol dialog. Each test enqueues a backend answer, calls show(), then uses
 * awaitBackend() to let the OkHttp thread finish and the main-thread posts run. The cached config
 * ("splash-ad-info-u1") and the show count ("last-ad-state-u1") live in shared preferences, and
 * the tests read and seed both directly.
 */
package com.cyvitra.riskbird;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyvitra.riskbird.util.OkFetch;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class SplashAdOverlayTest {
    /**
     * Uses the same yyyyMMdd form as the date fields in the cached strings, so the seeded config
     * counts as today's.
     */
    private final String today = new SimpleDateFormat("yyyyMMdd", Locale.getDefault()).format(new Date());
    private MockWebServer server;
    private Activity activity;
    private SharedPreferences prefs;

    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        server.start();
        // The ad backend cannot be reached here: OkFetch's client sends every request to the local server.
        HttpUrl local = server.url("/");
        // OkFetch.client is static, so each setUp installs a client for its own server. The
        // interceptor rewrites only the scheme, host and port, which keeps the real path and query
        // in the recorded request.
        OkFetch.client = new OkHttpClient.Builder().addInterceptor(chain -> chain.proceed(chain.request().newBuilder()
                .url(chain.request().url().newBuilder().scheme("http").host(local.host()).port(local.port()).build())
                .build())).build();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        prefs = activity.getSharedPreferences("mini_storage_data", Context.MODE_PRIVATE);
        // The -u1 suffix on the keys the tests read comes from this userId. commit() writes
        // synchronously, so the value is present before show() runs.
        prefs.edit().putString("userId", "u1").commit();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /**
     * answer(1, "5001", 2) is cached as today|1|1|5001|2|0, that is
     * dateStr|androidShow|hotAdvertisementShow|adId|dayTimes|intervalMinutes. An interval of 0
     * keeps spacing from blocking a show.
     */
    private MockResponse answer(int androidShow, String adId, int dayTimes) {
        return new MockResponse().setBody("{\"code\":200,\"success\":true,\"data\":{\"dateStr\":\"" + today
                + "\",\"androidShow\":" + androidShow + ",\"hotAdvertisementShow\":1,\"androidAdvertisementId\":\""
                + adId + "\",\"dayTimes\":" + dayTimes + ",\"intervalMinutes\":0}}");
    }

    // Waits for the OkHttp callback to finish, then runs what it posted to the main thread.
    private void awaitBackend() throws InterruptedException {
        // Waits at most 500 × 10 ms, about 5 seconds, and stops as soon as the dispatcher has no
        // running call. The later idle() then runs what the callback posted.
        for (int i = 0; i < 500 && OkFetch.client.dispatcher().runningCallsCount() > 0; i++) {
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private ViewGroup overlay() {
        // Returns null once the overlay has removed its container, which the tests treat as "no ad
        // shown".
        return activity.getWindow().getDecorView().findViewById(R.id.ad_container);
    }

    @Test
    public void coldStartFetchesConfigShowsAdCountsExposureAndSkipRemovesOverlay() throws Exception {
        server.enqueue(answer(1, "5001", 2));
        new SplashAdOverlay().show(activity, true, false);
        // The container is in place before any answer arrives.
        assertNotNull(overlay());

        awaitBackend();
        // takeRequest() blocks until the server has recorded a request.
        RecordedRequest request = server.takeRequest();
        HttpUrl url = request.getRequestUrl();
        assertEquals("/guest/queryAdvertisementInfo", url.encodedPath());
        assertEquals("u1", url.queryParameter("idUser"));
        assertEquals("android", url.queryParameter("os"));
        assertNotNull(url.queryParameter("brand"));
        assertNotNull(url.queryParameter("model"));
        // The device id sent with the request is the one stored in preferences.
        assertEquals(prefs.getString("device-id", null), url.queryParameter("deviceId"));
        assertEquals("44901", url.queryParameter("versionCode"));
        assertEquals(today + "|1|1|5001|2|0", prefs.getString("splash-ad-info-u1", ""));

        ViewGroup container = overlay();
        assertEquals(Color.WHITE, ((ColorDrawable) container.getBackground()).getColor());
        assertEquals("广告", ((TextView) container.getChildAt(0)).getText().toString());
        String state = prefs.getString("last-ad-state-u1", "");
        // The state is date|time|count, and the middle part is a clock time, so only the date and
        // the count of 1 are checked.
        assertTrue(state, state.startsWith(today + "|") && state.endsWith("|1"));

        container.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(overlay());
    }

    @Test
    public void hiddenConfigOrUsedUpCountRemovesOverlayWithoutAd() throws Exception {
        server.enqueue(answer(0, "5001", 2));
        new SplashAdOverlay().show(activity, true, false);
        awaitBackend();
        // With androidShow 0, the overlay goes away without showing an ad.
        assertNull(overlay());

        // A fresh Activity gives a decor view with nothing left over from the first show.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The state says two shows today, which equals dayTimes 2, so the day's count is used up.
        prefs.edit().putString("last-ad-state-u1", today + "|" + today + "0000|2").commit();
        server.enqueue(answer(1, "5001", 2));
        new SplashAdOverlay().show(activity, true, false);
        awaitBackend();
        assertNull(overlay());

        String deviceId = server.takeRequest().getRequestUrl().queryParameter("deviceId");
        // Both requests carry the same deviceId, so the id stored on the first request is reused.
        assertEquals(deviceId, server.takeRequest().getRequestUrl().queryParameter("deviceId"));
    }

    @Test
    public void hotStartFollowsCachedHotFlag() throws Exception {
        // The cached hot flag is 0, and no ad appears even though the backend answers 1.
        prefs.edit().putString("splash-ad-info-u1", today + "|1|0|5001|2|0").commit();
        server.enqueue(answer(1, "5001", 2));
        new SplashAdOverlay().show(activity, false, false);
        awaitBackend();
        assertNull(overlay());

        activity = Robolectric.buildActivity(Activity.class).setup().get();
        prefs.edit().putString("splash-ad-info-u1", today + "|1|1|5001|2|0").commit();
        // The 1-second body delay means the answer has not arrived by the idle below, so the ad
        // comes from the cached config alone. awaitBackend() then lets the call end before
        // teardown.
        server.enqueue(answer(1, "5001", 2).setBodyDelay(1, TimeUnit.SECONDS));
        new SplashAdOverlay().show(activity, false, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("广告", ((TextView) overlay().getChildAt(0)).getText().toString());
        awaitBackend();
    }

    @Test
    public void protocolDialogPendingDoesNothing() {
        new SplashAdOverlay().show(activity, true, true);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(overlay());
        // A pending protocol dialog means no container is added and no request is sent.
        assertEquals(0, server.getRequestCount());
    }

    @Test
    public void failedOrRejectedRequestLeavesDecisionToCachedConfig() throws Exception {
        // A 500 answer leaves no config cached, so the overlay is removed without an ad.
        server.enqueue(new MockResponse().setResponseCode(500));
        new SplashAdOverlay().show(activity, true, false);
        assertNotNull(overlay());
        awaitBackend();
        assertNull(overlay());

        activity = Robolectric.buildActivity(Activity.class).setup().get();
        prefs.edit().putString("splash-ad-info-u1", today + "|1|1|5001|2|0").commit();
        // With the server down, the request fails. The cached config still shows the ad, and the
        // countdown end removes it.
        server.shutdown();
        new SplashAdOverlay().show(activity, true, false);
        awaitBackend();
        assertEquals("广告", ((TextView) overlay().getChildAt(0)).getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertNull(overlay());
    }
}
