// Stand-in for the Meishu ad SDK's splash load callbacks (an ad service, not rebuilt here).
package com.meishu.sdk.core.ad.splash;

import com.meishu.sdk.core.utils.AdErrorInfo;

public interface SplashAdEventListener {
    void onAdReady(ISplashAd ad);

    void onAdSkip(ISplashAd ad);

    void onAdTimeOver(ISplashAd ad);

    void onAdError(AdErrorInfo adErrorInfo);
}
