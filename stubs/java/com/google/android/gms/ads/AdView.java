// Plain stand-in for the Google Mobile Ads SDK's banner AdView: a View usable in a layout
// XML that draws nothing. There is no ad server, so loadAd never fills the banner; the app
// sets no listener on its banner, so there is no one to tell.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest adRequest) {
    }
}
