/* Stand-in for the Google Mobile Ads SDK (not served by any registry here): it loads and shows no ad. */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {

    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest adRequest) {
    }

    /** No ad loads, so the listener is never called. */
    public void setAdListener(AdListener adListener) {
    }
}
