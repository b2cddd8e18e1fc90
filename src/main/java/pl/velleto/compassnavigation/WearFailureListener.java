/*
 * Failure handler for Wear OS lookups that ignores the exception and reports event 703 to the app
 * through the owning WatchMessenger.
 */
package pl.velleto.compassnavigation;

import com.google.android.gms.tasks.OnFailureListener;

public final class WearFailureListener implements OnFailureListener {

    public final WatchMessenger owner;

    public WearFailureListener(WatchMessenger owner) {
        this.owner = owner;
    }

    @Override
    public final void onFailure(Exception e) {
        owner.sendEventToApp(703, null);
    }
}
