// Plain stand-in for the Google Mobile Ads SDK's InterstitialAd. There is no ad server:
// every load ends in "no fill" (error code 3), reported to the listener set at that time,
// on the main thread about 200 ms after loadAd, never from inside loadAd. Nothing is ever
// loaded, so isLoaded() is false and show() does nothing.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {

    static final int ERROR_CODE_NO_FILL = 3;
    static final long NO_FILL_DELAY_MS = 200;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private String adUnitId;
    private AdListener adListener;
    private boolean loading = false;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    // A load already under way is not started twice; it still ends in one failure.
    public void loadAd(AdRequest adRequest) {
        // The ad unit id is never checked here; the SDK throws IllegalStateException when it is
        // unset.
        if (loading) {
            return;
        }
        loading = true;
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                loading = false;
                AdListener listener = adListener;
                if (listener != null) {
                    listener.onAdFailedToLoad(ERROR_CODE_NO_FILL);
                }
            }
        }, NO_FILL_DELAY_MS);
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
