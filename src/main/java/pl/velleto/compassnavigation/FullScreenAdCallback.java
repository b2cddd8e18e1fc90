package pl.velleto.compassnavigation;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

/**
 * Clears the activity's interstitial reference when the ad closes or cannot show, so a used ad is
 * not kept.
 */
public final class FullScreenAdCallback extends FullScreenContentCallback {

    public final InterstitialLoadListener loader;

    public FullScreenAdCallback(InterstitialLoadListener loader) {
        this.loader = loader;
    }

    @Override
    public final void onAdClicked() {
    }

    @Override
    public final void onAdDismissedFullScreenContent() {
        // The activity is reached through the loader that created this callback.
        loader.activity.interstitialAd = null;
        // Called when fullscreen content is dismissed.
    }

    @Override
    public final void onAdFailedToShowFullScreenContent(AdError adError) {
        loader.activity.interstitialAd = null;
        // Called when fullscreen content failed to show.
    }

    @Override
    public final void onAdImpression() {
        // Called when an impression is recorded for an ad.
    }

    @Override
    public final void onAdShowedFullScreenContent() {
        // Called when fullscreen content is shown.
    }
}
