package com.unity3d.ads;

/**
 * Stand-in for the ad SDK, which can't be had here: no ad server, so no ad is ever loaded or ready.
 */
public class UnityAds {

    /**
     * Has no constants, unlike the SDK's ERROR, SKIPPED and COMPLETED.
     */
    public enum FinishState {
    }
}
