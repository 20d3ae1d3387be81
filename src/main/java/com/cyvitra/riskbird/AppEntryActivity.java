/*
 * Launch screen that shows one full-screen splash ad and then hands off to the PandoraEntry
 * activity. onCreate inflates the layout and schedules loadSplashAd a moment later. loadSplashAd
 * builds the ad request and a listener whose skip, timeout, close and error callbacks all funnel
 * into next(), which starts the next screen and finishes this one.
 */
package com.cyvitra.riskbird;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.FrameLayout;

import com.meishu.sdk.core.ad.MsAdSlot;
import com.meishu.sdk.core.ad.splash.ISplashAd;
import com.meishu.sdk.core.ad.splash.SplashAdEventListener;
import com.meishu.sdk.core.ad.splash.SplashAdLoader;
import com.meishu.sdk.core.loader.InteractionListener;
import com.meishu.sdk.core.utils.AdErrorInfo;

import io.dcloud.PandoraEntry;

public class AppEntryActivity extends Activity {
    /**
     * Fixed slot ID passed unchanged to the ad request; this screen takes no slot from a server.
     */
    private final String pid = "1071385";
    private FrameLayout adContainer;
    /**
     * Kept as a field so the loader stays referenced by the activity while the ad loads and shows.
     */
    private SplashAdLoader splashAdLoader;
    private static final String TAG = "AppEntryActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash_activity);
        // The SDK renders into this container, so it must be looked up before the delayed
        // loadSplashAd runs.
        adContainer = findViewById(R.id.ad_container);
        // 延迟加载广告
        new Handler().postDelayed(this::loadSplashAd, 100);
    }

    private void loadSplashAd() {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // Requests one ad sized to the whole screen in pixels, e.g. 1080 by 2400 on such a
        // display, with the skip button left visible.
        MsAdSlot slot = new MsAdSlot.Builder()
                .setPid(pid)
                .setFetchCount(1)
                .setWidth(metrics.widthPixels)
                .setHeight(metrics.heightPixels)
                .setIsHideSkipBtn(false)
                .build();
        SplashAdEventListener listener = new SplashAdEventListener() {
            @Override
            public void onAdSkip(ISplashAd iSplashAd) {
                Log.d(TAG, "广告点击关闭");
                next();
            }

            @Override
            public void onAdTimeOver(ISplashAd iSplashAd) {
                Log.d(TAG, "广告超时关闭");
                next();
            }

            @Override
            public void onAdReady(ISplashAd ad) {
                Log.d(TAG, "广告加载完成");
                Log.e(TAG, "onRenderSuccess: " + ad);
                // A null ad gets no interaction listener, so no close callback is registered from
                // this path.
                if (ad == null) {
                    return;
                }
                ad.setInteractionListener(new InteractionListener() {
                    @Override
                    public void onAdClicked() {
                        // Index 0 of a fresh Throwable's stack trace is the method that created
                        // it, so this logs the callback's own name.
                        String methodName = new Throwable().getStackTrace()[0].getMethodName();
                        Log.d(TAG, "广告 Ready 被点击 " + methodName);
                    }

                    @Override
                    public void onAdExposure() {
                        String methodName = new Throwable().getStackTrace()[0].getMethodName();
                        Log.d(TAG, "广告 Ready 被曝光 " + methodName);
                    }


                    @Override
                    public void onAdClosed() {
                        String methodName = new Throwable().getStackTrace()[0].getMethodName();
                        Log.d(TAG, "广告 Ready 被 " + methodName);
                        next();
                    }
                });

            }

            @Override
            public void onAdError(AdErrorInfo adErrorInfo) {
                Log.d(TAG, "广告加载异常");
                next();
            }

        };
        // The 5000 sits in the argument slot that SplashAdOverlay fills with its AD_TIMEOUT
        // constant; loadAndShow both fetches and displays into adContainer.
        splashAdLoader = new SplashAdLoader(this, adContainer, slot, listener, 5000);
        splashAdLoader.loadAndShow();
    }

    /**
     * Reached from skip, timeout, close and error alike; finish() drops this screen so Back does
     * not return to the splash.
     */
    private void next() {
        startActivity(new Intent(this, PandoraEntry.class));
        finish();
    }

}
