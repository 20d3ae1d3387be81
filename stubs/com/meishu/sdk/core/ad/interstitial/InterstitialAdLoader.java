// Stand-in for the Meishu ad SDK's interstitial loader (an ad service, not rebuilt here). A load
// answers on the main looper: an error for an empty pid, else a placeholder ad.
package com.meishu.sdk.core.ad.interstitial;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.meishu.sdk.core.ad.MsAdSlot;
import com.meishu.sdk.core.utils.AdErrorInfo;

public class InterstitialAdLoader {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Activity activity;
    private final MsAdSlot slot;
    private final InterstitialAdEventListener listener;

    public InterstitialAdLoader(Activity activity, MsAdSlot slot, InterstitialAdEventListener listener) {
        this.activity = activity;
        this.slot = slot;
        this.listener = listener;
    }

    public void loadAd() {
        handler.post(() -> {
            if (slot.getPid() == null || slot.getPid().isEmpty()) {
                listener.onAdError(new AdErrorInfo("empty pid"));
            } else {
                listener.onAdReady(new InterstitialAd(activity));
            }
        });
    }

    // Drops a load that has not answered yet.
    public void destroy() {
        handler.removeCallbacksAndMessages(null);
    }
}
