// Stand-in for the AdMob mediation adapter of Google's ad service (not served here): only the
// class that keys a request's network extras.
package com.google.ads.mediation.admob;

public class AdMobAdapter {
}
