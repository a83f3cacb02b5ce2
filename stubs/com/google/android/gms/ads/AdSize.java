// Stand-in for Google's ad service (not served here): a banner's size.
package com.google.android.gms.ads;

public class AdSize {

    // As wide as the screen, as high as suits the screen.
    public static final AdSize SMART_BANNER = new AdSize();
}
