package com.landanex.util;

/**
 * App-wide settings read by the ad requests.
 */
public class JsonUtils {

    // false: ads are requested as non-personalised ("npa" = "1").
    public static boolean personalization_ad = false;
}
