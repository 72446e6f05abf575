// Stand-in for the Google Mobile Ads SDK (not served by any registry here); it does no ad work.
package com.google.android.gms.ads;

public final class AdSize {
    public static final AdSize SMART_BANNER = new AdSize(50);

    private final int mHeightDp;

    private AdSize(int heightDp) {
        mHeightDp = heightDp;
    }

    int getHeightDp() {
        return mHeightDp;
    }
}
