// Stand-in for the Meishu ad SDK's ad interaction callbacks (an ad service, not rebuilt here).
package com.meishu.sdk.core.loader;

public interface InteractionListener {
    void onAdClicked();

    void onAdExposure();

    void onAdClosed();
}
