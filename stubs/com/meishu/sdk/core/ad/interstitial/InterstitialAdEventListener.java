// Stand-in for the Meishu ad SDK's interstitial load callbacks (an ad service, not rebuilt here).
package com.meishu.sdk.core.ad.interstitial;

import com.meishu.sdk.core.utils.AdErrorInfo;

public interface InterstitialAdEventListener {
    void onAdReady(InterstitialAd ad);

    void onAdError(AdErrorInfo adErrorInfo);
}
