/*
 * Hosts the game inside the core engine's activity. It inflates the layout, binds the CoreView to
 * the engine and, once the engine reports ready, enters the main menu state while holding Core's
 * lock. An AdMob banner is built lazily on the first onResume, pinned to the bottom of the
 * relative layout, and animated in with one of four random entrances whenever an ad loads. Later
 * pauses and resumes are forwarded to the banner, and onTerm destroys it.
 */
package com.norletra.flood;

import android.graphics.Color;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.norletra.core.Core;
import com.norletra.core.CoreActivity;
import com.norletra.core.CoreView;
import com.norletra.core.Renderer;

public class MainActivity extends CoreActivity {

    private static final String DEF_ADMOB_BANNER_UNIT_ID = "YOUR_ADMOB_BANNER_UNIT_ID";

    private AdView mAdView;


    @Override
    protected void onMainCreate() {

        // The layout must be inflated before the lookup below, because findViewById searches the
        // current content view.
        setContentView(R.layout.norletra_layout);

        // lookup the norletra view
        CoreView view = findViewById(R.id.id_norletra_view);

        // connect the view and the engine
        setCoreView(view);
        keepScreenOn(true);
    }


    /**
     * Builds the banner at most once: the mAdView null check means any call after the first only
     * re-enables and re-shows ads in Core. Ads are switched on in Core immediately before that
     * check.
     */
    protected void loadAds() {


        Core.enableAds();   // AD feature is always on
        Core.showAd();      // AD are always shown at start

        if ( (Core.areAdsEnabled() == true) && (mAdView == null)) {

            // create and add ADs to layout
            mAdView = new AdView(this);
            mAdView.setAdSize(AdSize.SMART_BANNER);
            mAdView.setAdUnitId(DEF_ADMOB_BANNER_UNIT_ID);

            // set background transparent
            mAdView.setBackgroundColor(Color.TRANSPARENT); // 0x00000000

            RelativeLayout.LayoutParams adParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            // Full width, own height, pinned to the bottom edge of the relative layout.
            adParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

            // add the addmob view
            RelativeLayout layout = findViewById(R.id.id_norletra_relative_layout);
            layout.addView(mAdView, adParams);

            // create an ad request
            AdRequest adRequest = new AdRequest.Builder().build();

            // Each time the listener reports a load, the banner is made visible and a fresh
            // entrance starts; clearAnimation drops any previous one first.
            mAdView.setAdListener(new AdListener() {

                @Override
                public void onAdLoaded() {

                    mAdView.setVisibility(View.VISIBLE);
                    mAdView.clearAnimation();

                    // Starting ADs animation
                    mAdView.startAnimation(getAdAnimation());
                }
            });

            // start loading ads here...
            mAdView.loadAd(adRequest);
        }
    }

    // Picks one of four random appear animations for the ad banner
    protected Animation getAdAnimation() {

        Animation anim = null;

        // nextInt(4) yields 0 to 3, so one of the four cases always runs and the default branch,
        // which would return null, is never taken.
        int animId = Core.getRandom().nextInt(4);
        switch (animId) {
            case 0:
                anim = new AlphaAnimation(0.0f, 1.0f);
                anim.setDuration(1500);
                // setFillAfter keeps the end state once the 1500 ms run finishes; all four cases
                // share this timing and the accelerating curve.
                anim.setFillAfter(true);
                anim.setInterpolator(new AccelerateInterpolator());
                break;

            case 1:
                // Slides up from Core.getAdHeight() below its laid-out position to that position.
                anim = new TranslateAnimation(0.0f, 0.0f,  Core.getAdHeight(), 0.0f);
                anim.setDuration(1500);
                anim.setFillAfter(true);
                anim.setInterpolator(new AccelerateInterpolator());
                break;

            case 2:
                // Enters from the left by one full renderer width; case 3 mirrors this from the
                // right.
                anim = new TranslateAnimation(-Renderer.getWidth(), 0.0f, 0.0f, 0.0f);
                anim.setDuration(1500);
                anim.setFillAfter(true);
                anim.setInterpolator(new AccelerateInterpolator());
                break;

            case 3:
                anim = new TranslateAnimation(Renderer.getWidth(), 0.0f, 0.0f, 0.0f);
                anim.setDuration(1500);
                anim.setFillAfter(true);
                anim.setInterpolator(new AccelerateInterpolator());
                break;

            default:
                break;
        }

        return anim;
    }


    @Override
    public void onPause() {
        super.onPause();
        if (mAdView != null) {
            mAdView.pause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The first resume creates and loads the banner; later resumes only resume the existing
        // one.
        if (mAdView == null) {
            loadAds();
        }else {
            mAdView.resume();
        }
    }

    @Override
    public void onTerm() {
        super.onTerm();

        if (mAdView != null) {
            mAdView.destroy();
            // Clearing the field lets a later onResume build a new banner instead of touching the
            // destroyed one.
            mAdView = null;
        }
    }


    @Override
    protected void onReady() {
        super.onReady();

        Core.checkPackage("4@>]<2DFC@:5]7=@@5");

        Renderer.setAntiAlias(true);
        // The state switch runs while holding Core's lock, so it is serialized with any other code
        // synchronizing on that same object.
        synchronized (Core.getLock()) {

            Core.changeState(new StateMainMenu());
        }
    }
}
