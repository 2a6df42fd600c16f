package com.startapp.android.publish.adsCommon;

import android.content.Context;

/**
 * Stand-in for the ad SDK, which can't be had here: no ad server, so no ad is ever loaded or ready. Showing does nothing.
 */
public class StartAppAd {

    public static void disableSplash() {
    }

    public static boolean showAd(Context context) {
        return false;
    }

    public static void onBackPressed(Context context) {
    }
}
