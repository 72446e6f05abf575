// Stand-in for the Google Mobile Ads SDK (not served by any registry here); it does no ad work.
package com.google.android.gms.ads;

public final class AdRequest {
    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
