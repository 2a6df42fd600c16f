package com.google.android.gms.ads;

/**
 * Stand-in for the ad SDK, which can't be had here: no ad server, so no ad is ever loaded or ready.
 */
public class AdRequest {

    public static class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
