// Stand-in for the Meishu ad SDK's splash ad (an ad service, not rebuilt here).
package com.meishu.sdk.core.ad.splash;

import com.meishu.sdk.core.loader.InteractionListener;

public interface ISplashAd {
    void setInteractionListener(InteractionListener listener);
}
