// Plain stand-in for the Google Mobile Ads SDK's InitializationStatus: passed to
// OnInitializationCompleteListener; the app reads nothing from it, so it holds nothing.
package com.google.android.gms.ads.initialization;

public class InitializationStatus {
}
