package com.google.android.gms.ads.interstitial;

/**
 * Plain stand-in for the Google Mobile Ads interstitial load callback (ads are not served here).
 */
public abstract class InterstitialAdLoadCallback {

    public void onAdLoaded(InterstitialAd interstitialAd) {
    }
}
