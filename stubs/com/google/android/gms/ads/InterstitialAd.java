// Stand-in for Google's ads SDK, which no registry reached here serves; there is no ad service.
package com.google.android.gms.ads;

import android.content.Context;

/** An interstitial whose every load fails: isLoaded() stays false and show() has nothing to show. */
public class InterstitialAd {
    /** The SDK's code for a request that the server answered with no ad. */
    public static final int ERROR_CODE_NO_FILL = 3;

    private AdListener adListener;
    private boolean loadFailed;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void loadAd(AdRequest adRequest) {
        // Fails at once on the calling thread; the SDK reports load results asynchronously.
        loadFailed = true;
        if (adListener != null) {
            adListener.onAdFailedToLoad(ERROR_CODE_NO_FILL);
        }
    }

    /** A listener set after a failed load still hears of that failure. */
    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
        if (loadFailed) {
            adListener.onAdFailedToLoad(ERROR_CODE_NO_FILL);
        }
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
