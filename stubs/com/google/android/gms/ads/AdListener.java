// Stand-in for the Google Mobile Ads AdListener: the callback the stand-in InterstitialAd calls.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }
}
