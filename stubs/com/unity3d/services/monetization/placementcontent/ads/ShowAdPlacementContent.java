package com.unity3d.services.monetization.placementcontent.ads;

import android.app.Activity;

import com.unity3d.services.monetization.placementcontent.core.PlacementContent;

/**
 * Stand-in for the ad SDK, which can't be had here: no ad server, so no ad is ever loaded or ready.
 */
public class ShowAdPlacementContent extends PlacementContent {

    public ShowAdPlacementContent() {
        super("SHOW_AD");
    }

    /**
     * Does nothing here, while the SDK shows the ad and calls the listener back.
     */
    public void show(Activity activity, IShowAdListener listener) {
    }
}
