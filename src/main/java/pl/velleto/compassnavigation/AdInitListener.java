/*
 * Receives the callback fired when the mobile ads library finishes initializing, and ignores the
 * status it is given.
 */
package pl.velleto.compassnavigation;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public final class AdInitListener implements OnInitializationCompleteListener {

    @Override
    public final void onInitializationComplete(InitializationStatus status) {
        // Nothing to do once ads are initialized.
    }
}
