/*
 * Stand-in for Google Mobile Ads (not served here).
 */
package com.google.android.gms.ads.interstitial;

/**
 * The library's callback also has onAdFailedToLoad, which this stub leaves out.
 */
public abstract class InterstitialAdLoadCallback {

    public void onAdLoaded(InterstitialAd interstitialAd) {
    }
}
