package com.zennodex.stickermaker.basedcode;

import androidx.appcompat.app.AppCompatActivity;

import com.zennodex.stickermaker.helper.DLog;

import ads.InterstitialAd;

/**
 * Base of the app's screens: status bar colour, event logging and the interstitial ad.
 */
public abstract class BaseActivity extends AppCompatActivity {
    private InterstitialAd interstitialAd;

    protected void setStatusBarDarkColor(int color) {
        getWindow().setStatusBarColor(color);
    }

    /**
     * No analytics service is linked in: events go to the log.
     */
    protected void logEvent(String event) {
        DLog.d(getClass().getSimpleName(), event);
    }

    protected void initAdsInter() {
        interstitialAd = new InterstitialAd(this, this::onInterAdClosed);
        interstitialAd.load();
    }

    /**
     * @return true when an ad was shown; {@link #onInterAdClosed()} follows once it is closed.
     */
    protected boolean showAdInter() {
        return interstitialAd != null && interstitialAd.show();
    }

    protected void onInterAdClosed() {
    }
}
