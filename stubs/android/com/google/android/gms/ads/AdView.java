/*
 * Stand-in for Google Mobile Ads (not served here): a banner is an empty view that never fills.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {

    public AdView(Context context) {
        super(context);
    }

    /**
     * Empty body: the real loadAd requests an ad over the network and fills the view.
     */
    public void loadAd(AdRequest request) {
    }
}
