/* Stand-in for AdMob's AdRequest (play-services-ads, not served): the ad stand-in needs nothing from it. */
package com.google.android.gms.ads;

public class AdRequest {
    private AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
