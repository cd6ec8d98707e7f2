// Plain stand-in for the Google Mobile Ads SDK's AdRequest. There is no ad server here;
// a request carries nothing and is only handed to InterstitialAd.loadAd / AdView.loadAd.
package com.google.android.gms.ads;

public class AdRequest {

    private AdRequest() {
    }

    public static class Builder {

        public Builder() {
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
