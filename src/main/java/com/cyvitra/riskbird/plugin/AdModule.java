/*
 * Exposes interstitial ad loading and showing to the uni-app front end through the Meishu SDK.
 * Preloading fetches one full-screen ad into a cache slot; showing uses that slot if it holds a
 * valid ad, otherwise it only starts a load. The flags isLoading and isAdReady, the cached ad and
 * currentAdUnitId are shared between the two JS methods and the SDK callbacks, and closing a shown
 * ad clears the slot and immediately preloads again. Activity destruction releases the loader and
 * the cached ad.
 */
package com.cyvitra.riskbird.plugin;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.util.Log;

import com.meishu.sdk.core.ad.MsAdSlot;
import com.meishu.sdk.core.ad.interstitial.InterstitialAd;
import com.meishu.sdk.core.ad.interstitial.InterstitialAdEventListener;
import com.meishu.sdk.core.ad.interstitial.InterstitialAdLoader;
import com.meishu.sdk.core.loader.InteractionListener;
import com.meishu.sdk.core.utils.AdErrorInfo;

import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.common.UniModule;

public class AdModule extends UniModule {
    private static final String TAG = "XsAdModule";
    private InterstitialAdLoader interstitialAdLoader;
    private InterstitialAd interstitialAd; // 用于持有预加载拿到的对象

    private boolean isAdReady = false; // 代表当前是否拿到了缓存对象
    private boolean isLoading = false; // 防止同一时刻重复发起加载
    private String currentAdUnitId; // 缓存当前用的哪个广告 ID，为了触发 onClosed 后能自动补货

    /**
     * 提供给外部主动调用的预加载接口
     */
    @UniJSMethod(uiThread = true)
    public void preloadInterstitialAd(String adUnitId) {
        // 重复拦截：如果正在加载中，直接返回
        if (isLoading) {
            // Calls made while a load is in flight are dropped, even for a different ad unit id.
            return;
        }

        Activity activity = getContext();
        if (activity == null) {
            Log.e(TAG, "预加载失败: Activity Context 为空");
            return;
        }

        // Flags are set before the load starts so later calls see it in flight and the previous ad
        // is no longer treated as ready.
        this.currentAdUnitId = adUnitId;
        this.isLoading = true;
        this.isAdReady = false;

        Log.d(TAG, "开始加载广告位: " + adUnitId);

        DisplayMetrics displayMetrics = activity.getResources().getDisplayMetrics();
        // One ad is requested, sized to the full screen in pixels.
        MsAdSlot msAdSlot = new MsAdSlot.Builder()
                .setPid(adUnitId)
                .setFetchCount(1)
                .setWidth(displayMetrics.widthPixels)
                .setHeight(displayMetrics.heightPixels)
                .build();

        // 每次发起新的加载前，销毁旧的 Loader
        if (interstitialAdLoader != null) {
            interstitialAdLoader.destroy();
        }

        // Callbacks run later and change the shared flags; an error clears isLoading so a later
        // call can retry, but no retry is scheduled here.
        interstitialAdLoader = new InterstitialAdLoader(activity, msAdSlot, new InterstitialAdEventListener() {
            @Override
            public void onAdError(AdErrorInfo adErrorInfo) {
                isLoading = false;
                isAdReady = false;
                Log.e(TAG, "广告加载失败: " + adErrorInfo.getMessage());
            }

            @Override
            public void onAdReady(InterstitialAd ad){
                isLoading = false;
                isAdReady = true;
                // The ad is cached rather than shown; showInterstitialAd displays it on a later
                // call.
                interstitialAd=ad;
                Log.d(TAG, "广告已就绪并进入缓存槽");
                ad.setInteractionListener(new InteractionListener() {
                    @Override
                    public void onAdExposure() {

                    }

                    @Override
                    public void onAdClicked() {

                    }

                    @Override
                    public void onAdClosed(){
                        Log.d(TAG, "广告关闭，自动补充预加载");
                        // 广告关闭后缓存失效，重置状态并重新预加载
                        isAdReady = false;
                        interstitialAd = null;
                        // Reloads with the id last set by either method, so the cache refills
                        // after each showing without another call from the front end.
                        preloadInterstitialAd(currentAdUnitId);
                    }
                });

            }

        });

        interstitialAdLoader.loadAd();
    }

    /**
     * 提供给前端的点击触发方法
     */
    @UniJSMethod(uiThread = true)
    public void showInterstitialAd(String adUnitId) {
        // 1. 第一优先级：如果缓存里有转好的就绪广告，直接秒开
        if (interstitialAd!= null && isAdReady && interstitialAd.isAdValid()) {
            Log.d(TAG, "命中预加载缓存，执行展示");
            this.interstitialAd.showAd();
        } else {
            // 2. 兜底策略：如果没缓存，走普通加载流程
            Log.w(TAG, "未命中缓存，执行立即加载逻辑");
            // On a miss this call only starts a load and shows nothing; the ad appears on a later
            // call once onAdReady has fired.
            if (!isLoading) {
                preloadInterstitialAd(adUnitId); // 这里直接复用加载逻辑
            }
        }

        // 3. 无论是否展示，都同步当前广告 ID，供广告关闭后自动预加载使用
        this.currentAdUnitId = adUnitId;
    }

    private Activity getContext() {
        // Only an Activity context is returned because the loader is built with one; any other
        // context yields null and the load is skipped.
        if (mUniSDKInstance != null && mUniSDKInstance.getContext() instanceof Activity) {
            return (Activity) mUniSDKInstance.getContext();
        }
        return null;
    }

    @Override
    public void onActivityDestroy() {
        super.onActivityDestroy();
        // Activity 销毁时，释放所有资源
        if (interstitialAdLoader != null) {
            interstitialAdLoader.destroy();
            interstitialAdLoader = null;
        }
        interstitialAd = null;
    }
}
