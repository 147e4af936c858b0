// Stand-in for the Google Mobile Ads AdRequest (an ad service is not rebuilt here): a request
// carries nothing, and the stand-in InterstitialAd never sends it anywhere.
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
