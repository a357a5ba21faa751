/*
 * Stand-in for Google Mobile Ads (not served here): a native ad is an empty view that never fills.
 */
package com.google.android.gms.ads.nativead;

import android.content.Context;
import android.widget.FrameLayout;

public class NativeAdView extends FrameLayout {

    public NativeAdView(Context context) {
        super(context);
    }
}
