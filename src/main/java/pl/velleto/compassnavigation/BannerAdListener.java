package pl.velleto.compassnavigation;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;

/**
 * None of these banner callbacks changes app state.
 */
public final class BannerAdListener extends AdListener {

    @Override
    public final void onAdLoaded() {
    }

    @Override
    public final void onAdFailedToLoad(LoadAdError error) {
    }

    @Override
    public final void onAdClosed() {
        // Code to be executed when the ad is closed.
        // Called when an ad closes an overlay that it opened.
    }

    @Override
    public final void onAdOpened() {
        // Code to be executed when an ad opens an overlay that covers the screen.
    }

    @Override
    public final void onAdClicked() {
        // Code to be executed when the user clicks on an ad.
    }

    @Override
    public final void onAdImpression() {
        // Code to be executed when an impression is recorded for an ad.
    }
}
