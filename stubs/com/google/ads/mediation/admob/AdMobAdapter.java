// Stand-in for AdMob's mediation adapter class (com.google.ads.mediation.admob.AdMobAdapter): only
// its class names the extras of a request.
package com.google.ads.mediation.admob;

public class AdMobAdapter {
}
