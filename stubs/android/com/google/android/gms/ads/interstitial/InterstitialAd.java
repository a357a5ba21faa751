/*
 * Stand-in for Google Mobile Ads (not served here): an interstitial never loads, so the callback
 * is never called and there is nothing to show.
 */
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;

public abstract class InterstitialAd {

    public static void load(Context context, AdRequest request, InterstitialAdLoadCallback callback) {
    }

    public abstract void show(Activity activity);
}
