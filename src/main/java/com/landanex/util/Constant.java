package com.landanex.util;

/**
 * Counters shared by every screen that may show an interstitial.
 */
public class Constant {

    // Taps counted towards the next interstitial; reset to 0 when it reaches AD_COUNT_SHOW.
    public static int AD_COUNT = 0;
    // Every third tap shows an interstitial.
    public static int AD_COUNT_SHOW = 3;
}
