/* Stand-in for the Google Mobile Ads SDK (not served by any registry here): it loads and shows no ad. */
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }
}
