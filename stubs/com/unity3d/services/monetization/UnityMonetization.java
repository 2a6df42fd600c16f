package com.unity3d.services.monetization;

import android.app.Activity;

import com.unity3d.services.monetization.placementcontent.core.PlacementContent;

/**
 * Stand-in for the ad SDK, which can't be had here: no ad server, so no ad is ever loaded or ready.
 */
public class UnityMonetization {

    public static void initialize(Activity activity, String gameId, Object listener, boolean testMode) {
    }

    /**
     * Always false, while the SDK reports true once a placement is ready.
     */
    public static boolean isReady(String placementId) {
        return false;
    }

    public static PlacementContent getPlacementContent(String placementId) {
        return null;
    }
}
