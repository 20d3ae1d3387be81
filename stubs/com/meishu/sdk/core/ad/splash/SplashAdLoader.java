// Stand-in for the Meishu ad SDK's splash loader (an ad service, not rebuilt here). It shows a
// plain placeholder ad: a solid view with the word 广告, a 跳过 button unless the slot hides it,
// and a 5-second countdown. All work and every callback run on the main looper.
package com.meishu.sdk.core.ad.splash;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.meishu.sdk.core.ad.MsAdSlot;
import com.meishu.sdk.core.loader.InteractionListener;
import com.meishu.sdk.core.utils.AdErrorInfo;

public class SplashAdLoader {
    private static final long COUNTDOWN_MS = 5000;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Activity activity;
    private final ViewGroup container;
    private final MsAdSlot slot;
    private final SplashAdEventListener listener;

    // The placeholder needs no network, so the load timeout never runs out here.
    public SplashAdLoader(Activity activity, ViewGroup container, MsAdSlot slot, SplashAdEventListener listener, int timeout) {
        this.activity = activity;
        this.container = container;
        this.slot = slot;
        this.listener = listener;
    }

    public void loadAndShow() {
        handler.post(() -> {
            if (slot.getPid() == null || slot.getPid().isEmpty()) {
                listener.onAdError(new AdErrorInfo("empty pid"));
                return;
            }
            PlaceholderAd ad = new PlaceholderAd();
            TextView adView = new TextView(activity);
            adView.setText("广告");
            adView.setTextColor(Color.WHITE);
            adView.setTextSize(32);
            adView.setGravity(Gravity.CENTER);
            adView.setBackgroundColor(Color.parseColor("#2E7D32"));
            adView.setOnClickListener(v -> {
                if (ad.interactionListener != null) {
                    ad.interactionListener.onAdClicked();
                }
            });
            container.addView(adView, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            if (!slot.isHideSkipBtn()) {
                Button skip = new Button(activity);
                skip.setText("跳过");
                skip.setOnClickListener(v -> {
                    handler.removeCallbacksAndMessages(null);
                    listener.onAdSkip(ad);
                });
                container.addView(skip, new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                        Gravity.TOP | Gravity.END));
            }
            listener.onAdReady(ad);
            if (ad.interactionListener != null) {
                ad.interactionListener.onAdExposure();
            }
            handler.postDelayed(() -> listener.onAdTimeOver(ad), COUNTDOWN_MS);
        });
    }

    private static class PlaceholderAd implements ISplashAd {
        private InteractionListener interactionListener;

        @Override
        public void setInteractionListener(InteractionListener listener) {
            this.interactionListener = listener;
        }
    }
}
