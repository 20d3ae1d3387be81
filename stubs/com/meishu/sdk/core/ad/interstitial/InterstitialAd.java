// Stand-in for the Meishu ad SDK's interstitial ad (an ad service, not rebuilt here). showAd()
// opens a placeholder dialog, a solid view with the word 广告 and a 关闭 button; the ad is valid
// until it has been shown.
package com.meishu.sdk.core.ad.interstitial;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

import com.meishu.sdk.core.loader.InteractionListener;

public class InterstitialAd {
    private final Activity activity;
    private InteractionListener interactionListener;
    private boolean shown = false;

    public InterstitialAd(Activity activity) {
        this.activity = activity;
    }

    public void setInteractionListener(InteractionListener listener) {
        this.interactionListener = listener;
    }

    public boolean isAdValid() {
        return !shown;
    }

    public void showAd() {
        shown = true;
        TextView adView = new TextView(activity);
        adView.setText("广告");
        adView.setTextColor(Color.WHITE);
        adView.setTextSize(32);
        adView.setGravity(Gravity.CENTER);
        adView.setHeight(600);
        adView.setBackgroundColor(Color.parseColor("#1565C0"));
        adView.setOnClickListener(v -> {
            if (interactionListener != null) {
                interactionListener.onAdClicked();
            }
        });
        new AlertDialog.Builder(activity)
                .setView(adView)
                .setPositiveButton("关闭", null)
                .setOnDismissListener(dialog -> {
                    if (interactionListener != null) {
                        interactionListener.onAdClosed();
                    }
                })
                .show();
        if (interactionListener != null) {
            interactionListener.onAdExposure();
        }
    }
}
