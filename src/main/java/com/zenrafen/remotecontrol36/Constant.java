/*
 * Holds state shared across screens and wraps ad, link and preference calls in static helpers.
 * RemoteSizeHelper.getheightandwidth fills screenWidth and screenHeight, and
 * RemoteSizeHelper.setSize reads the width later, so the first call must come before the second.
 * The interstitial is one static slot: loadAdMobInterstitial fills it when an ad arrives, and
 * showAdMobInterstitial empties it, so each show needs a new load first.
 */
package com.zenrafen.remotecontrol36;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.widget.LinearLayout;

import androidx.browser.customtabs.CustomTabsIntent;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.preference.PowerPreference;

/**
 * Values and helpers shared by the screens: the screen size, the stored preferences, the ads and
 * the promotion link.
 */
public class Constant {

    /**
     * Zero until RemoteSizeHelper.getheightandwidth runs; StartTest checks that the splash screen
     * fills both fields.
     */
    public static int screenWidth;
    public static int screenHeight;

    /**
     * Key under which the splash screen stores the device's ANDROID_ID in PowerPreference's
     * default file.
     */
    public static final String PREF_UNIQUE_ID = "PREF_UNIQUE_ID";
    private static final String PREF_DATA = "PREF_DATA";

    /**
     * The app's promotion link, opened by the image on the remote screens.
     */
    public static String promotionLink = "https://play.google.com/store/apps/details?id=com.zenrafen.remotecontrol36";

    /**
     * Where MoreAppActivity posts for its app list; a test points it at the stand-in server of
     * stubs/server on this machine.
     */
    public static String appListUrl = "https://apps.example/android/api/getAppList";

    /**
     * Null when no ad has loaded, or once one has been shown or dropped.
     */
    private static InterstitialAd interstitialAd;

    public static void showAMBanner(Activity activity, LinearLayout layout) {
        AdView adView = new AdView(activity);
        layout.addView(adView);
        adView.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Only success is handled, so a failed load leaves the slot null and the next show does
     * nothing.
     */
    public static void loadAdMobInterstitial(Context context) {
        InterstitialAd.load(context, new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd ad) {
                interstitialAd = ad;
            }
        });
    }

    /**
     * An interstitial shows over an activity only; once shown, or not, the next one must be loaded.
     */
    public static void showAdMobInterstitial(Context context) {
        if (interstitialAd != null && context instanceof Activity)
            interstitialAd.show((Activity) context);
        interstitialAd = null;
    }

    /**
     * Each call adds one more view; the exit screen test expects exactly one child after a failed
     * list.
     */
    public static void showAMNative(LinearLayout layout, Activity activity) {
        layout.addView(new NativeAdView(activity));
    }

    public static void openCustomTab(Activity activity) {
        new CustomTabsIntent.Builder().build().launchUrl(activity, Uri.parse(promotionLink));
    }

    public static void saveData(Context context, String data) {
        PowerPreference.getDefaultFile().setString(PREF_DATA, data);
    }

    /**
     * Gives "" when nothing has been saved under PREF_DATA.
     */
    public static String getData(Context context) {
        return PowerPreference.getDefaultFile().getString(PREF_DATA, "");
    }
}
