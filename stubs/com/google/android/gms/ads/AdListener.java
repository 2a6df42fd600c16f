package com.google.android.gms.ads;

/**
 * Stand-in for the ad SDK, which can't be had here: no ad server, so no ad is ever loaded or ready.
 */
public abstract class AdListener {

    public void onAdClosed() {
    }
}
