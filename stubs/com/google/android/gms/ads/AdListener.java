/* Stand-in for AdMob's AdListener (play-services-ads, not served): the events the app listens for. */
package com.google.android.gms.ads;

/**
 * Only two events here; AdMob's AdListener also has onAdOpened, onAdClosed and onAdFailedToLoad.
 */
public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdClicked() {
    }
}
