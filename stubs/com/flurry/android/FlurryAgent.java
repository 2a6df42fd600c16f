/*
 * Every method here does nothing, whereas the real Builder.build starts Flurry analytics with the
 * given API key.
 */
package com.flurry.android;

import android.content.Context;

/**
 * Stand-in for the analytics SDK, which can't be had here: it records and sends nothing.
 */
public class FlurryAgent {

    public static class Builder {

        public Builder withLogEnabled(boolean logEnabled) {
            return this;
        }

        public Builder withCaptureUncaughtExceptions(boolean captureExceptions) {
            return this;
        }

        public void build(Context context, String apiKey) {
        }
    }
}
