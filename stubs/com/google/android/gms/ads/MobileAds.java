package com.google.android.gms.ads;

import android.content.Context;

/**
 * Stand-in for the ad SDK, which can't be had here: no ad server, so no ad is ever loaded or ready.
 */
public class MobileAds {

    /**
     * Empty here, while the SDK starts itself up.
     */
    public static void initialize(Context context, String applicationId) {
    }
}
