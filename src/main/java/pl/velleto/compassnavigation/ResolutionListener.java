/*
 * Failure handler for a Play services task. When the user can resolve the failure, for example by
 * changing a setting, it starts the system resolution dialog on the activity. Other exceptions,
 * and any failure to start that dialog, are ignored.
 */
package pl.velleto.compassnavigation;

import android.content.IntentSender;

import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.tasks.OnFailureListener;

public final class ResolutionListener implements OnFailureListener {

    public final MainActivity activity;

    public ResolutionListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onFailure(Exception e) {
        if (e instanceof ResolvableApiException) {
            ResolvableApiException resolvable = (ResolvableApiException) e;
            try {
                // Let the user resolve the problem; the result comes back with request code 301.
                resolvable.startResolutionForResult(activity, 301);
            } catch (IntentSender.SendIntentException ignored) {
                // Ignore the error.
            }
        }
    }
}
