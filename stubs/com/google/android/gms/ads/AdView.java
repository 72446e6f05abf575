// Stand-in for the Google Mobile Ads SDK (not served by any registry here); it does no ad work.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class AdView extends View {
    private AdSize mAdSize = AdSize.SMART_BANNER;
    private AdListener mListener;

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
        mAdSize = adSize;
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
        mListener = listener;
    }

    // Serves a blank banner at once: the listener hears onAdLoaded from the main looper.
    public void loadAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (mListener != null) {
                mListener.onAdLoaded();
            }
        });
    }

    public void pause() {
        // nothing to pause: no ad is fetched or shown
    }

    public void resume() {
        // nothing to resume: no ad is fetched or shown
    }

    public void destroy() {
        // nothing to free but the listener
        mListener = null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        int height = Math.round(mAdSize.getHeightDp() * density);
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), height);
    }
}
