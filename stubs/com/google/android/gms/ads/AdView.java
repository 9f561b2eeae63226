// Stand-in for the banner view of the Google Mobile Ads SDK, an ad service that is not rebuilt
// here: it fetches and shows no ad; loading a request only shows the view's plain placeholder.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest request) {
        setVisibility(VISIBLE);
    }
}
