// Stand-in for the Google Mobile Ads SDK (not served by any registry here); it does no ad work.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }
}
