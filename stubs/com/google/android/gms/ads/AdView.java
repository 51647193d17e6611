// Stand-in for Google's ads SDK, which no registry reached here serves; there is no ad service.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** A banner frame that stays empty, with no height, since no ad ever loads. */
public class AdView extends FrameLayout {
    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdSize(AdSize adSize) {
    }

    /**
     * Never loads or sizes anything, unlike the SDK's banner.
     */
    public void loadAd(AdRequest adRequest) {
    }
}
