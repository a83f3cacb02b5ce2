/*
 * Builds a smart-banner AdView with the configured unit id, adds it to the given layout and
 * requests an ad. It does nothing when the banner switch string does not parse as true. The
 * request carries the "npa" extra unless JsonUtils.personalization_ad is true.
 */
package com.landanex.util;

import android.app.Activity;
import android.os.Bundle;
import android.widget.LinearLayout;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.landanex.giftflower.R;

/**
 * Puts a banner ad into a screen's ad layout when the admob_banner_on_off string is "true".
 */
public class BannerAds {

    public static void ShowBannerAds(Activity activity, LinearLayout mAdViewLayout) {
        // Boolean.parseBoolean returns true only for "true" in any letter case; any other text
        // leaves the layout untouched.
        if (Boolean.parseBoolean(activity.getString(R.string.admob_banner_on_off))) {
            AdView mAdView = new AdView(activity);
            mAdView.setAdSize(AdSize.SMART_BANNER);
            mAdView.setAdUnitId(activity.getString(R.string.admob_banner_id));
            AdRequest adRequest;
            // Same request as the interstitials: non-personalised unless personalisation is allowed.
            if (JsonUtils.personalization_ad) {
                adRequest = new AdRequest.Builder().build();
            } else {
                Bundle extras = new Bundle();
                extras.putString("npa", "1");
                adRequest = new AdRequest.Builder()
                        .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                        .build();
            }
            // The view is attached before loadAd, so the banner already sits in the layout when
            // the request starts.
            mAdViewLayout.addView(mAdView);
            mAdView.loadAd(adRequest);
        }
    }
}
