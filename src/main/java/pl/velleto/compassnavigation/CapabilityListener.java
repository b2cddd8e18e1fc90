/*
 * Forwards the result of a successful Wear OS capability lookup to the owning WatchMessenger,
 * casting it to CapabilityInfo, so any other result type throws ClassCastException.
 */
package pl.velleto.compassnavigation;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.wearable.CapabilityInfo;

public final class CapabilityListener implements OnSuccessListener {

    public final WatchMessenger owner;

    public CapabilityListener(WatchMessenger owner) {
        this.owner = owner;
    }

    @Override
    public final void onSuccess(Object result) {
        CapabilityInfo info = (CapabilityInfo)result;
        owner.onCapabilityChanged(info);
    }
}
