/* Stand-in for AdMob's banner AdView (play-services-ads, not served): no network, a plain "Ad" box. */
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

public class AdView extends TextView {
    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setText("Ad");
        setGravity(Gravity.CENTER);
        setBackgroundColor(Color.LTGRAY);
    }

    /**
     * Loads nothing, unlike AdMob's AdView, which fetches a banner over the network.
     */
    public void loadAd(AdRequest adRequest) {
    }
}
