/*
 * Shows a splash ad as a full-window overlay on an existing activity, driven by a per-user ad
 * config from a server and a display history stored on the device. show reads the cached config
 * and history from SharedPreferences, may add a touch-blocking container at once, then requests
 * fresh config; each result path ends in loadSplashAd, which checks the limits and either hands
 * the container to the ad SDK or removes it. The renderedAd flag is shared by these paths so that
 * at most one load per instance reaches the SDK, and only ad exposure records a showing.
 */
package com.cyvitra.riskbird;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.gson.Gson;
import com.meishu.sdk.core.ad.MsAdSlot;
import com.meishu.sdk.core.ad.splash.ISplashAd;
import com.meishu.sdk.core.ad.splash.SplashAdEventListener;
import com.meishu.sdk.core.ad.splash.SplashAdLoader;
import com.meishu.sdk.core.loader.InteractionListener;
import com.meishu.sdk.core.utils.AdErrorInfo;
import com.cyvitra.riskbird.entity.AdResult;
import com.cyvitra.riskbird.entity.AdState;
import com.cyvitra.riskbird.entity.SplashAd;
import com.cyvitra.riskbird.util.OkFetch;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.UUID;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * 根据广告接口返回的配置，以覆盖在窗口根视图上的方式展示开屏广告
 */
public class SplashAdOverlay {

    private static final int AD_TIMEOUT = 5000;
    private static final String TAG = "SplashAdOverlay";
    private Activity activity;
    /**
     * Set in show; every helper here that reads or writes storage, including getOrCreateDeviceId,
     * needs show to have run first.
     */
    private SharedPreferences sharePrefs;
    /**
     * Both keys end with the user ID so config and history are kept apart per user.
     */
    private String splashAdKey;
    private String lastAdKey;
    private SplashAd splashAd;
    private AdState adState;
    private ViewGroup rootView;
    private View adView;
    private FrameLayout adContainer;

    /**
     * Turns true once a load has started or been ruled out; after that loadSplashAd only returns,
     * so later callbacks cannot start a second ad.
     */
    private boolean renderedAd = false;

    public void show(Activity activity, boolean coldStart, boolean hasProtocolDialog) {
        // With a protocol dialog present nothing is set up at all, not even the config request.
        if (hasProtocolDialog) {
            Log.d(TAG, "首次打开APP,存在协议弹窗，不渲染广告");
            return;
        }
        this.activity = activity;
        this.rootView = (ViewGroup) activity.getWindow().getDecorView();
        this.sharePrefs = this.activity.getSharedPreferences("mini_storage_data", Context.MODE_PRIVATE);
        String userId = this.sharePrefs.getString("userId", "");
        Log.d(TAG, "当前广告 用户ID：" + userId);
        splashAdKey = "splash-ad-info-" + userId;
        lastAdKey = "last-ad-state-" + userId;
        splashAd = new SplashAd(
                this.sharePrefs.getString(splashAdKey, "")
        );
        adState = new AdState(
                this.sharePrefs.getString(lastAdKey, "")
        );
        Log.d(TAG, "缓存广告：" + new Gson().toJson(splashAd));
        Log.d(TAG, "缓存广告：" + new Gson().toJson(adState));

        // 热启动，校验是否展示广告
        if (!coldStart) {
            if (splashAd.isHotVisible()) {
                Log.d(TAG, "热启动，展示广告");
                // On a hot start the decision uses the cached config: renderedAd stays false only
                // when the stored history allows another showing, and loadSplashAd then renders at
                // once without waiting for the network.
                renderedAd = !adState.verify(splashAd.getDateStr(), splashAd.getDayTimes(), splashAd.getIntervalMinutes());
                loadSplashAd();
            } else {
                Log.d(TAG, "后台禁用热启动广告，不展示广告");
                // Marking as rendered blocks both the container below and the later network
                // callback from showing anything, though the fresh config is still saved.
                renderedAd = true;
            }
        }

        // 窗口未加载广告，冷启动创建
        if ((splashAd.getDateStr().isEmpty() || coldStart) && !renderedAd) {
            Log.d(TAG, "冷启动，添加广告容器");
            putAdView();
        }

        // OkHttp callbacks run off the main thread, so view removal goes through runOnUiThread in
        // removeAd. On failure or a non-2xx answer the cached config decides instead.
        OkFetch.GET(getAdInfoURL(userId), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                SplashAdOverlay.this.loadSplashAd();
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    if (response.isSuccessful()) {
                        // The fresh config replaces the cached one in memory and in storage before
                        // the decision, so this launch and the next hot start both use it.
                        String resultJs = response.body().string();
                        Log.d(TAG, "广告接口返回结果：" + resultJs);
                        Gson gson = new Gson();
                        AdResult adResult = gson.fromJson(resultJs, AdResult.class);
                        Log.d(TAG, "广告接口返回 adResult：" + gson.toJson(adResult));
                        splashAd = adResult.getData();
                        Log.d(TAG, "广告接口返回 adShow：" + splashAd.isVisible());

                        SharedPreferences.Editor editor = sharePrefs.edit();
                        editor.putString(splashAdKey, splashAd.toShareString());
                        editor.apply();

                        SplashAdOverlay.this.loadSplashAd();
                    } else {
                        response.close();
                        SplashAdOverlay.this.loadSplashAd();
                    }
                } catch (Exception e) {
                    // Any read or parse failure, such as a response without data making isVisible
                    // throw, only removes the overlay and leaves renderedAd unchanged.
                    SplashAdOverlay.this.removeAd();
                }
            }
        });
    }

    private void putAdView() {
        // Adds the container at most once per instance: adView is never cleared, so after removeAd
        // it is not added again.
        if (adView != null) {
            return;
        }
        // 添加广告容器到根节点
        Log.d(TAG, "添加广告容器到根节点");
        adView = LayoutInflater.from(activity).inflate(R.layout.view_ad_overlay, rootView, false);
        adContainer = adView.findViewById(R.id.ad_container);
        // Consuming every touch keeps taps from reaching the app UI underneath while the overlay
        // is up.
        adContainer.setOnTouchListener((v, event) -> true);
        rootView.addView(adView);
    }

    private void removeAd() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, "广告位已移除");
                // The parent check makes repeated calls harmless, as several callbacks can lead
                // here for one ad.
                if (adView != null && adView.getParent() != null) {
                    rootView.removeView(adView);
                }
            }
        });
    }

    // 更新展示次数
    private void updateAdState() {
        Log.d(TAG, "更新广告状态缓存");
        // Called only from onAdExposure, so a showing is counted when the ad is seen, not when it
        // is requested or loaded.
        adState.updateTimes(splashAd.getDateStr());
        SharedPreferences.Editor editor = sharePrefs.edit();
        editor.putString(lastAdKey, adState.toShareString());
        editor.apply();
    }

    private void loadSplashAd() {
        if (!renderedAd) {
            // verify gets the config's date, daily count and minute interval; a false result rules
            // out showing, so the overlay is taken down and renderedAd is set.
            boolean renderAd = adState.verify(splashAd.getDateStr(), splashAd.getDayTimes(), splashAd.getIntervalMinutes());
            renderedAd = !renderAd;
            if (!renderAd) {
                removeAd();
            }
        }
        if (renderedAd) {
            Log.d(TAG, "终止广告位渲染");
            return;
        }
        // Claimed before any SDK work so that a second caller, e.g. the network callback after a
        // hot-start load, stops at the check above.
        renderedAd = true;

        putAdView();

        Log.d(TAG, "loadSplashAd 开始加载广告位");

        String pid = splashAd.getAndroidAdvertisementId();
        Log.d(TAG, "本次广告位ID：" + (pid == null || pid.isEmpty() ? "空" : pid) + "，是否展示：" + splashAd.isVisible());
        // A missing slot ID or a hidden flag in the config ends the attempt with the overlay
        // removed while renderedAd stays true.
        if (pid == null || pid.isEmpty() || !splashAd.isVisible()) {
            removeAd();
            return;
        }

        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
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
                Log.d(TAG, "广告跳过");
                removeAd();
            }

            @Override
            public void onAdTimeOver(ISplashAd iSplashAd) {
                Log.d(TAG, "广告超时关闭");
                removeAd();
            }

            @Override
            public void onAdReady(ISplashAd ad) {
                Log.d(TAG, "广告加载成功");
                if (ad == null) {
                    return;
                }
                // The white background is applied only once an ad is ready.
                adContainer.setBackgroundColor(Color.WHITE);
                ad.setInteractionListener(new InteractionListener() {
                    @Override
                    public void onAdClicked() {
                        Log.d(TAG, "广告被点击");
                    }

                    @Override
                    public void onAdExposure() {
                        Log.d(TAG, "广告曝光");
                        updateAdState();
                    }


                    @Override
                    public void onAdClosed() {
                        Log.d(TAG, "广告关闭");
                        removeAd();
                    }
                });

            }

            @Override
            public void onAdError(AdErrorInfo adErrorInfo) {
                Log.d(TAG, "广告加载失败");
                removeAd();
            }

        };

        SplashAdLoader splashAdLoader = new SplashAdLoader(activity, adContainer, slot, listener, AD_TIMEOUT);
        splashAdLoader.loadAndShow();
    }

    public String getVersionCode() {
        try {
            PackageInfo pInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
            // API 28 added getLongVersionCode; older devices fall back to the int versionCode
            // field, and any failure yields an empty string.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                return String.valueOf(pInfo.getLongVersionCode());
            } else {
                return String.valueOf(pInfo.versionCode);
            }
        } catch (Exception e) {
            Log.e(TAG, "Package name not found.", e);
            return "";
        }
    }

    public String getOrCreateDeviceId() {
        // A random UUID created on first call and kept in the same preferences, so it stays the
        // same across launches until that storage is cleared.
        String deviceId = sharePrefs.getString("device-id", null);
        if (deviceId == null) {
            deviceId = UUID.randomUUID().toString();
            sharePrefs.edit().putString("device-id", deviceId).apply();
        }
        return deviceId;
    }

    public String getDeviceStr() {
        String brand = Build.BRAND;
        String model = Build.MODEL;
        String deviceId = getOrCreateDeviceId();
        String version = getVersionCode();
        try {
            String encodedBrand = URLEncoder.encode(brand, "UTF-8");
            String encodedModel = URLEncoder.encode(model, "UTF-8");
            String encodedDeviceId = URLEncoder.encode(deviceId, "UTF-8");
            // Each part starts with an ampersand because the result is appended after idUser in
            // getAdInfoURL; the version code is numeric or empty and goes in unencoded. If
            // encoding throws, the URL carries only the user ID.
            return "&os=android&brand=" + encodedBrand + "&model=" + encodedModel + "&deviceId=" + encodedDeviceId + "&versionCode=" + version;
        } catch (Exception e) {
            return "";
        }
    }

    public String getAdInfoURL(String userId) {
        // The user ID goes in as read from storage, followed by the device fields built by
        // getDeviceStr.
        String adInfoURL = "https://api.adhost.example/guest/queryAdvertisementInfo?idUser=" + userId + getDeviceStr();
        Log.d(TAG, "广告接口URL：" + adInfoURL);
        return adInfoURL;
    }
}
