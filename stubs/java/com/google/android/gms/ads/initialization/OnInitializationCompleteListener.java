// Plain stand-in for the Google Mobile Ads SDK's OnInitializationCompleteListener:
// called by MobileAds.initialize once the (absent) ad service is ready.
package com.google.android.gms.ads.initialization;

public interface OnInitializationCompleteListener {

    void onInitializationComplete(InitializationStatus initializationStatus);
}
