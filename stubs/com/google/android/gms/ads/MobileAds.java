// Stand-in for Google's ads SDK, which no registry reached here serves; there is no ad service.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class MobileAds {
    /** With no ad service to reach, initialization never completes and the listener is not called. */
    public static void initialize(Context context, OnInitializationCompleteListener listener) {
    }
}
