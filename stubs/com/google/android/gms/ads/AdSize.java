// Stand-in for Google's ads SDK, which no registry reached here serves; there is no ad service.
package com.google.android.gms.ads;

public final class AdSize {
    /**
     * This BANNER carries no dimensions, unlike the SDK's 320x50 banner.
     */
    public static final AdSize BANNER = new AdSize();

    private AdSize() {
    }
}
