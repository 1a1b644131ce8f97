/*
 * Base for the app's activities: it sets the status bar colour, logs events under the subclass's
 * simple name, and holds one interstitial ad, which initAdsInter must create before showAdInter
 * can return true.
 */
package com.zennodex.stickermaker.basedcode;

import androidx.appcompat.app.AppCompatActivity;

import com.zennodex.stickermaker.helper.DLog;

import ads.InterstitialAd;

public abstract class BaseActivity extends AppCompatActivity {
    private InterstitialAd interstitialAd;

    protected void setStatusBarDarkColor(int color) {
        getWindow().setStatusBarColor(color);
    }

    // no analytics service is linked in: events go to the log
    protected void logEvent(String event) {
        DLog.d(getClass().getSimpleName(), event);
    }

    protected void initAdsInter() {
        interstitialAd = new InterstitialAd(this, this::onInterAdClosed);
        interstitialAd.load();
    }

    protected boolean showAdInter() {
        // Returns false when initAdsInter was never called.
        return interstitialAd != null && interstitialAd.show();
    }

    /**
     * Handed to the ad in initAdsInter and empty by default, so subclasses override it to react to
     * the close.
     */
    protected void onInterAdClosed() {
    }
}
